/*
 * Turns player state changes into Adobe Media tracking calls for one playback session.
 * startInternal runs initialize, which stores the controller, adds the listener and rebuilds
 * MediaSettings from the session's extra bundle. From then on, controller events and
 * reportPlayerStateInternal both go through the listener's single switch. releaseInternal closes
 * the item, removes the listener and clears the controller and the initialized flag, so a later
 * start can set everything up again.
 */
package com.branovex.sdk.adobe;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adobe.mobile.Media;
import com.adobe.mobile.MediaSettings;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;
import com.branovex.logutils.Log;

/**
 * Maps player states onto Media open, play, stop and close calls. The adobeOpened and adobePlaying
 * flags make open and close always alternate, and play and stop likewise; close also ends play.
 */
class AdobeComponent extends AnalyticsSession {

  private static final String TAG = "AdobeComponent";

  /**
   * Set by initialize and cleared by releaseInternal; it keeps a second start from adding the
   * listener twice.
   */
  private boolean initialized = false;
  private boolean adobeOpened;
  private boolean adobePlaying;
  private MediaSettings mediaSettings;
  /**
   * Copied from mediaSettings.name in initialize and used as the item key for play, stop and
   * close.
   */
  private String mediaName;

  @Nullable
  private PlayerController playerController;
  @NonNull
  private final PlayerListener playerListener = new AbstractPlayerListener() {
    @Override
    public void onStateChanged(@NonNull PlayerController.State newState) {
      Log.v(TAG, "onStateChanged: " + newState);
      // States other than these five send no Media call.
      switch (newState) {

        // Open comes first because mediaPlay does nothing unless an item is open, so a Playing
        // state with no Preparing before it still starts tracking.
        case Playing:
          mediaOpen();
          mediaPlay();
          break;
        // Both states send one stop with the current position; the next Playing sends play again
        // while the item stays open.
        case Pausing:
        case Buffering:
          mediaStop();
          break;
        case Preparing:
          mediaOpen();
          break;
        case Finished:
          mediaClose();
          break;
      }
    }
  };

  @NonNull
  @Override
  public Class id() {
    return getClass();
  }

  @Override
  public void startInternal(@NonNull PlayerController playerController, @NonNull AnalyticsMetaData sessionData) {
    initialize(playerController, sessionData);
  }

  /**
   * Only the first call after construction or release has any effect; later calls keep the old
   * controller and settings. It expects sessionData.extra to hold the bundle written by
   * AdobePlugin.createMetadata.
   */
  private void initialize(@NonNull PlayerController playerController, AnalyticsMetaData sessionData) {
    if (!initialized) {
      this.playerController = playerController;
      this.playerController.addPlayerListener(playerListener);
      Bundle data = sessionData.extra.getParcelable(AdobePlugin.EXTRA_ADOBE_MEDIA_SETTINGS);
      mediaSettings = AdobePlugin.bundleToMediaSettings(data);
      mediaName = mediaSettings.name;
      initialized = true;
      // Both flags start false, so the first Preparing or Playing state sends open.
      adobeOpened = false;
      adobePlaying = false;
    }
  }


  @Override
  public void stopInternal() {
    // Stop is sent before release so it can still read the position from playerController.
    mediaStop();
    release();
  }

  @Override
  public void onOpenBundle(@NonNull PlayerController playerController, @NonNull Bundle newData) {
  }

  @Override
  public void releaseInternal() {
    if (initialized) {
      // Closing also clears adobePlaying, so no stop is sent for an item that is already closed.
      mediaClose();
      playerController.removePlayerListener(playerListener);
      playerController = null;
      initialized = false;
    }
  }

  @Override
  public void onOpenState(PlayerController playerController, PlayerConfig oldConfig) {
  }

  @Override
  public void onDestroy(@NonNull PlayerController playerController) {
  }

  @Override
  public void reportPlayerStateInternal(PlayerController.State state) {
    // External reports share the listener's switch, so the flags drop a state the controller
    // already reported; for example, Playing reported twice sends one play.
    playerListener.onStateChanged(state);
  }

  @Override
  public void sendErrorInternal(String message, String description, int severity) {

  }

  @Override
  public void seekStartInternal(long from) {

  }

  @Override
  public void seekEndInternal() {

  }

  @Override
  public void seekProcessedInternal() {

  }

  @Override
  public void detachFromControllerInternal() {
      stop();
  }

  @Override
  public void onExoPlayerStateChangedInternal(boolean playWhenReady, int playbackState) {

  }


  private void mediaOpen() {
    if (!adobeOpened) {
      Log.d(TAG, "Media.open");
      Media.open(mediaSettings, null);
      adobeOpened = true;
    }
  }

  private void mediaClose() {
    if (adobeOpened) {
      Log.d(TAG, "Media.close");
      Media.close(mediaName);
      adobeOpened = false;
      adobePlaying = false;
    }
  }

  private void mediaPlay() {
    if (adobeOpened && !adobePlaying) {
      Log.d(TAG, "Media.play");
      Media.play(mediaName, getPositionSeconds());
      adobePlaying = true;
    }
  }

  private void mediaStop() {
    if (adobeOpened && adobePlaying) {
      Log.d(TAG, "Media.stop");
      Media.stop(mediaName, getPositionSeconds());
      adobePlaying = false;
    }
  }

  /**
   * Divides the controller position by 1E6, so 12,500,000 gives 12.5 seconds; with no controller,
   * as after release, it returns 0.
   */
  private double getPositionSeconds() {
    if (playerController != null) {
      return playerController.getPosition() / 1E6;
    }
    return 0;
  }
}
