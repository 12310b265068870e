/*
 * Custom layout that inflates a list screen, turns DateBox.DateItem objects into rows, and opens
 * EditActivity when a row is tapped. setDayList fills the list. It rebuilds listItem, which the
 * click listener later reads by row position, so each position maps to the item at that index.
 * DayListAdapter draws each row from its map and paints the head text's background with the item's
 * colour. The start hint views are shown when the list is empty and hidden otherwise.
 */
package com.zenletec.bfd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenletec.bfd.common.DateBox;
import com.zenletec.bfdxm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayListView extends RelativeLayout {
	
	/**
	 * Row maps built by setDayList, one per DateItem in input order, so a list position maps
	 * straight to its item. The click listener is installed by setDayList, so it only runs after
	 * this list is set.
	 */
	private List<HashMap<String, Object>> listItem;

	// 点击事件监听器
	private AdapterView.OnItemClickListener recordListener =  new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// Only a row whose id is a non-negative Integer opens the editor. The id is sent as
			// the "recId" extra, which EditActivity uses as an index into its record list: id 2
			// edits the third record, and id -1 does nothing.
			Object ido = listItem.get(position).get("id");
			if (ido != null) {
				Integer id = (Integer) ido;
				if (id >= 0) {
					Bundle b = new Bundle();
					b.putInt("recId", id);
					Intent intent = new Intent();
					intent.putExtras(b);
					getContext().startActivity(intent.setClass(getContext(),
							EditActivity.class));
				}
			}
		}
	};

	public DayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, so the later
        // findViewById calls find date_list, tv_start and tv_start_menu.
        inflater.inflate(R.layout.view_daylist, this);
	}
	
	public void setDayList(List<DateBox.DateItem> rs) {
		// 生成您的数据集合
		ListView dlv = (ListView) findViewById(R.id.date_list);
		// A fresh list on each call, so rows from an earlier call are dropped rather than
		// appended.
		listItem = new ArrayList<HashMap<String, Object>>();
        for (DateBox.DateItem d : rs) {
        	HashMap<String, Object> map = new HashMap<String, Object>();
        	// All four values are stored, but the from/to arrays bind only head and title; color
        	// is read directly in DayListAdapter.getView.
        	map.put("id", d.id);
        	map.put("head", d.head);
        	map.put("color", d.color);
        	map.put("title", d.title);
	        listItem.add(map);        	
		}
        // 生成适配器的Item和动态数组对应的元素
        SimpleAdapter listItemAdapter = 
        		new DayListAdapter(getContext(), listItem, R.layout.item_day, 
        				new String[] {"head", "title" },
    		             new int[] { R.id.tv_head, R.id.tv_title });
		dlv.setAdapter(listItemAdapter);
		dlv.setOnItemClickListener(recordListener);

    	// 无记录时显示提示
		TextView tvStart = (TextView) findViewById(R.id.tv_start);
		TextView tvStartMenu = (TextView) findViewById(R.id.tv_start_menu);
        // The hints follow the input list, so an empty rs gives an empty list with both hints
        // visible.
        if (rs.isEmpty()) {
        	tvStart.setVisibility(View.VISIBLE);
        	tvStartMenu.setVisibility(View.VISIBLE);
        } else {
        	tvStart.setVisibility(View.GONE);
        	tvStartMenu.setVisibility(View.GONE);
        }
	}

	/**
	 * 自定义适配器
	 */
	public static class DayListAdapter extends SimpleAdapter {
		/**
		 * The adapter keeps its own references to the rows and the row layout so getView can read
		 * a row by position and inflate it directly.
		 */
		private List<? extends Map<String,?>> data;
		private int resource;
		private LayoutInflater inflater;

		public DayListAdapter(Context context, 
				List<? extends Map<String,?>> data,
	            int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			inflater = (LayoutInflater)context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			this.resource = resource;
			this.data = data;
		}

		/**
		 * Inflates a new row view on every call and fills tv_head and tv_title by hand instead of
		 * through the superclass binding, so the head can also get its background colour.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// "color" must be a non-null Integer, or unboxing fails at setBackgroundColor.
			Map<String, ?> inst = data.get(pos);
			String head = (String) inst.get("head");
			Integer color = (Integer) inst.get("color");
			String title = (String) inst.get("title");

            // Inflated with a null parent, so the row's root layout parameters are not resolved
            // against the list.
            View lr = inflater.inflate(resource, null);

            TextView tvHead = (TextView) lr.findViewById(R.id.tv_head);
            tvHead.setText(head);
            tvHead.setBackgroundColor(color);

            TextView tvTitle = (TextView) lr.findViewById(R.id.tv_title);
            tvTitle.setText(title);

			return lr;
		}
	}
}
