// Stand-in for the WeChat SDK's image object.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/**
 * Keeps the Bitmap itself; the SDK compresses it into imageData bytes.
 */
public class WXImageObject {
	public final Bitmap bitmap;

	public WXImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
