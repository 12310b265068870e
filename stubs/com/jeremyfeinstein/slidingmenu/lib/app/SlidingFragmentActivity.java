// Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry):
// a small working replacement with only the members this app calls.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Holds the panel that setBehindContentView builds, so getSlidingMenu returns null until that
 * method has run.
 */
public class SlidingFragmentActivity extends Activity {

	private SlidingMenu slidingMenu;

	/** Inflates the menu layout into the activity's window, above the content, hidden. */
	public void setBehindContentView(int layoutRes) {
		slidingMenu = new SlidingMenu(this, getLayoutInflater().inflate(layoutRes, null));
		addContentView(slidingMenu, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** The menu is laid over the content only, never the action bar, so there is nothing to set. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}
}
