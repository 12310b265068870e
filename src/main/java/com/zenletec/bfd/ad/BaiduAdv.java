/*
 * Shows a banner by putting a new SDK AdView into the given layout in place of its old children;
 * showAppWall does nothing.
 */
package com.zenletec.bfd.ad;

import android.app.Activity;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;

public class BaiduAdv implements GeneralAdv.Interface {
	private Activity activity;
	public BaiduAdv(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void showBanner(int res) {
		LinearLayout adLayout = (LinearLayout) activity.findViewById(res);
		adLayout.removeAllViews();
		AdView adView = new AdView(activity.getApplicationContext());
		adLayout.addView(adView);
	}

	@Override
	public void showAppWall() {}
	
}
