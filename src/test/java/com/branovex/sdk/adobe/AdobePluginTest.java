/*
 * Checks the plug-in against the stub host. Before each test the SDK is started and a fresh
 * PlayerController is built, and started() begins a session for a named media. Each test then
 * drives player states and compares the Media calls the component logs under its tag. calls()
 * reads the log and then clears it, so every assertion sees only the calls made since the previous
 * one. Some tests also wait on AdobeExample.queued for Adobe's request lines, which are found only
 * if they are logged after the last calls().
 */
package com.branovex.sdk.adobe;

import static com.branovex.android.player.PlayerController.State.*;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.adobe.mobile.Config;
import com.adobe.mobile.Media;
import com.adobe.mobile.MediaSettings;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.PlayerSDK;
import com.branovex.android.player.PlayerController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdobePluginTest {

  private PlayerController player;

  @Before
  public void startSdk() {
    // Runs before every test, so each test registers the plug-in once more; session() relies on
    // taking the component from the newest registration.
    AdobeExample.startSdk();
    player = new PlayerController();
  }

  private AnalyticsSession started(PlayerController player, String name) {
    AnalyticsSession session = AdobeExample.session(player);
    session.start(player, AdobePlugin.createMetadata(Media.settingsWith(name, 60, "test player", "1")));
    return session;
  }

  /** The Media calls that AdobeComponent has logged since the last look. */
  private static List<String> calls() {
    List<String> calls = ShadowLog.getLogsForTag("AdobeComponent").stream().map(log -> log.msg)
        .filter(msg -> msg.startsWith("Media.")).collect(Collectors.toList());
    // Clearing drops every log line, Adobe's request lines included, so a later queued() sees only
    // requests logged after this call.
    ShadowLog.clear();
    return calls;
  }

  @Test
  public void setUpGivesEachPlayerItsOwnComponentAndDebugLogging() {
    // Turned off first, so the assertTrue below shows that this init switched debug logging on,
    // not the init in @Before.
    Config.setDebugLogging(false);
    PlayerSDK.init(RuntimeEnvironment.getApplication(), new AdobePlugin(true));
    assertTrue(Config.getDebugLogging());
    AnalyticsSession first = AdobeExample.session(new PlayerController());
    AnalyticsSession second = AdobeExample.session(new PlayerController());
    assertTrue(first instanceof AdobeComponent);
    assertTrue(second instanceof AdobeComponent);
    // Two players built after the same registrations must each get their own AdobeComponent.
    assertNotSame(first, second);
  }

  @Test
  public void metadataCarriesEveryMediaSettingsField() {
    MediaSettings s = Media.adSettingsWith("ad", 30.5, "player", "parent", "pod", 2.5, "cpm");
    s.playerID = "id";
    s.channel = "channel";
    s.milestones = "25,50";
    s.offsetMilestones = "10";
    s.segmentByMilestones = true;
    s.segmentByOffsetMilestones = true;
    s.trackSeconds = 7;
    s.completeCloseOffsetThreshold = 3;
    Bundle data = AdobePlugin.createMetadata(s).extra.getParcelable(AdobePlugin.EXTRA_ADOBE_MEDIA_SETTINGS);
    MediaSettings r = AdobePlugin.bundleToMediaSettings(data);
    // The expected isMediaAd of true is never set above, so it must come from adSettingsWith.
    // List.equals compares boxed values, so each literal must box to its field's type, such as
    // 30.5 as a Double and 7 as an Integer.
    assertEquals(List.of("ad", "player", "id", 30.5, "channel", "25,50", "10", true, true, 7, 3, "parent",
            "pod", "cpm", 2.5, true),
        List.of(r.name, r.playerName, r.playerID, r.length, r.channel, r.milestones, r.offsetMilestones,
            r.segmentByMilestones, r.segmentByOffsetMilestones, r.trackSeconds, r.completeCloseOffsetThreshold,
            r.parentName, r.parentPod, r.CPM, r.parentPodPosition, r.isMediaAd));
  }

  @Test
  public void nullNameGetsDefaultOnlyWithoutBaseMetadata() {
    // With no base metadata, a null name is replaced by no_media_name. When given a base,
    // createMetadata returns that same object, puts the settings into its extra and leaves the
    // name null.
    AnalyticsMetaData own = AdobePlugin.createMetadata(new MediaSettings());
    assertEquals("no_media_name", ((Bundle) own.extra.getParcelable(AdobePlugin.EXTRA_ADOBE_MEDIA_SETTINGS))
        .getString(AdobePlugin.ADOBE_KEY_NAME));
    AnalyticsMetaData base = new AnalyticsMetaData(true, "base");
    assertSame(base, AdobePlugin.createMetadata(new MediaSettings(), base));
    Bundle data = base.extra.getParcelable(AdobePlugin.EXTRA_ADOBE_MEDIA_SETTINGS);
    assertNull(data.getString(AdobePlugin.ADOBE_KEY_NAME));
  }

  @Test
  public void playerStatesDriveAdobeMediaWithSeconds() throws InterruptedException {
    AnalyticsSession session = started(player, "states");
    // Expected: Preparing and Playing give open and play, and Buffering gives stop. A state
    // reported straight to the session counts like one from the player and gives play. Pausing
    // gives stop and Finished gives close.
    player.setState(Preparing);
    player.setState(Playing);
    player.setPosition(20_000_000);
    player.setState(Buffering);
    session.reportPlayerState(Playing);
    player.setPosition(42_500_000);
    player.setState(Pausing);
    player.setState(Finished);
    assertEquals(List.of("Media.open", "Media.play", "Media.stop", "Media.play", "Media.stop", "Media.close"),
        calls());
    // 42.5 s had been reached by Pausing, 20 s before Buffering and 22.5 s after it, and the
    // request is expected to carry 42, the whole seconds.
    assertTrue(AdobeExample.queued("states", 2).stream().anyMatch(r -> r.contains("&timePlayed=42&")));
    // After Finished, Playing opens the media again before playing, so this second list starts
    // over with open.
    player.setState(Playing);
    player.setState(Finished);
    player.setState(Playing);
    player.setState(Pausing);
    assertEquals(List.of("Media.open", "Media.play", "Media.close", "Media.open", "Media.play", "Media.stop"),
        calls());
  }

  @Test
  public void stopAndDetachCloseTheMediaAndDropTheListener() {
    AnalyticsSession session = started(player, "stopped");
    player.setState(Playing);
    // stop is expected to give stop and close and to drop the listener, so the Playing that
    // follows and release add no further calls.
    session.stop();
    player.setState(Playing);
    session.release();
    assertEquals(List.of("Media.open", "Media.play", "Media.stop", "Media.close"), calls());
    PlayerController other = new PlayerController();
    AnalyticsSession detached = started(other, "detached");
    detached.reportPlayerState(Playing);
    // Detaching is likewise expected to give stop and close, after which the player's Playing is
    // no longer heard.
    detached.detachFromController();
    other.setState(Playing);
    assertEquals(List.of("Media.open", "Media.play", "Media.stop", "Media.close"), calls());
  }

  @Test
  public void sessionStartedAgainAfterReleaseTracksTheNewMedia() throws InterruptedException {
    AnalyticsSession session = started(player, "before");
    player.setState(Preparing);
    session.release();
    // After release the player still holds the same component, and starting it again is expected
    // to open the new media, whose request must then appear in the log.
    assertSame(session, started(player, "after"));
    player.setState(Playing);
    assertEquals(List.of("Media.open", "Media.close", "Media.open", "Media.play"), calls());
    assertFalse(AdobeExample.queued("after", 1).isEmpty());
  }
}
