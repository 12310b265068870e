/*
 * Maps a mode number to an ad implementation: MODE_BAIDU and MODE_GDT each get a new instance, and
 * any other value returns null.
 */
package com.zenletec.bfd.ad;

import android.app.Activity;

public class GeneralAdv {
	public interface Interface {
		void showBanner(int res);
		void showAppWall();
	}
	public static final int MODE_BAIDU = 1;
	public static final int MODE_GDT = 2;

	public static Interface instance(int mode, Activity activity) {
		return mode == MODE_BAIDU ? new BaiduAdv(activity) :
			mode == MODE_GDT ? new GdtAdv(activity) : null;
	}
}
