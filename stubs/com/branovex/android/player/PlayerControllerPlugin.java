/* Stand-in for the player SDK, the host that loads this plug-in: only what the plug-in and its example use. */
package com.branovex.android.player;

import android.os.Bundle;

public interface PlayerControllerPlugin {

  Component create(PlayerController player);

  interface Component {
    Class id();

    void onOpenBundle(PlayerController playerController, Bundle newData);

    void onOpenState(PlayerController playerController, PlayerConfig oldConfig);

    void onDestroy(PlayerController playerController);
  }
}
