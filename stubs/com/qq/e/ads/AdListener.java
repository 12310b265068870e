// Stand-in for the GDT ad SDK's banner listener.
package com.qq.e.ads;

public interface AdListener {
	void onAdClicked();
	void onAdExposure();
	void onAdReceiv();
	void onBannerClosed();
	void onNoAd();
}
