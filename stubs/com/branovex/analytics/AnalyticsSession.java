/* Stand-in for the player SDK, the host that loads this plug-in: only what the plug-in and its example use. */
package com.branovex.analytics;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;

public abstract class AnalyticsSession implements PlayerControllerPlugin.Component {

  public void start(PlayerController playerController, AnalyticsMetaData sessionData) {
    startInternal(playerController, sessionData);
  }

  public void stop() {
    stopInternal();
  }

  public void release() {
    releaseInternal();
  }

  public void reportPlayerState(PlayerController.State state) {
    reportPlayerStateInternal(state);
  }

  public void detachFromController() {
    detachFromControllerInternal();
  }

  protected abstract void startInternal(PlayerController playerController, AnalyticsMetaData sessionData);

  protected abstract void stopInternal();

  protected abstract void releaseInternal();

  protected abstract void reportPlayerStateInternal(PlayerController.State state);

  protected abstract void sendErrorInternal(String message, String description, int severity);

  protected abstract void seekStartInternal(long from);

  protected abstract void seekEndInternal();

  protected abstract void seekProcessedInternal();

  protected abstract void detachFromControllerInternal();

  protected abstract void onExoPlayerStateChangedInternal(boolean playWhenReady, int playbackState);
}
