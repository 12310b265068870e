/*
 * Builds one banner AdView per instance in the constructor, starts fetching it with a refresh
 * value of 30 and a close button, and logs each listener event. showBanner only moves that
 * prebuilt view into the given layout, while showAppWall creates and shows a new app wall on every
 * call.
 */
package com.zenletec.bfd.ad;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.appwall.GdtAppwall;

public class GdtAdv implements GeneralAdv.Interface {
	private Activity activity;
	private AdView adv;
	
	public GdtAdv(Activity activity) {
		this.activity = activity;
		adv = new AdView(activity, AdSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
		adv.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() { Log.d("ad", "onAdClicked"); }
			@Override
			public void onAdExposure() { Log.d("ad", "onAdExposure"); }
			@Override
			public void onAdReceiv() { Log.d("ad", "onAdReceiv"); }
			@Override
			public void onBannerClosed() { Log.d("ad", "onBannerClosed"); }
			@Override
			public void onNoAd() { Log.d("ad", "onNoAd"); }
		});
		AdRequest adr = new AdRequest();
		adr.setRefresh(30);
		adr.setShowCloseBtn(true);
		// The fetch starts before the view is attached to any layout.
		adv.fetchAd(adr);
	}

	@Override
	public void showBanner(int res) {
		LinearLayout adLayout = (LinearLayout) activity.findViewById(res);
		// Clearing first keeps the layout from holding more than one ad view.
		adLayout.removeAllViews();
		adLayout.addView(adv);
	}

	@Override
	public void showAppWall() {
		GdtAppwall appwall = new GdtAppwall(activity, "YOUR_GDT_APP_ID", "YOUR_GDT_APPWALL_POS_ID", false);
		appwall.doShowAppWall();		
	}

}
