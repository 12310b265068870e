/*
 * Lets the user either log in or register an account, switched by a check box that also reveals
 * the birthday pickers needed for registration. The year, month and day pickers write into the
 * shared calendar and the birth_* fields. The commit button validates the input, hands the request
 * to CloudAgent and shows a progress dialog that cannot be cancelled. ResponseHandler later
 * receives the result on the UI thread. On success the credentials, birthday, sync time and any
 * records from login are saved through DataCenter and DateBox, and the activity finishes once the
 * user acknowledges the message.
 */
package com.zenletec.bfd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenletec.bfd.common.CloudAgent;
import com.zenletec.bfd.common.DataCenter;
import com.zenletec.bfd.common.DateBox;
import com.zenletec.bfdxm.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UserActivity extends Activity {
	private EditText editUsername;
	private EditText editPassword;
	private TextView tvBirthday;
	private Button btnMonth;
	private Button btnYear;
	private Button btnDate;
	private Button btnCommit;
	private String username;
	private String password;
	private String records;
	/**
	 * True while the check box is in registration mode; the commit button reads it to choose
	 * between register and login.
	 */
	private boolean check = false;
	/**
	 * Shared by the three pickers: the year and month set here decide how many days the day picker
	 * offers, and at commit the whole birthday is written into it before it is sent.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * -1 marks a part not yet chosen, and commit refuses to register while any part is negative;
	 * birth_month is zero-based like Calendar.MONTH.
	 */
	private int birth_year = -1;
	private int birth_month = -1;
	private int birth_day = -1;
	/**
	 * Stays 0 unless a login response supplies it, so a registration saves 0.
	 */
	private long synctime = 0;
	private ProgressDialog progressDialog;
	/**
	 * Built as a field initializer on the UI thread, so every message it receives is handled on
	 * that thread.
	 */
	private ResponseHandler mResponseHandler = new ResponseHandler(this);
	private CloudAgent cloudAgent;
	private CheckBox checkChoice;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	
		cloudAgent = new CloudAgent(mResponseHandler);

		checkChoice = (CheckBox) findViewById(R.id.check_choice);
		editUsername = (EditText) findViewById(R.id.edit_username);
		editPassword = (EditText) findViewById(R.id.edit_password);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnYear = (Button) findViewById(R.id.btn_year);
		btnMonth = (Button) findViewById(R.id.btn_month);
		btnDate = (Button) findViewById(R.id.btn_date);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		
		checkChoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean check) {
				if (check) {
					tvBirthday.setVisibility(View.VISIBLE);
					btnYear.setVisibility(View.VISIBLE);
					btnMonth.setVisibility(View.VISIBLE);
					btnDate.setVisibility(View.VISIBLE);
					btnCommit.setText("注册");
					editUsername.setHint("注册用户名");
					editPassword.setHint("设置密码");
				} else {
					tvBirthday.setVisibility(View.GONE);
					btnYear.setVisibility(View.GONE);
					btnMonth.setVisibility(View.GONE);
					btnDate.setVisibility(View.GONE);
					btnCommit.setText("登录");
					editUsername.setHint("用户名");
					editPassword.setHint("密码");
				}
				UserActivity.this.check = check;
			}
		});
		
		btnYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Lists years newest first, with index i holding thisyear - i, so which = 3 gives
				// three years before now; the list has thisyear - 1900 entries, so its last entry
				// is 1901.
				final int thisyear = Calendar.getInstance().get(Calendar.YEAR);
				String[] years = new String[thisyear - 1900];
				for (int i=0 ; i<years.length ; ++i)
					years[i] = String.valueOf(thisyear - i);
				AlertDialog.Builder builder = new AlertDialog.Builder(UserActivity.this);
				builder.setTitle("请选择年份");
				builder.setItems(years, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int which) {
						birth_year = thisyear - which;
						calendar.set(Calendar.YEAR, birth_year);
						btnYear.setText(years[which]);
					}
				});
				builder.create().show();
			}
		});				
		btnMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String[] months = new String[12];
				for (int i=0 ; i<months.length ; ++i)
					months[i] = String.valueOf(i + 1);
				AlertDialog.Builder builder = new AlertDialog.Builder(UserActivity.this);
				builder.setTitle("请选择月份");
				builder.setItems(months, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int which) {
						birth_month = which;
						// 先定到1号，避免月份切换时溢出到下个月
						calendar.set(Calendar.DATE, 1);
						calendar.set(Calendar.MONTH, birth_month);
						btnMonth.setText(months[which]);
					}
				});
				builder.create().show();
			}
		});
		btnDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The day count follows the year and month already in calendar, for example 28 for
				// February of a non-leap year or 31 for January, so the year and month should be
				// picked first.
				final int count = calendar.getActualMaximum(Calendar.DATE);
				String[] days = new String[count];
				for (int i=0 ; i<days.length ; ++i)
					days[i] = String.valueOf(i + 1);
				AlertDialog.Builder builder = new AlertDialog.Builder(UserActivity.this);
				builder.setTitle("请选择日期");
				builder.setItems(days, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int which) {
						// which is zero-based, so the first entry gives day 1.
						birth_day = which+1;
						calendar.set(Calendar.DATE, birth_day);
						btnDate.setText(days[which]);
					}
				});
				builder.create().show();
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 获取用户名和密码
				username = String.valueOf(editUsername.getText());
				password = String.valueOf(editPassword.getText());
				if (username.isEmpty() || password.isEmpty()) {
					showInfo("请填写用户名和密码");
					return;
				}
				if (check) {	// 注册
					if (birth_year<0 || birth_month<0 || birth_day<0) {
						showInfo("请输入你的生日，包括年月日。");						
						return;
					}
					// Rebuilds the full date from the stored fields, because any later month pick
					// has reset the calendar's day to 1.
					calendar.set(birth_year, birth_month, birth_day); // the birthday that is saved
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
					new AlertDialog.Builder(UserActivity.this)
						.setTitle("确认注册？")
						.setMessage("你的注册用户名为：" + username + "， 生日为：" + sdf.format(calendar.getTimeInMillis()))
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The request goes out before the dialog is assigned, but
								// ResponseHandler runs on the UI thread and cannot dismiss the
								// dialog until this callback returns. The dialog cannot be
								// cancelled, so only a response closes it.
								cloudAgent.register(username, password, calendar);
								progressDialog = ProgressDialog.show(UserActivity.this, "请稍候", "正在注册...", true, false);
							}
						})
						.setNegativeButton("取消", null).show();
				}
				else {	// 登录
					cloudAgent.login(username, password);
					progressDialog = ProgressDialog.show(UserActivity.this, "请稍候", "正在登录...", true, false);
				}
			}
		});
	}
	/**
	 * Saves the current fields. After a registration, records is still null and synctime is 0,
	 * while a login fills both from the response before this runs.
	 */
	private void saveUserInfo() {
		DataCenter dataCenter = new DataCenter(this);
		dataCenter.setUsername(username);
		dataCenter.setPassword(password);
		dataCenter.setBirthday(birth_year, birth_month, birth_day);
		dataCenter.setSynctime(synctime);
		DateBox dateBox = DateBox.getInstance(this);
		dateBox.setJson(records);
	}
	private void showInfo(String words) {
		new AlertDialog.Builder(UserActivity.this)
			.setTitle("注意！").setMessage(words).setPositiveButton("确认", null).show();
	}
	/**
	 * Like showInfo, but closes the activity once the user acknowledges; it is used only after a
	 * successful register or login.
	 */
	private void showInfoExit(String words) {
		new AlertDialog.Builder(UserActivity.this)
		.setTitle("注意！").setMessage(words).setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				}).show();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user, menu);
		return true;
	}
	/**
	 * A static nested class that holds an explicit reference to the activity instead of an
	 * implicit outer one.
	 */
	private static class ResponseHandler extends Handler {
		private UserActivity activity;
		public ResponseHandler(UserActivity activity) {
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			// Every response, including a failure, first closes the progress dialog opened by the
			// commit button.
			activity.progressDialog.dismiss();
			int code = msg.getData().getInt("code");
			String body = msg.getData().getString("body");
			Log.d("response", "code[" + code + "] body = " + body);
			// msg.what tells which request answered. Code 601 means a taken name for register but
			// an unknown user for login.
			switch (msg.what) {
			case CloudAgent.MSGID_REGISTER:	// 注册
				if (code == 200)
					{
						activity.saveUserInfo();
						activity.showInfoExit("注册成功！");
					}
				else if (code == 601)
					activity.showInfo("用户名已存在，请选择其他名字！");
				else
					activity.showInfo("注册失败！");
				break;
			case CloudAgent.MSGID_LOGIN:	// 登录
				if (code == 200) {	// 成功
					CloudAgent.LoginResponseInfo resp = new Gson().fromJson(body, CloudAgent.LoginResponseInfo.class);
					// Gson yields null for an empty body, and that case is treated as a failed
					// login.
					if (resp == null) {
						activity.showInfo("登录失败！");
						break;
					}
					activity.birth_year = resp.birth.year;
					// The response month is one-based; subtracting 1 matches the zero-based
					// birth_month used by the pickers and passed to DataCenter.
					activity.birth_month = resp.birth.month-1;
					activity.birth_day = resp.birth.day;
					// Scaled by 1000 before storing, so 1500 becomes 1500000.
					activity.synctime = resp.synctime * 1000L;
					activity.records = resp.records;
					activity.saveUserInfo();
					activity.showInfoExit("登录成功，欢迎回来！");
				} else if (code == 601)
					activity.showInfo("用户不存在！");
				else if (code == 602)
					activity.showInfo("密码错误！");
				else
					activity.showInfo("登录失败！");
				break;
			}
		}
	}
}
