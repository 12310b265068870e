// Stand-in for the GDT ad SDK's request settings.
package com.qq.e.ads;

public class AdRequest {
	int refresh;
	boolean showCloseBtn;

	public void setRefresh(int seconds) {
		refresh = seconds;
	}

	public void setShowCloseBtn(boolean show) {
		showCloseBtn = show;
	}
}
