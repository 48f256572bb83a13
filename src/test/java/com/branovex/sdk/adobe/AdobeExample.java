/*
 * Runs the plug-in from start to finish inside Robolectric, the way a host app would. startSdk
 * gives Adobe's Config its JSON and registers the plug-in, and session picks the AnalyticsSession
 * out of a new player's components. run starts that session with Media settings, steps the player
 * through its states and positions, then waits on queued() for Adobe's request lines in the log.
 * AdobePluginTest reuses startSdk, session and queued, so a change here reaches those tests too.
 */
package com.branovex.sdk.adobe;

import static com.branovex.android.player.PlayerController.State.*;

import com.adobe.mobile.Config;
import com.adobe.mobile.Media;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.PlayerSDK;
import com.branovex.android.player.PlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The host's part, as an app does it: Adobe's configuration, the player SDK started with the
 * plug-in, and one media played through. Asserts nothing: mvn -B -q test -Dtest=AdobeExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdobeExample {

  /** Adobe's configuration, with its server on this machine, where nothing needs to listen. */
  static final String CONFIG =
      "{\"analytics\":{\"rsids\":\"example\",\"server\":\"127.0.0.1:9\",\"ssl\":false}}";

  /** Starts the player SDK with the plug-in, as an app does at start-up. */
  static void startSdk() {
    // The config stream is set before PlayerSDK.init, so it is already in place when the plug-in
    // is registered and initialized; AdobePluginTest expects the true argument to switch Adobe's
    // debug logging on.
    Config.overrideConfigStream(new ByteArrayInputStream(CONFIG.getBytes(StandardCharsets.UTF_8)));
    PlayerSDK.init(RuntimeEnvironment.getApplication(), new AdobePlugin(true));
  }

  /** The player's own analytics session: the component of the newest registration. */
  static AnalyticsSession session(PlayerController player) {
    List<?> components = player.getComponents();
    // The stub player keeps one component per registered factory, in registration order, so the
    // last one is the newest. An empty list fails on index -1, and a last component that is not an
    // AnalyticsSession fails the cast.
    return (AnalyticsSession) components.get(components.size() - 1);
  }

  /** Adobe's queued requests for the media name, waiting up to five seconds for count of them. */
  static List<String> queued(String name, int count) throws InterruptedException {
    List<String> found = List.of();
    // At most 50 sleeps of 100 ms, with a check after each sleep. The loop ends early once count
    // matches are found; otherwise it returns whatever it found, which may be fewer than count.
    // The ampersands on both sides of the name stop "states" from matching a longer name such as
    // "states2".
    for (int i = 0; i < 50 && found.size() < count; i++) {
      Thread.sleep(100);
      found = ShadowLog.getLogs().stream().map(log -> log.msg)
          .filter(msg -> msg.contains("Request Queued") && msg.contains("&name=" + name + "&"))
          .collect(Collectors.toList());
    }
    return found;
  }

  @Test
  public void run() throws InterruptedException {
    // Echoes log lines to standard output, so the Media calls and queued requests can be watched.
    ShadowLog.stream = System.out;
    startSdk();
    PlayerController player = new PlayerController();
    AnalyticsSession session = session(player);
    session.start(player, AdobePlugin.createMetadata(
        Media.settingsWith("example_video", 120, "example player", "player-1")));
    player.setState(Preparing);
    player.setState(Playing);
    // Positions are in microseconds, so 5_000_000 is 5 s and 12_500_000 below is 12.5 s.
    player.setPosition(5_000_000);
    player.setState(Buffering);
    player.setState(Playing);
    player.setPosition(12_500_000);
    player.setState(Pausing);
    player.setState(Finished);
    session.stop();
    // The result is ignored; the call only keeps the test alive for up to five seconds so the two
    // request lines can reach the output.
    queued("example_video", 2);
  }
}
