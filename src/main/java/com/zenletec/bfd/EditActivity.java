/*
 * Screen for creating or editing one date record stored by DateBox. onCreate loads the records and
 * reads an optional "recId" extra as an index into that list. It then fills the title, the
 * year/month/day choice list and the colour swatch from that record or from defaults. Picking from
 * a choice row's dialog updates both the shown ChooseItem and the matching year, month or day
 * field, and tapping the swatch cycles colorId. The OK menu item writes these fields into a new or
 * existing record and saves the whole list. Cancel deletes an existing record or just leaves.
 */
package com.zenletec.bfd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenletec.bfd.common.DateBox;
import com.zenletec.bfdxm.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EditActivity extends Activity {
	
	/**
	 * Mark colours addressed by colorId and getMarkColor. changeColor wraps over this array's
	 * length, so its size sets the colour cycle.
	 */
	private static final int[] COLORS = new int[] {
		0x22ff0000, 0x2200ff00, 0x220000ff,
		0x2200ffff, 0x22ff00ff, 0x22ffff00,
	};
	/**
	 * recId -1 means a new record; otherwise it is the record's index in records.
	 */
	private int recId = -1, colorId = 0;
	private String title;

	/**
	 * Date fields use -1 for the every-year, every-month or last-day option. month is 0-based (0
	 * is January), while day is the day of the month.
	 */
	private int year = -1;
	private int month = -1;
	private int day = 1;

   /**
    * Three rows in fixed order: year, month, day. The dialog handlers update entries 0, 1 and 2 by
    * those positions.
    */
   private List<ChooseItem> chooselist;

	private DateBox dateBox;
	private List<DateBox.DateRecord> records;
	
	static public class ChooseItem {
		public String choose;
		public String value;
	}
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// The position is the row index in chooselist, so case 0 is year, 1 is month and 2 is
			// day.
			switch (position) {
			case 0:
				// 获取年份列表
				String[] years = new String[30];
				years[0] = "每年";
				// Entry 0 is every year, and entry i is thisyear + i - 1. So entry 1 is the
				// current year and entry 29 is 28 years later, and the handler stores the year by
				// the same formula.
				int thisyear = getThisYear();
				for (int i = 1; i < years.length; i++) {
					years[i] = String.valueOf(thisyear + i - 1);
				}
				AlertDialog.Builder ad = new AlertDialog.Builder(EditActivity.this);        
				ad.setTitle("请选择年份");
		        ad.setItems(years, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            	// The row text and the year field are set separately. setList rebuilds the
		            	// adapter from chooselist so the new text appears.
		            	chooselist.get(0).value = years[which];
		            	setList(chooselist);
		            	if (which == 0)
		            		setYear(-1);
		            	else
		            		setYear(thisyear + which - 1);
		        	}
		        });            
		        ad.create().show();
				break;
			case 1:
				// 获取月份列表
				String[] months = new String[13];
				// Entry i shows month i (1 to 12), but setMonth stores i - 1, which matches
				// onCreate showing month + 1. For example, picking "3" stores 2.
				months[0] = "每月";
				for (int i = 1; i < months.length; i++) {
					months[i] = String.valueOf(i);
				}
				AlertDialog.Builder md = new AlertDialog.Builder(EditActivity.this);        
				md.setTitle("请选择月份");
				md.setItems(months, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	chooselist.get(1).value = months[which];
			        	setList(chooselist);
			        	if (which == 0)
			        		setMonth(-1);
			        	else
			        		setMonth(which - 1);
			        	}
			        });            
			        md.create().show();
				break;
			case 2:
				// 获取日期列表
				Calendar cal = Calendar.getInstance();
				// With every month chosen, 31 days are offered. With a chosen month, the count is
				// that month's length in the Calendar instance's current year.
				int daymax = 31;
				if (month >= 0) {
					// 先定到1号，避免月份切换时溢出到下个月
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.MONTH, month);
					// For month 1 (February) this gives 28 or 29 depending on the current year, so
					// days then has 29 or 30 entries.
					daymax = cal.getActualMaximum(Calendar.DATE);
				}
				// Entry 0 is the last-day option stored as -1; entry i stores day i.
				String[] days = new String[daymax + 1];
				days[0] = "最后一天";
				for (int i = 1; i < days.length; i++) {
					days[i] = String.valueOf(i);
				}
				AlertDialog.Builder dd = new AlertDialog.Builder(EditActivity.this);        
				dd.setTitle("请选择日期");
				dd.setItems(days, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	chooselist.get(2).value = days[which];
			        	setList(chooselist);
			        	if (which == 0)
			        		setDay(-1);
			        	else
			        		setDay(which);
			        	}
			        });            
			        dd.create().show();
				break;
			}
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Records must be loaded before getDefaultConfig, which reads records.get(recId).
		dateBox = DateBox.getInstance(this);
		dateBox.load();

		// 初始化
		records = dateBox.getRecords();
		getDefaultConfig();

		// 设置标题等
		TextView tvTitle = (TextView) findViewById(R.id.edit_title);
		tvTitle.setText(title);
		
        // 生成您的数据集合
		chooselist = new ArrayList<ChooseItem>();
		// Row texts mirror the field encodings: a negative year, month or day shows the
		// every-year, every-month or last-day label, and month is shown as month + 1.
		ChooseItem ci = new ChooseItem();
		ci.choose = "选择年份";
		ci.value = year < 0 ? "每年" : String.valueOf(year);
		chooselist.add(ci);
		ChooseItem ci1 = new ChooseItem();
		ci1.choose = "选择月份";
		ci1.value = month < 0 ? "每月" : String.valueOf(month + 1);
		chooselist.add(ci1);
		ChooseItem ci2 = new ChooseItem();
		ci2.choose = "选择日期";
		ci2.value = day < 0 ? "最后一天" : String.valueOf(day);
		chooselist.add(ci2);
		setList(chooselist);
		TextView tvColor = (TextView) findViewById(R.id.mark_color);
		// colorId comes from the record or defaults to 0. Each tap advances it and repaints the
		// swatch.
		tvColor.setBackgroundColor(COLORS[colorId]);
		tvColor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeColor();
				tvColor.setBackgroundColor(COLORS[colorId]);
			}
		});
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The title is read back from the view, so typed edits are used. An empty title only shows
		// an alert and keeps the screen open.
		if (item.getItemId() == R.id.action_ok) {
			
			// 取出数据并完成记录
			TextView tvTitle = (TextView) findViewById(R.id.edit_title);
			title = String.valueOf(tvTitle.getText());
			if (title.isEmpty()) {
				// 返回错误
		        new AlertDialog.Builder(this).setTitle("注意！")// 设置对话框标题
		        .setMessage("标题不能为空")// 设置显示的内容
		        .setPositiveButton("确定", null).show();// 在按键响应事件中显示此对话框
			} else {
				
				// 生成记录
				DateBox.DateRecord r;
				// A new record is appended to records, while an existing one is changed in place
				// at its index. Either way the whole list is then saved.
				if (recId < 0) {
					r = new DateBox.DateRecord();
					records.add(r);
				} else {
					r = records.get(recId);
				}
				r.title = title;
				r.year = year;
				r.month = month;
				r.day = day;
				r.colorId = colorId;
				
				dateBox.save(records);
				this.finish();
			}
		} else if (item.getItemId() == R.id.action_cancel) {
			String words = "确定删除这条记录吗？";
			// Cancel on an existing record asks to delete it; on a new record it asks whether to
			// discard the edit.
			if (recId < 0)
				words = "放弃编辑吗？";
	        new AlertDialog.Builder(this).setTitle("注意！")// 设置对话框标题
	        .setMessage(words)// 设置显示的内容
	        .setPositiveButton("是",new DialogInterface.OnClickListener() {
	        	@Override
	            public void onClick(DialogInterface dialog, int which) {// 添加确定按钮  
	        		// Removing by index shifts every later record down one position, so an index
	        		// held elsewhere for those records then points one place lower.
	        		if (recId >= 0) {
	        			records.remove(recId);
	        			dateBox.save(records);
	        		}
	        		finish();
	        }
	        }).setNegativeButton("取消", null).show();// 在按键响应事件中显示此对话框
		}
		// false is returned for every item, handled or not.
		return false;
	}


	/**
	 * Builds a new SimpleAdapter from chooselist on each call, binding choose and value to the row
	 * views. Callers change ChooseItem values first and then call this to show them.
	 */
	private void setList(List<ChooseItem> chooselist) {
		
		ListView chooseList = (ListView) findViewById(R.id.choose_list);
        // 生成动态数组，加入数据
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        for (ChooseItem ci:chooselist) {
        	HashMap<String, Object> map = new HashMap<String, Object>();
	        map.put("choose", ci.choose);
	        map.put("value", ci.value);
	        listItem.add(map);        	
		}
        TextView value = (TextView) getLayoutInflater()
        		.inflate(R.layout.item_edit, null).findViewById(R.id.value);
        value.setTextColor(COLORS[colorId]);

        // 生成适配器的Item和动态数组对应的元素
        SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, 
        		R.layout.item_edit,
        		new String[] {"choose", "value" },
		             new int[] { R.id.choose, R.id.value });
        chooseList.setAdapter(listItemAdapter);
        chooseList.setOnItemClickListener(itemListener);
	}


	/**
	 * id must be between 0 and COLORS.length - 1, or the array access throws.
	 */
	public static int getMarkColor(int id) {
		return COLORS[id];
	}
	
	private void changeColor() {
		// From the last index it wraps to 0. For example, with six colours, 5 becomes 0.
		colorId = (colorId + 1) % COLORS.length;
	}
	
	private void setYear(int year) {
		this.year = year;
	}

	private void setMonth(int month) {
		this.month = month;
	}

	private void setDay(int day) {
		this.day = day;
	}

	/**
	 * With no extras, or with recId below 0, the fields keep their initial values: a new record,
	 * every year, every month, day 1, colour 0 and a null title.
	 */
	private void getDefaultConfig() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			recId = b.getInt("recId", -1);
			if (recId >= 0) {
				DateBox.DateRecord r = records.get(recId);
				title = r.title;
				year = r.year;
				month = r.month;
				day = r.day;
				colorId = r.colorId;
			}
		}
	}

	private int getThisYear() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}
}
