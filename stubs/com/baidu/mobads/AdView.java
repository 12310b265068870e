// Stand-in for the Baidu ad SDK's banner view: ad services are not rebuilt here,
// so it shows a plain placeholder banner.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows fixed placeholder text at least 50 dp tall and requests no ad.
 */
public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setText("广告 (百度)");
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff3366cc);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}
}
