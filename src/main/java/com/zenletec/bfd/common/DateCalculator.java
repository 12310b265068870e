/*
 * Works out how far a possibly repeating date lies from today, and how much time has passed since
 * a birthday. getResult moves a date with a negative year, month or day to its next occurrence not
 * before today. It then gives the whole-day distance and a label chosen by mode. All days are
 * taken at local midnight, as getNowDate builds them.
 */
package com.zenletec.bfd.common;

import java.util.Calendar;

public abstract class DateCalculator {
	
	public static class Result {
		public long diff;
		public String desc;
	}

	static public final int MODE_COUNTDOWN = 0;
	static public final int MODE_DATE = 1;
	static public final String[] MODE_NAMES = { "倒计日", "日期" };

	/**
	 * month goes straight into Calendar.MONTH, so it counts from 0. A negative year repeats every
	 * year, a negative month every month, and a negative day means the month's last day.
	 */
	static public Result getResult(int mode, int year, int month, int day) {
		Result res = new Result();

		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		Calendar c = getNowDate();
		
		if(year < 0) {
			c.set(Calendar.YEAR, now.get(Calendar.YEAR));
		}
		else {
			c.set(Calendar.YEAR, year);
		}

		if (month < 0) {
			if(year == now.get(Calendar.YEAR)) {
				c.set(Calendar.MONTH, now.get(Calendar.MONTH));
			}
			else {
				c.set(Calendar.MONTH, Calendar.JANUARY);
			}
		}
		else {
			c.set(Calendar.MONTH, month);
		}

		if (day < 0) {
			c.set(Calendar.DAY_OF_MONTH,
					c.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		else {
			c.set(Calendar.DAY_OF_MONTH, day);
		}

		// Only a repeating date is moved forward; a fixed past date stays put and gives a negative
		// diff.
		if (c.before(now)) {
			if (month < 0) {
				while (c.before(now)) {
					c.add(Calendar.MONTH, 1);
					if (day < 0) {
						c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
					} else { // a day that a short month cut back comes back in longer months
						c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
					}
				}
			} else if (year < 0) {
				while (c.before(now)) {
					c.add(Calendar.YEAR, 1);
	                if (day < 0) {
	                    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
					}
				}
			}
		}

		// Both calendars sit at midnight, so dividing by 86400000 ms gives whole days; a target
		// two days ahead gives 2 and the label "后天".
		long diff = (c.getTimeInMillis() - now.getTimeInMillis()) / 86400000;
		res.diff = diff;
		
		if (mode == MODE_COUNTDOWN) {
			if (diff < 0) {
				res.desc = "已过";
			} else if (diff == 0) {
				res.desc = "今天";
			} else if (diff == 1) {
				res.desc = "明天";
			} else if (diff == 2) {
				res.desc = "后天";
			} else {
				res.desc = diff + " 天";
			}
		} else if (mode == MODE_DATE) {
			
			int cYear = c.get(Calendar.YEAR);
			int cMonth = c.get(Calendar.MONTH) + 1;
			int cDay = c.get(Calendar.DAY_OF_MONTH);
			
			// A date in the current year shows as month.day, e.g. "3.5"; a date in a later year
			// gets the year in front.
			String info = cMonth + "." + cDay;
            if(cYear > now.get(Calendar.YEAR)) {
                info = cYear + "." + info;
            }
            res.desc = info;
		}
		
		return res;
	}
	
	public static Calendar getNowDate() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now;
	}
	
	public static class LifePast {
		public int years;
		public int months;
		public int days;
	}
	
	public static LifePast calcLifePast(Calendar birth) {
		Calendar now = getNowDate();
		int years = 0;
		int months = 0;
		int days = 0;
		if (!birth.after(now)) {
			// Years and months are added to a copy of the birthday itself, so a day that a short
			// month cuts back is not carried on, and the caller's calendar is left as it is.
			Calendar start = birth;
			// Counts whole years, then whole months after them, then the days left, stepping a
			// clone until it would pass today. A birthday 2 years, 1 month and 4 days back gives
			// 2, 1, 4. A birthday after today gives all zeros.
			while (true) {
				birth = (Calendar) start.clone();
				birth.add(Calendar.YEAR, years + 1);
				if (birth.after(now)) {
					break;
				} else {
					years++;
				}
			}
					
			while (true) {
				birth = (Calendar) start.clone();
				birth.add(Calendar.MONTH, years * 12 + months + 1);
				if (birth.after(now)) {
					break;
				} else {
					months++;
				}
			}
			
			birth = (Calendar) start.clone();
			birth.add(Calendar.MONTH, years * 12 + months);

			while (true) {
				birth.add(Calendar.DAY_OF_MONTH, 1);
				if (birth.after(now)) {
					break;
				} else {
					days++;
				}
			}
			
			birth.add(Calendar.DAY_OF_MONTH, -1);
		}
		
		LifePast lp = new LifePast();
		lp.years = years;
		lp.months = months;
		lp.days = days;
		return lp;
	}
	
	public static int calcLifePastInDays(Calendar birth) {
		Calendar now = getNowDate();
		// Truncating division, so a birthday later than today yields zero or a negative count.
		long days = (now.getTimeInMillis() - birth.getTimeInMillis()) / 86400000;
		return (int)days;
	}
}
