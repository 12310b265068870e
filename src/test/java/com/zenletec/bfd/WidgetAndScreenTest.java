/*
 * Tests the home screen widget and the main screen's picture, screenshot, about box and keys.
 * HomeScreen replaces the platform's widget manager so that updates sent from another thread are
 * applied on the main looper and counted. The widget test clears MainWidget's static caches to
 * imitate a restarted process, and then shows that a refresh rereads the stored birthday.
 */
package com.zenletec.bfd;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zenletec.bfd.common.DataCenter;
import com.zenletec.bfd.common.DateBox;
import com.zenletec.bfd.widget.MainWidget;
import com.zenletec.bfdxm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static com.zenletec.bfd.TestApp.clickMenu;
import static com.zenletec.bfd.TestApp.message;
import static com.zenletec.bfd.TestApp.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndScreenTest {

	private ActivityController<MainActivity> main = TestApp.launchMain();

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The home screen's part: a provider-wide update reaches each of its widgets, one at a time on
	 * the main thread, as the home screen applies them on its own UI thread.
	 */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		/**
		 * Counts updates that came from other threads; it is written on the main looper and polled
		 * by idleUntil in the test.
		 */
		static volatile int timerUpdates;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// An update from the main thread is applied to every widget of the provider at once;
			// one from another thread is posted to the main looper and counted there.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				updateAppWidget(getAppWidgetIds(provider), views);
			} else {
				new Handler(Looper.getMainLooper()).post(() -> {
					updateAppWidget(getAppWidgetIds(provider), views);
					timerUpdates++;
				});
			}
		}
	}

	@Test
	@Config(shadows = HomeScreen.class)
	public void widgetShowsDateAgeAndRecordsAndRefreshes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// "远" falls on next 1 January; "今" repeats every month on today's day, so it is due today
		// and becomes the main entry.
		new DateBox(app).setJson("[{\"title\":\"远\",\"year\":" + (year + 1) + ",\"month\":0,\"day\":1},"
				+ "{\"title\":\"今\",\"year\":" + year + ",\"month\":-1,\"day\":" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "}]");
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget makes the provider start TimerService, which is then run by hand to
		// produce the first views.
		int id = widgets.createWidget(MainWidget.class, R.layout.widget_main);
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(MainWidget.TimerService.class, service).create().startCommand(0, 1);
		View view = widgets.getViewFor(id);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), text(view, R.id.tv_date));
		assertEquals("尚未登录", text(view, R.id.tv_age));
		assertEquals("今\n天", text(view, R.id.tv_main));
		assertEquals("今", text(view, R.id.tv_main_text));
		// Every other record gets one line of days left, a dash and its title.
		assertTrue(text(view, R.id.tv_list).matches("\\d+ 天 - 远\n"));
		TestApp.idleUntil(() -> HomeScreen.timerUpdates > 0); // the timer's first refresh is applied
		// Clearing the static caches makes the next refresh read DataCenter and DateBox again, so
		// the birthday stored below is seen.
		for (String name : new String[] { "dataCenter", "dateBox" }) { // the process is started again
			Field field = MainWidget.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}

		new DataCenter(app).setBirthday(year - 30, Calendar.getInstance().get(Calendar.MONTH), 1);
		// The refresh button starts TimerService again with a new start id.
		view.findViewById(R.id.img_refresh).performClick();
		service = shadowOf(app).getNextStartedService();
		assertEquals(MainWidget.TimerService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(MainWidget.TimerService.class, service).create().startCommand(0, 2);
		// A birthday on the 1st of this month, 30 years back, shows 30 years, 0 months and today's
		// day minus one.
		assertEquals("30岁0个月" + (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1) + "天",
				text(widgets.getViewFor(id), R.id.tv_age));
		// Tapping the widget opens MainActivity.
		widgets.getViewFor(id).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void headerPictureIsScaledShownAndKept() throws Exception {
		File picture = new File(main.get().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		clickMenu(main.get(), 1);
		Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ImageView back = main.get().findViewById(R.id.image_back);
		assertEquals(333, ((BitmapDrawable) back.getDrawable()).getBitmap().getWidth());
		assertTrue(new File(main.get().getCacheDir(), "headboard.png").exists());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(((ImageView) again.findViewById(R.id.image_back)).getDrawable());

		File bad = new File(main.get().getCacheDir(), "bad.png");
		new FileOutputStream(bad).close();
		shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
		assertEquals("图片加载出错！", message());
	}

	@Test
	public void screenshotIsSavedAndSharedToWechat() throws Exception {
		ViewGroup ad = main.get().findViewById(R.id.ad_layout);
		TestApp.idleUntil(() -> ad.getChildCount() > 0);
		clickMenu(main.get(), 5);
		pick(0);
		Intent view = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File png = new File(view.getData().getPath());
		assertEquals("cardiograph", png.getParentFile().getName());
		Bitmap shot = BitmapFactory.decodeFile(png.getPath());
		assertEquals(main.get().findViewById(R.id.main_root).getHeight(), shot.getHeight());
		int bottom = shot.getPixel(2, shot.getHeight() - 2);
		assertNotEquals(((ColorDrawable) ad.getChildAt(0).getBackground()).getColor(), bottom);
		assertEquals(View.VISIBLE, ad.getVisibility());

		// Choice 1 shares the screenshot through the WeChat API; scene=1 in its log shows the
		// timeline scene was requested.
		clickMenu(main.get(), 5);
		pick(1);
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.contains("scene=1"));
	}

	@Test
	public void aboutShowsVersionInfo() {
		// The about entry shows the vesion_info string as a message.
		clickMenu(main.get(), 6);
		assertEquals(main.get().getString(R.string.vesion_info), message());
	}

	@Test
	public void menuKeyTogglesMenuAndBackCloses() {
		View menu = main.get().findViewById(R.id.menu_list);
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(menu.isShown());
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(menu.isShown());
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.get().isFinishing());
	}
}
