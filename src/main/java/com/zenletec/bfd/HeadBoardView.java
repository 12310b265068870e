/*
 * Header panel that shows today's day of month, month name and weekday, plus a life line in
 * tv_life. The constructor fills the date, sets the asset font on tv_life and writes the default
 * headword text there. Callers can later replace that text with setLifeTimer, which chooses by
 * mode between an age breakdown and a total day count from DateCalculator. A background bitmap can
 * also be set.
 */
package com.zenletec.bfd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletec.bfd.common.DateCalculator;
import com.zenletec.bfdxm.R;

import java.util.Calendar;

public class HeadBoardView extends RelativeLayout {

	/**
	 * Mode values for setLifeTimer; any other value leaves tv_life unchanged.
	 */
	public static final int MODE_NORMAL = 1;
	public static final int MODE_INDAYS = 2;

	/**
	 * Indexed by Calendar.MONTH, which is 0-based, so index 0 is January.
	 */
	static final String[] MONTH_NAME = { "一月", "二月", "三月", "四月", "五月", "六月",
		"七月", "八月", "九月", "十月", "十一月", "十二月" };
	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so refresh subtracts one to
	 * index this array.
	 */
	static final String[] WEEK_NAME = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public HeadBoardView(Context context, AttributeSet attrs) {

		super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_headboard, this);

        // The date text does not update by itself; refresh must be called again to show a new day.
        refresh();

        // Only tv_life gets the asset font; the date fields keep their layout font.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Farrington7B.ttf");
        TextView tvLife = (TextView) findViewById(R.id.tv_life);
        tvLife.setTypeface(font);
        setLifeTimerInit();
	}

	public void refresh() {
		TextView tvDay = (TextView) findViewById(R.id.tv_day);
		TextView tvMonth = (TextView) findViewById(R.id.tv_month);
		TextView tvWeek = (TextView) findViewById(R.id.tv_week);

		Calendar c = Calendar.getInstance();
		tvDay.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		tvMonth.setText(MONTH_NAME[c.get(Calendar.MONTH)]);
		tvWeek.setText(WEEK_NAME[c.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	public void setLifeTimerInit() {
        TextView tvLife = (TextView) findViewById(R.id.tv_life);
        tvLife.setText(R.string.headword);
	}

	public void setLifeTimer(int mode, Calendar birth) {
		switch (mode) {
		case MODE_NORMAL:
			setLifeTimerInNormal(birth);
			break;
		case MODE_INDAYS:
			setLifeTimerInDays(birth);
			break;
		default:
			break;
		}
	}

	public void setLifeTimerInDays(Calendar birth) {
		// Shows one running total of days, while setLifeTimerInNormal shows years, months and days
		// separately.
		int days = DateCalculator.calcLifePastInDays(birth);
        TextView tvLife = (TextView) findViewById(R.id.tv_life);
        tvLife.setText("你的生命已逝去 " + days + " 天");
	}

	public void setLifeTimerInNormal(Calendar birth) {
		DateCalculator.LifePast lp = DateCalculator.calcLifePast(birth);
        TextView tvLife = (TextView) findViewById(R.id.tv_life);
        tvLife.setText(lp.years + " 岁 "
        		+ lp.months + " 个月 " 
        		+ lp.days + " 天");
	}

	public void setBackgroudBitmap(Bitmap bmp) {
		ImageView iv = (ImageView) findViewById(R.id.image_back);
		iv.setImageBitmap(bmp);
	}
}
