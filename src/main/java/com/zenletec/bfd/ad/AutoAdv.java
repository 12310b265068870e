/*
 * Chooses an ad implementation at display time by reading a mode number from a remote text file.
 * Each showBanner or showAppWall call starts a background thread that fetches and parses the mode,
 * then posts it to a Handler built on the calling thread. That Handler creates a fresh GeneralAdv
 * instance for the mode and forwards the call, and an unknown mode shows nothing.
 */
package com.zenletec.bfd.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenletec.bfd.common.Utils;

public class AutoAdv implements GeneralAdv.Interface {
	private Activity activity;
	/**
	 * When the system property is set, it replaces the default address.
	 */
	static final String URL = System.getProperty("bfdays.admode", "http://config.example/android/bfdays/admode");
	public AutoAdv(Activity activity) {
		this.activity = activity;
	}
	
	private void getConfig(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				String strMode = Utils.openWebFileToString(URL);
				int mode = GeneralAdv.MODE_BAIDU;
				// If strMode is null or not a number, the exception is caught and mode stays
				// MODE_BAIDU.
				try {
					mode = Integer.valueOf(strMode.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("AutoAdv", "mode = " + mode);
				Message msg = new Message();
				msg.what = mode;
				handler.sendMessage(msg);
			} 
		}.start();
	}

	@Override
	public void showBanner(final int res) {
		// Created on the calling thread, so that thread needs a Looper; handleMessage runs there
		// once the fetch finishes.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int mode = msg.what;
				GeneralAdv.Interface adv = GeneralAdv.instance(mode, activity);
				if (adv != null)
					adv.showBanner(res);
			}
		};
		getConfig(handler);
	}
	@Override
	public void showAppWall() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int mode = msg.what;
				GeneralAdv.Interface adv = GeneralAdv.instance(mode, activity);
				if (adv != null)
					adv.showAppWall();
			}
		};
		getConfig(handler);
	}	

	public interface onCallback {
		void onGetConfig();
	}
}
