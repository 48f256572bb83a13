/* Stand-in for the player SDK, the host that loads this plug-in: only what the plug-in and its example use. */
package com.branovex.analytics;

import android.os.Bundle;

public class AnalyticsMetaData {

  public final boolean live;
  public final String name;
  public final Bundle extra = new Bundle();

  public AnalyticsMetaData(boolean live, String name) {
    this.live = live;
    this.name = name;
  }
}
