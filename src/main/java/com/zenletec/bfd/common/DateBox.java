/*
 * Keeps the dated records as one Gson JSON string in the SharedPreferences file "sp" under the key
 * "records", and turns records into display items sorted by days left. getInstance makes one
 * shared instance from the first Context it receives. load replaces the in-memory list that
 * getRecords returns, while save, getJson and setJson touch only the stored string.
 */
package com.zenletec.bfd.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenletec.bfd.EditActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DateBox {
	
	public static class DateItem {
	    public int id;
		public int color;
		public String head;
		public String title;
		public long diff;
	}
	
	public static class DateRecord {
		public String title;
		public int year;
		public int month;
		public int day;
		public int colorId;
	}
	
	private Context context;

	private List<DateRecord> records = new ArrayList<DateRecord>();

	public List<DateRecord> getRecords() {
		return records;
	}

	public DateBox(Context context) {
		this.context = context;
	}

	public static DateBox mDateBox = null;

	public static DateBox getInstance(Context c) {
		if (mDateBox == null) {
			mDateBox = new DateBox(c);
		}
		return mDateBox;
	}

	public List<DateItem> sortItems(List<DateRecord> ul, int mode) {
		List<DateItem> l = new ArrayList<DateItem>();
		int id = 0;
		// id follows input order, so after sorting it still points back to the position in ul;
		// mode only decides the text DateCalculator puts in head.
		for (DateRecord it : ul) {			
			DateCalculator.Result res = DateCalculator.getResult(mode, it.year, it.month, it.day);
			DateItem newdata = new DateItem();
			newdata.id = id++;
			newdata.diff = res.diff;
			newdata.head = res.desc;
			newdata.color = EditActivity.getMarkColor(it.colorId);
			newdata.title = it.title;
			l.add(newdata);
		}

		Collections.sort(l, new Comparator<DateItem>() {
			
			@Override
			public int compare(DateItem o1, DateItem o2) {
				// Compares rather than subtracting, since casting a long difference to int could
				// overflow. The sort is stable, so equal diffs keep input order and past dates
				// (negative diff) come first.
				return (o1.diff < o2.diff ? -1 : (o1.diff > o2.diff ? 1 : 0));
			}
		});

		return l;
	}

	public List<DateRecord> load() {
		SharedPreferences sp = context.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		String json = sp.getString("records", "");
		
		List<DateRecord> tmp = new Gson().fromJson(json, new TypeToken<List<DateRecord>>() {
        }.getType());
		
		// Gson yields null when nothing is stored, so an empty list is used and getRecords does
		// not return null after load.
		if(tmp != null) {
			records = tmp;
		}
		else {
			records = new ArrayList<DateRecord>();
		}
		return records;
	}

	public void save(List<DateRecord> l) {
		
		String json = new Gson().toJson(l);
		
		SharedPreferences sp = context.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("records", json);
		// commit writes synchronously, and its success flag is not checked.
		ed.commit();
	}
	
	public String getJson() {
		SharedPreferences sp = context.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		return sp.getString("records", "");
	}
	
	public void setJson(String json) {
		SharedPreferences sp = context.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("records", json);
		ed.commit();
	}
}
