// Stand-in for the GDT ad SDK's app wall: ad services are not rebuilt here, so it only logs.
package com.qq.e.appwall;

import android.app.Activity;
import android.util.Log;

/**
 * Ignores the activity, appId and test flag.
 */
public class GdtAppwall {
	private final String posId;

	public GdtAppwall(Activity activity, String appId, String posId, boolean test) {
		this.posId = posId;
	}

	public void doShowAppWall() {
		Log.i("GdtAppwall", "app wall asked for, position " + posId);
	}
}
