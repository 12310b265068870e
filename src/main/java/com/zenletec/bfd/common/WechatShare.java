/*
 * Shares a bitmap to the WeChat timeline through the WeChat SDK. The constructor creates the API
 * object for WX_APP_ID and registers the app, so every instance is registered before it sends a
 * request.
 */
package com.zenletec.bfd.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class WechatShare {
	
	static final String WX_APP_ID="YOUR_WX_APP_ID";
	
	private IWXAPI wxapi;
	
	public WechatShare(Context context) {
		wxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		wxapi.registerApp(WX_APP_ID);
	}
	
    private static String buildTransaction(final String type) {
        // The type plus the current milliseconds, e.g. "img" followed by the time, so requests
        // sent at different moments get different tags.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	public void shareImageToWechatTimeline(Bitmap bmp) {
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// The timeline scene posts to the user's feed rather than to a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxapi.sendReq(req);
	}
}
