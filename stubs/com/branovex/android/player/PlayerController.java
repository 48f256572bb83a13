/* Stand-in for the player SDK, the host that loads this plug-in: only what the plug-in and its example use. */
package com.branovex.android.player;

import com.branovex.android.PlayerSDK;

import java.util.ArrayList;
import java.util.List;

public class PlayerController {

  public enum State { Preparing, Playing, Pausing, Buffering, Finished }

  private final List<PlayerListener> listeners = new ArrayList<>();
  private final List<PlayerControllerPlugin.Component> components = new ArrayList<>();
  private long position;

  /** Gets a component from every registered factory. */
  public PlayerController() {
    for (PlayerControllerPlugin plugin : PlayerSDK.getControllerPlugins()) {
      PlayerControllerPlugin.Component component = plugin.create(this);
      if (component != null) {
        components.add(component);
      }
    }
  }

  public List<PlayerControllerPlugin.Component> getComponents() {
    return components;
  }

  public void addPlayerListener(PlayerListener listener) {
    listeners.add(listener);
  }

  public void removePlayerListener(PlayerListener listener) {
    listeners.remove(listener);
  }

  /** In microseconds. */
  public long getPosition() {
    return position;
  }

  public void setPosition(long position) {
    this.position = position;
  }

  public void setState(State state) {
    for (PlayerListener listener : new ArrayList<>(listeners)) {
      listener.onStateChanged(state);
    }
  }
}
