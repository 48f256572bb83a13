/*
 * Factory that AdobePlugin registers; each create call returns a fresh AdobeComponent and ignores
 * the player argument.
 */
package com.branovex.sdk.adobe;

import androidx.annotation.Nullable;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;

class AdobeControllerPlugin implements PlayerControllerPlugin {

  @Nullable
  @Override
  public Component create(PlayerController player) {
    return new AdobeComponent();
  }
}
