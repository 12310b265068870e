/*
 * Keeps the user's name, password, birthday, list display mode and last sync time as keys in the
 * private SharedPreferences file "sp". Each setter writes with commit(), so the value is on disk
 * before it returns and any later DataCenter on the same context reads it back. Getters return a
 * fixed default when the key is absent.
 */
package com.zenletec.bfd.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * 用户信息与设置，保存在SharedPreferences里
 */
public class DataCenter {

	private SharedPreferences sp;

	public DataCenter(Context context) {
		sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
	}

	public String getUsername() {
		return sp.getString("username", null);
	}

	public void setUsername(String username) {
		sp.edit().putString("username", username).commit();
	}

	public String getPassword() {
		return sp.getString("password", null);
	}

	public void setPassword(String password) {
		sp.edit().putString("password", password).commit();
	}

	/**
	 * 未保存生日时返回null；month从0开始，与Calendar.MONTH一致
	 */
	public Calendar getBirthday() {
		// Only "birth_year" decides whether a birthday exists, because setBirthday always writes
		// all three keys together.
		if (!sp.contains("birth_year")) {
			return null;
		}
		// Starts from getNowDate and overwrites only year, month and day, so the other fields stay
		// as getNowDate returned them.
		Calendar c = DateCalculator.getNowDate();
		c.set(sp.getInt("birth_year", 0), sp.getInt("birth_month", 0),
				sp.getInt("birth_day", 1));
		return c;
	}

	public void setBirthday(int year, int month, int day) {
		sp.edit().putInt("birth_year", year).putInt("birth_month", month)
				.putInt("birth_day", day).commit();
	}

	public int getShowMode() {
		return sp.getInt("showmode", DateCalculator.MODE_COUNTDOWN);
	}

	public void saveShowMode(int mode) {
		sp.edit().putInt("showmode", mode).commit();
	}

	public long getSynctime() {
		return sp.getLong("synctime", 0);
	}

	public void setSynctime(long synctime) {
		sp.edit().putLong("synctime", synctime).commit();
	}
}
