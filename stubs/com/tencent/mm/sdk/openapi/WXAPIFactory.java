// Stand-in for the WeChat SDK's factory: the API it gives logs each request and returns
// false, as the SDK does when WeChat is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				// Non-image media or a null message throws here rather than returning false.
				WXImageObject img = (WXImageObject) req.message.mediaObject;
				Log.i("WXAPI", "sendReq transaction=" + req.transaction + " scene=" + req.scene
						+ " image=" + img.bitmap.getWidth() + "x" + img.bitmap.getHeight());
				return false;
			}
		};
	}
}
