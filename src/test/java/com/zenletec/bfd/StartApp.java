/*
 * Starts the app on the host the way a launcher would, then prints the visible text and writes two
 * screenshots. The server is started first, because the main screen waits on it to fill the ad
 * area. The launcher activity is read from the manifest, not named here, and it must be a
 * SlidingFragmentActivity for the menu toggle. The screen is printed and drawn once, then again
 * after the sliding menu is opened.
 */
package com.zenletec.bfd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zenletec.bfdxm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app: launches the manifest's launcher activity, as Android
 * would, prints what the screen shows and writes target/main-screen.png and main-menu.png.
 * Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The ad area is filled from the server's answer, so the server must be up before the
		// activity is built.
		TestApp.startServer();
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so the class started is
		// whatever the manifest names.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		ViewGroup ad = activity.findViewById(R.id.ad_layout);
		// Waits until the ad has been added, so both the printout and the picture include it.
		TestApp.idleUntil(() -> ad.getChildCount() > 0);
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getTitle());
		print(root);
		png(root, "target/main-screen.png");
		((SlidingFragmentActivity) activity).getSlidingMenu().toggle();
		System.out.println("== menu");
		print(activity.findViewById(R.id.menu_list));
		png(root, "target/main-menu.png");
	}

	/**
	 * Visits the view tree depth-first and skips any view that is not VISIBLE, together with all
	 * of its children. A ListView is walked through its adapter, so every item is printed whether
	 * or not a row view exists for it.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				print(list.getAdapter().getView(i, null, list));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
		}
	}

	private static void png(View root, String file) throws Exception {
		// Measuring and laying out at the window's current size with EXACTLY brings the tree up to
		// date before draw, for example after the menu toggle.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The stream is closed even if compress throws; quality 100 has no effect on PNG, which is
		// lossless.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
