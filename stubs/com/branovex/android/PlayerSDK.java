/* Stand-in for the player SDK, the host that loads this plug-in: only what the plug-in and its example use. */
package com.branovex.android;

import android.content.Context;

import com.branovex.android.player.PlayerControllerPlugin;

import java.util.ArrayList;
import java.util.List;

public final class PlayerSDK {

  private static final List<PlayerControllerPlugin> controllerPlugins = new ArrayList<>();

  private PlayerSDK() {
  }

  /** The host's start-up: registers each plugin, then initializes it. */
  public static void init(Context context, Plugin... plugins) {
    for (Plugin plugin : plugins) {
      plugin.register();
      plugin.init(context);
    }
  }

  public static void register(PlayerControllerPlugin plugin) {
    controllerPlugins.add(plugin);
  }

  public static List<PlayerControllerPlugin> getControllerPlugins() {
    return new ArrayList<>(controllerPlugins);
  }
}
