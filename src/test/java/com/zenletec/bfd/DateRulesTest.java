/*
 * Tests the date rules in DateCalculator and DateBox.sortItems against dates built relative to
 * today, so they hold whatever day they run. In the records, year -1 means every year, month -1
 * every month and day -1 the last day of the month, as the cases below show. Distances are counted
 * in whole days with the same rounding the app's results are checked against.
 */
package com.zenletec.bfd;

import com.zenletec.bfd.common.DateBox;
import com.zenletec.bfd.common.DateCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.zenletec.bfd.RecordsTest.record;
import static com.zenletec.bfd.common.DateCalculator.MODE_COUNTDOWN;
import static com.zenletec.bfd.common.DateCalculator.MODE_DATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {

	private static Calendar today(int addDays) {
		Calendar c = DateCalculator.getNowDate();
		c.add(Calendar.DAY_OF_MONTH, addDays);
		return c;
	}

	private static DateCalculator.Result result(int mode, Calendar c) {
		return DateCalculator.getResult(mode, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Rounding the millisecond span to days absorbs a daylight saving hour, which plain division
	 * would truncate to one day less.
	 */
	private static long days(Calendar from, Calendar to) {
		return Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
	}

	@Test
	public void countdownWords() {
		// Past dates keep a negative diff and only the word "已过" as their text.
		assertEquals("已过", result(MODE_COUNTDOWN, today(-3)).desc);
		assertEquals(-3, result(MODE_COUNTDOWN, today(-3)).diff);
		assertEquals("今天", result(MODE_COUNTDOWN, today(0)).desc);
		assertEquals("明天", result(MODE_COUNTDOWN, today(1)).desc);
		assertEquals("后天", result(MODE_COUNTDOWN, today(2)).desc);
		assertEquals("40 天", result(MODE_COUNTDOWN, today(40)).desc);
	}

	@Test
	public void repeatingDatesRollForward() {
		Calendar now = today(0);
		// every year: yesterday's month and day come round again next year
		Calendar yesterday = today(-1);
		Calendar next = today(-1);
		next.add(Calendar.YEAR, 1);
		// Yesterday's month and day under year -1 are already over this year, so the next
		// occurrence, one year after yesterday, is expected.
		assertEquals(days(now, next), DateCalculator.getResult(MODE_COUNTDOWN, -1,
				yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH)).diff);
		// every month on the 1st: the next 1st from today on
		Calendar first = today(0);
		// On the 1st, today itself is the next 1st and the diff is 0; otherwise the 1st of next
		// month is expected.
		if (first.get(Calendar.DAY_OF_MONTH) != 1) {
			first.set(Calendar.DAY_OF_MONTH, 1);
			first.add(Calendar.MONTH, 1);
		}
		assertEquals(days(now, first), DateCalculator.getResult(MODE_COUNTDOWN,
				now.get(Calendar.YEAR), -1, 1).diff);
		// the last day of every month: this month's last day
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH),
				DateCalculator.getResult(MODE_COUNTDOWN, now.get(Calendar.YEAR), -1, -1).diff);
		// every month on the 31st, from January last year: this month's last day as well
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH),
				DateCalculator.getResult(MODE_COUNTDOWN, now.get(Calendar.YEAR) - 1, -1, 31).diff);
	}

	@Test
	public void lifePastCountsFromTheBirthdayAndLeavesIt() {
		Calendar now = today(0);
		Calendar birth = today(0);
		birth.add(Calendar.YEAR, -31);
		// Walking 366 consecutive birthdays covers every month length and a leap day. Each pass
		// checks that calcLifePast leaves its argument unchanged and that adding the returned
		// months, then days, lands exactly on today.
		for (int i = 0; i < 366; i++, birth.add(Calendar.DAY_OF_MONTH, 1)) {
			Calendar given = (Calendar) birth.clone();
			DateCalculator.LifePast lp = DateCalculator.calcLifePast(birth);
			assertEquals(given, birth);
			Calendar sum = (Calendar) birth.clone();
			sum.add(Calendar.MONTH, lp.years * 12 + lp.months);
			sum.add(Calendar.DAY_OF_MONTH, lp.days);
			assertEquals(given.getTime().toString(), 0, days(now, sum));
			assertTrue(lp.months < 12 && lp.days < 31);
		}
	}

	@Test
	public void dateModeShowsYearOnlyWhenLater() {
		Calendar now = today(0);
		assertEquals((now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.DAY_OF_MONTH),
				result(MODE_DATE, now).desc);
		int next = now.get(Calendar.YEAR) + 1;
		// Month 2 is March, and a year other than the current one puts the year in front: next
		// year's 5 March shows as "year.3.5".
		assertEquals(next + ".3.5", DateCalculator.getResult(MODE_DATE, next, 2, 5).desc);
	}

	@Test
	public void sortItemsOrdersByDaysLeftAndKeepsRecordIds() {
		// Days left are 5, 0 and -2, so the sorted order is c, b, a. Each item's id keeps the
		// record's index in the input list, which is how a row finds its record again.
		Calendar a = today(5), b = today(0), c = today(-2);
		List<DateBox.DateRecord> records = Arrays.asList(
				record("a", a.get(Calendar.YEAR), a.get(Calendar.MONTH), a.get(Calendar.DAY_OF_MONTH)),
				record("b", b.get(Calendar.YEAR), b.get(Calendar.MONTH), b.get(Calendar.DAY_OF_MONTH)),
				record("c", c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
		records.get(0).colorId = 4;
		List<DateBox.DateItem> items = new DateBox(RuntimeEnvironment.getApplication())
				.sortItems(records, MODE_COUNTDOWN);
		assertEquals("c", items.get(0).title);
		assertEquals(2, items.get(0).id);
		assertEquals("b", items.get(1).title);
		assertEquals(1, items.get(1).id);
		assertEquals("a", items.get(2).title);
		assertEquals(0, items.get(2).id);
		assertEquals("5 天", items.get(2).head);
		assertEquals(EditActivity.getMarkColor(4), items.get(2).color);
	}
}
