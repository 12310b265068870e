/*
 * Checks a fresh main screen before any data exists. The header shows today's day number and the
 * names from HeadBoardView's month and weekday tables, and the headword text takes the place of a
 * life timer. The empty-list hints are visible, and the slide menu has seven entries in its
 * logged-out state.
 */
package com.zenletec.bfd;

import android.view.View;
import android.widget.TextView;

import com.zenletec.bfdxm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.zenletec.bfd.TestApp.menuText;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void launchShowsHeaderHintsAndMenu() {
		MainActivity main = TestApp.launchMain().get();
		Calendar now = Calendar.getInstance();
		assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(main, R.id.tv_day));
		assertEquals(HeadBoardView.MONTH_NAME[now.get(Calendar.MONTH)], text(main, R.id.tv_month));
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives an index from 0 to 6.
		assertEquals(HeadBoardView.WEEK_NAME[now.get(Calendar.DAY_OF_WEEK) - 1], text(main, R.id.tv_week));
		assertEquals(main.getString(R.string.headword), text(main, R.id.tv_life));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_start).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_start_menu).getVisibility());

		assertEquals(7, ((android.widget.ListView) main.findViewById(R.id.menu_list)).getCount());
		assertEquals("登录", menuText(main, 0, R.id.menu_title).getText().toString());
		assertEquals("当前未登录", menuText(main, 0, R.id.menu_desc).getText().toString());
		assertEquals("关于", menuText(main, 6, R.id.menu_title).getText().toString());
		assertEquals("版本：1.0", menuText(main, 6, R.id.menu_desc).getText().toString());
	}

	/**
	 * Package-private so that other tests in this package can read a TextView by id.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
