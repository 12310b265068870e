// Stand-in for the SlidingMenu library's SlidingMenu view (not served by any registry):
// a small working replacement with only the members this app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The menu panel laid over the activity's content: the menu on the left, its shadow strip
 * at the edge, and behindOffset of the content left showing on the right. Hidden until toggled.
 */
public class SlidingMenu extends LinearLayout {

	/**
	 * Toggle shows or hides the panel at once, with no dragging, and the right padding stands in
	 * for the behind offset.
	 */
	private final View shadow;

	public SlidingMenu(Context context, View menu) {
		super(context);
		shadow = new View(context);
		addView(menu, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		setVisibility(GONE);
	}

	public void toggle() {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	public void setBehindOffsetRes(int res) {
		setPadding(0, 0, getResources().getDimensionPixelSize(res), 0);
	}

	public void setShadowDrawable(int res) {
		shadow.setBackgroundResource(res);
	}

	public void setShadowWidthRes(int res) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(res);
		shadow.requestLayout();
	}

	/** The replacement neither fades nor slides, so these settings have nothing to change. */
	public void setFadeDegree(float fadeDegree) {
	}

	/**
	 * Empty here; in the library this sets which touches open the menu.
	 */
	public void setTouchModeAbove(int touchModeAbove) {
	}
}
