/*
 * Tests adding, editing and deleting dates through EditActivity and the main list, plus the kept
 * display mode. Records are written through DateBox, and the main list is read back through row,
 * which reloads MainActivity first. A row's position follows the sorted order, while the record it
 * edits keeps its index in storage.
 */
package com.zenletec.bfd;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenletec.bfd.common.DataCenter;
import com.zenletec.bfd.common.DateBox;
import com.zenletec.bfdxm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.zenletec.bfd.TestApp.confirm;
import static com.zenletec.bfd.TestApp.message;
import static com.zenletec.bfd.TestApp.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * launchMain clears DateBox's singleton first, so each test starts from its own empty storage.
	 */
	private ActivityController<MainActivity> main = TestApp.launchMain();

	private EditActivity openEdit(Intent intent) {
		assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
	}

	/**
	 * Pausing and resuming makes MainActivity reload the list; the row is then built fresh from
	 * the adapter, whether or not it was laid out.
	 */
	private TextView row(int position, int id) {
		main.pause().resume();
		ListView list = main.get().findViewById(R.id.date_list);
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/**
	 * Static so that DateRulesTest can build records the same way; colorId is left at its default.
	 */
	static DateBox.DateRecord record(String title, int year, int month, int day) {
		DateBox.DateRecord r = new DateBox.DateRecord();
		r.title = title;
		r.year = year;
		r.month = month;
		r.day = day;
		return r;
	}

	@Test
	public void addRecordShowsItsRow() {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		shadowOf(main.get()).clickMenuItem(R.id.action_add);
		EditActivity edit = openEdit(shadowOf(main.get()).getNextStartedActivity());
		((EditText) edit.findViewById(R.id.edit_title)).setText("纪念日");
		ListView choose = edit.findViewById(R.id.choose_list);
		// choose_list rows 0, 1 and 2 open the repeat, month and day pickers. Both the month and
		// day lists are offset by one, so January is item 1 and day 5 is item 5.
		shadowOf(choose).performItemClick(0);
		pick(0); // 每年
		shadowOf(choose).performItemClick(1);
		pick(tomorrow.get(Calendar.MONTH) + 1);
		shadowOf(choose).performItemClick(2);
		pick(tomorrow.get(Calendar.DAY_OF_MONTH));
		// A tap on the mark color changes the record's color, which shows up below as mark color
		// 1.
		edit.findViewById(R.id.mark_color).performClick();
		shadowOf(edit).clickMenuItem(R.id.action_ok);
		assertTrue(edit.isFinishing());

		assertEquals("明天", row(0, R.id.tv_head).getText().toString());
		assertEquals("纪念日", row(0, R.id.tv_title).getText().toString());
		assertEquals(EditActivity.getMarkColor(1),
				((ColorDrawable) row(0, R.id.tv_head).getBackground()).getColor());
		// The start hint goes away once the list has a record.
		assertEquals(android.view.View.GONE, main.get().findViewById(R.id.tv_start).getVisibility());
	}

	@Test
	public void emptyTitleKeepsNothing() {
		EditActivity edit = openEdit(new Intent(main.get(), EditActivity.class));
		shadowOf(edit).clickMenuItem(R.id.action_ok);
		assertEquals("标题不能为空", message());
		assertFalse(edit.isFinishing());
		assertTrue(new DateBox(edit).load().isEmpty());
		assertTrue(edit.onNavigateUp()); // Up leads back to the main screen
		assertEquals(MainActivity.class.getName(), edit.getParentActivityIntent().getComponent().getClassName());
	}

	/**
	 * Stores the later record at index 0 and the nearer one, colored 3, at index 1. The list
	 * therefore shows "近" in row 0 while its record id is 1.
	 */
	private void keepTwo() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		List<DateBox.DateRecord> list = new ArrayList<DateBox.DateRecord>();
		list.add(record("远", year + 2, 0, 1));
		list.add(record("近", year + 1, 0, 1));
		list.get(1).colorId = 3;
		new DateBox(main.get()).save(list);
	}

	@Test
	public void tapRowEditsThatRecordInPlace() {
		keepTwo();
		TextView title = row(0, R.id.tv_title);
		assertEquals("近", title.getText().toString());
		// Row 0 belongs to record 1, so the edit must open and then overwrite index 1; the check
		// on kept.get(1) would fail if the row position were used instead.
		shadowOf((ListView) main.get().findViewById(R.id.date_list)).performItemClick(0);
		EditActivity edit = openEdit(shadowOf(main.get()).getNextStartedActivity());
		EditText editTitle = edit.findViewById(R.id.edit_title);
		assertEquals("近", editTitle.getText().toString());
		ListView choose = edit.findViewById(R.id.choose_list);
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// The edit screen shows the stored year as it is, and month 0 and day 1 as "1" and "1".
		assertEquals(String.valueOf(year), value(choose, 0));
		assertEquals("1", value(choose, 1));
		assertEquals("1", value(choose, 2));
		assertEquals(EditActivity.getMarkColor(3),
				((ColorDrawable) edit.findViewById(R.id.mark_color).getBackground()).getColor());
		editTitle.setText("更近");
		shadowOf(edit).clickMenuItem(R.id.action_ok);

		assertEquals("更近", row(0, R.id.tv_title).getText().toString());
		List<DateBox.DateRecord> kept = new DateBox(edit).load();
		assertEquals(2, kept.size());
		assertEquals("更近", kept.get(1).title);
		assertEquals(3, kept.get(1).colorId);
	}

	private static String value(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.value)).getText().toString();
	}

	@Test
	public void cancelDeletesExistingAndDropsNew() {
		keepTwo();
		// Cancelling an existing record (recId 0 is "远") asks to delete it, and confirming leaves
		// only "近" in storage.
		EditActivity edit = openEdit(new Intent(main.get(), EditActivity.class).putExtra("recId", 0));
		shadowOf(edit).clickMenuItem(R.id.action_cancel);
		assertEquals("确定删除这条记录吗？", message());
		confirm();
		assertTrue(edit.isFinishing());
		assertEquals("近", row(0, R.id.tv_title).getText().toString());
		assertEquals(1, new DateBox(edit).load().size());

		// Without a recId the record is new, so cancelling only discards the draft and storage
		// keeps its single record.
		edit = openEdit(new Intent(main.get(), EditActivity.class));
		((EditText) edit.findViewById(R.id.edit_title)).setText("草稿");
		shadowOf(edit).clickMenuItem(R.id.action_cancel);
		assertEquals("放弃编辑吗？", message());
		confirm();
		assertTrue(edit.isFinishing());
		assertEquals(1, new DateBox(edit).load().size());
	}

	@Test
	public void dateModeSwitchIsKept() {
		keepTwo();
		assertTrue(row(0, R.id.tv_head).getText().toString().endsWith(" 天"));
		// Menu item 2 switches to date mode. The nearer record is in a later year, so its head
		// shows the year as well.
		TestApp.clickMenu(main.get(), 2);
		assertEquals("当前模式：日期", TestApp.menuText(main.get(), 2, R.id.menu_desc).getText().toString());
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		assertEquals(year + ".1.1", row(0, R.id.tv_head).getText().toString());

		// A new MainActivity reads mode 1 back from DataCenter, and a second tap switches back to
		// countdown.
		MainActivity again = TestApp.launchMain().get();
		assertEquals(1, new DataCenter(again).getShowMode());
		assertEquals("当前模式：日期", TestApp.menuText(again, 2, R.id.menu_desc).getText().toString());
		TestApp.clickMenu(again, 2);
		assertEquals("当前模式：倒计日", TestApp.menuText(again, 2, R.id.menu_desc).getText().toString());
	}
}
