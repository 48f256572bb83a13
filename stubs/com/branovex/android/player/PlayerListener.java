/* Stand-in for the player SDK, the host that loads this plug-in: only what the plug-in and its example use. */
package com.branovex.android.player;

public interface PlayerListener {
  void onStateChanged(PlayerController.State newState);
}
