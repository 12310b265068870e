/*
 * Drives a home-screen widget that shows today's date, the user's age and the first of the sorted
 * date records, with the remaining records listed below it. onUpdate starts TimerService and sets
 * the shared static DataCenter and DateBox. The service rebuilds the whole RemoteViews in refresh
 * on each start command and once a minute from a Timer, then pushes it to every instance of this
 * provider. Tapping the refresh icon restarts the service, which runs refresh again, and tapping
 * elsewhere on the layout opens MainActivity.
 */
package com.zenletec.bfd.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenletec.bfd.MainActivity;
import com.zenletec.bfd.common.DataCenter;
import com.zenletec.bfd.common.DateBox;
import com.zenletec.bfd.common.DateCalculator;
import com.zenletec.bfdxm.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementation of App Widget functionality.
 */
public class MainWidget extends AppWidgetProvider {

	/**
	 * Set in onUpdate and again when the service is created, since a new process starts with
	 * neither; refresh dereferences both.
	 */
	private static DataCenter dataCenter;
	private static DateBox dateBox;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// The service's onCreate runs once per service instance, while onStart runs on every
		// startService call, so each widget update also triggers an immediate refresh.
		Intent intent = new Intent(context,TimerService.class);
		context.startService(intent);
		dataCenter=new DataCenter(context);
		dateBox=new DateBox(context);
	}

	public static class TimerService extends Service {
		private Timer timer;

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			dataCenter = new DataCenter(this);
			dateBox = new DateBox(this);
			// The first run comes after 1 ms and then every 60 000 ms, on the Timer's own
			// background thread rather than the main thread.
			timer = new Timer();
			// 定时器
			timer.schedule(new MyTimer(), 1, 60 * 1000);
			Log.d("TimerService", "onCreate");
		}

		@Override
		public void onDestroy() {
			// Cancelling stops the repeating task, so refresh is not called after the service is
			// destroyed.
			timer.cancel();
			super.onDestroy();
		}

		@Override
		public void onStart(Intent intent, int startId) {
			Log.d("TimerService", "onStart");
			refresh();
		}

		private class MyTimer extends TimerTask {
			@Override
			public void run() {
				Log.d("TimerService", "run");
				refresh();
			}
		}

		/**
		 * Turns a day difference into a two-line label: for example, 5 gives "5\n天", any negative
		 * value gives "已\n过", and 0, 1 and 2 get their own words.
		 */
		private String getDayWord(long diff) {
			String word = diff + "\n天";
			if (diff < 0) {
				word = "已\n过";
			} else if (diff == 0) {
				word = "今\n天";
			} else if (diff == 1) {
				word = "明\n天";
			} else if (diff == 2) {
				word = "后\n天";
			}
			return word;
		}

		private void refresh() {
			RemoteViews remoteViews = new RemoteViews(getPackageName(),
					R.layout.widget_main);
			ComponentName thisWidget = new ComponentName(this, MainWidget.class);

			Intent intent = new Intent(this, TimerService.class);
			PendingIntent pendingIntent = PendingIntent.getService(this, 0,
					intent, 0);
			remoteViews.setOnClickPendingIntent(R.id.img_refresh,
					pendingIntent);

			intent = new Intent(this, MainActivity.class);
			pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			remoteViews.setOnClickPendingIntent(R.id.widget_layout,
					pendingIntent);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			remoteViews.setTextViewText(R.id.tv_date, sdf.format(new Date()));

			// A null birthday is treated as not signed in, so placeholder text replaces the age.
			Calendar birth = dataCenter.getBirthday();
			if (birth == null) {
				remoteViews.setTextViewText(R.id.tv_age, "尚未登录");
			} else {
				DateCalculator.LifePast lp = DateCalculator.calcLifePast(birth);
				remoteViews.setTextViewText(R.id.tv_age, lp.years + "岁"
						+ lp.months + "个月" + lp.days + "天");
			}

			List<DateBox.DateRecord> records = dateBox.load();
			// With no records, the main and list texts are never set, so the widget keeps the
			// values from the layout.
			if (records.size()>0) {
				List<DateBox.DateItem> list=dateBox.sortItems(records, dataCenter.getShowMode());
				DateBox.DateItem item = list.get(0);
				remoteViews.setTextViewText(R.id.tv_main, getDayWord(item.diff));
				remoteViews.setTextViewText(R.id.tv_main_text, item.title);
				String content = "";
				// The loop starts at 1 so the featured item is not repeated, and every entry,
				// including the last, ends with a newline.
				for (int i = 1; i < list.size(); i++) {
					DateBox.DateItem it = list.get(i);
					content += it.head + " - " + it.title + "\n";
				}
				remoteViews.setTextViewText(R.id.tv_list, content);
			}

			// Instruct the widget manager to update the widget
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(thisWidget, remoteViews);
		}
	}
}
