/* Stand-in for the player SDK, the host that loads this plug-in: only what the plug-in and its example use. */
package com.branovex.logutils;

public final class Log {

  private Log() {
  }

  public static void v(String tag, String message) {
    android.util.Log.v(tag, message);
  }

  public static void d(String tag, String message) {
    android.util.Log.d(tag, message);
  }

  public static void w(String tag, String message) {
    android.util.Log.w(tag, message);
  }
}
