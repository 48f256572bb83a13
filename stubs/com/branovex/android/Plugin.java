/* Stand-in for the player SDK, the host that loads this plug-in: only what the plug-in and its example use. */
package com.branovex.android;

import android.content.Context;

public abstract class Plugin {

  protected abstract void register();

  protected abstract void init(Context context);

  protected abstract String getId();
}
