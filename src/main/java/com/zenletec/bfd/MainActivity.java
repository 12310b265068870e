/*
 * Runs the main screen of a countdown-day app: a header board showing a life timer from the saved
 * birthday, a sorted list of date records, a sliding side menu and an ad banner. onResume rebuilds
 * the header, the menu and the list from DataCenter and DateBox each time, so changes made in
 * EditActivity or UserActivity show when the user comes back. Menu items lead to login, a header
 * picture picked through onActivityResult, a date display mode switch, cloud save and import, and
 * screenshot sharing. Cloud calls go through CloudAgent, whose replies reach the static
 * ResponseHandler as messages carrying a "code" and a "body". That handler closes the progress
 * dialog opened by the request and refreshes the screen.
 */
package com.zenletec.bfd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zenletec.bfd.ad.AutoAdv;
import com.zenletec.bfd.common.CloudAgent;
import com.zenletec.bfd.common.DataCenter;
import com.zenletec.bfd.common.DateBox;
import com.zenletec.bfd.common.DateCalculator;
import com.zenletec.bfd.common.Utils;
import com.zenletec.bfd.common.WechatShare;
import com.zenletec.bfdxm.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MainActivity extends SlidingFragmentActivity {

	/**
	 * Built in onCreate; the banner it shows fills ad_layout, which snap hides for the length of a
	 * capture.
	 */
	private AutoAdv autoAdv;
	private DataCenter dataCenter;
	private DateBox dateBox;
	private CloudAgent cloudAgent;
	private DayListView dayListView;
	/**
	 * Set by setCloudRecords or getCloudRecords and dismissed by ResponseHandler when the reply
	 * arrives.
	 */
	private ProgressDialog progressDialog;
	private HeadBoardView headBoardView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().show();
		dayListView = (DayListView) findViewById(R.id.day_list);
		headBoardView = (HeadBoardView) findViewById(R.id.head_board);
		headBoardView.setOnClickListener(headBoardListener);
		// Reloads the header picture that onActivityResult saved to the cache dir; when no file is
		// there the decode gives null and the header keeps its default look.
		Bitmap bmp = BitmapFactory.decodeFile(getCacheDir() + "/" + HB_BMP_FILE);
		if (bmp != null)
			headBoardView.setBackgroudBitmap(bmp);
		// 定位菜单
		setBehindContentView(R.layout.view_slidingmenu);
		setSlidingActionBarEnabled(false);
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setFadeDegree(0.35f);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindOffsetRes(R.dimen.behind_offset);
		// 初始化对象
		cloudAgent = new CloudAgent(mResponseHandler);
		dataCenter = new DataCenter(this);
		dateBox = new DateBox(this);
		autoAdv = new AutoAdv(this);
		autoAdv.showBanner(R.id.ad_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadHeadView();
		loadMenu();
		loadRecords();
	}

	private void loadRecords() {
		// Sorts the loaded records by the current show mode and keeps the result in dayList, so a
		// mode change only needs another call to this method.
		List<DateBox.DateRecord> records = dateBox.load();
		dayList = dateBox.sortItems(records, dataCenter.getShowMode());
		dayListView.setDayList(dayList);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// action_add is the only item acted on, yet every item is reported as handled.
		int id = item.getItemId();
		if (id == R.id.action_add)
			startActivity(new Intent().setClass(this, EditActivity.class));
		return true;
	}

	// 设定菜单条目
	private void setMenu(List<MyMenuItem> list) {
		// Builds a new adapter on each call, so a changed menulist shows only after it is passed
		// here again.
		ListView menuList = (ListView) findViewById(R.id.menu_list);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		Iterator<MyMenuItem> it = list.iterator();
		while (it.hasNext()) {
			MyMenuItem item = it.next();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("iconRes", item.iconRes);
			map.put("title", item.title);
			map.put("desc", item.desc);
			listItem.add(map);
		}
		// The keys and view ids pair up by position: iconRes goes to menu_icon, title to
		// menu_title and desc to menu_desc.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
				R.layout.item_menu,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "iconRes", "title", "desc" },
				// ImageItem的XML文件里面的一个ImageView,两个TextView ID
				new int[] { R.id.menu_icon, R.id.menu_title, R.id.menu_desc });
		// 添加并且显示
		menuList.setAdapter(listItemAdapter);
		menuList.setOnItemClickListener(menuListener);
	}

	// 定义菜单选项
	public static class MyMenuItem {
		public int iconRes;
		public String title;
		public String desc;
	}

	private List<MyMenuItem> menulist;

	// 加载菜单选项
	private void loadMenu() {
		// Item order here must match the positions in menuListener: 0 login, 1 header picture, 2
		// mode switch, 3 save, 4 import, 5 share, 6 about. Case 2 also edits menulist.get(2)
		// directly.
		menulist = new ArrayList<MyMenuItem>();
		MyMenuItem item;
		// 登录
		item = new MyMenuItem();
		item.iconRes = R.drawable.menu_login;
		String user = dataCenter.getUsername();
		Calendar birth = dataCenter.getBirthday();
		// The user counts as logged in only when both a username and a birthday are stored.
		if (user == null || birth == null) {
			item.title = "登录";
			item.desc = "当前未登录";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd",
					Locale.CHINA);
			item.title = user;
			item.desc = "生日：" + sdf.format(birth.getTimeInMillis());
		}
		menulist.add(item);
		// 标题栏背景图
		item = new MyMenuItem();
		item.iconRes = R.drawable.menu_changebg;
		item.title = "标题栏背景图";
		item.desc = "选择本地图片更换";
		menulist.add(item);
		// 日期样式切换
		item = new MyMenuItem();
		item.iconRes = R.drawable.menu_switch;
		item.title = "日期模式切换";
		item.desc = "当前模式：" + DateCalculator.MODE_NAMES[dataCenter.getShowMode()];
		menulist.add(item);
		// 上次同步的时间
		String sync = "无";
		// A sync time of zero or less means no save has succeeded yet, so the item reads "无".
		long synctime = dataCenter.getSynctime();
		if (synctime > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd",
					Locale.CHINA);
			sync = sdf.format(synctime);
		}
		// 保存到云端
		item = new MyMenuItem();
		item.iconRes = R.drawable.menu_upload;
		item.title = "保存到云端";
		item.desc = "上次：" + sync;
		menulist.add(item);
		// 从云端下载
		item = new MyMenuItem();
		item.iconRes = R.drawable.menu_download;
		item.title = "从云端导入";
		item.desc = "将云端保存的倒计日列表导入本地";
		menulist.add(item);
		// 截屏分享
		item = new MyMenuItem();
		item.iconRes = R.drawable.menu_share;
		item.title = "截屏分享";
		item.desc = "分享到微信朋友圈";
		menulist.add(item);
		// 关于
		item = new MyMenuItem();
		item.iconRes = R.drawable.ic_launcher;
		item.title = "关于";
		item.desc = "版本：" + Utils.getVersionName(this);
		menulist.add(item);
		this.setMenu(menulist);
	}

	// 菜单事件监听
	private AdapterView.OnItemClickListener menuListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent;
			switch (position) {
			case 0: // 登录
				intent = new Intent().setClass(MainActivity.this,
						UserActivity.class);
				startActivity(intent);
				break;
			case 1: // 修改标题图片
				// Closes the sliding menu before the picker opens; the picked image comes back
				// through onActivityResult.
				getSlidingMenu().toggle();
				intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 1 is the only one this activity starts.
				startActivityForResult(intent, 1);
				break;
			case 2: // 日期样式切换
				int mode = dataCenter.getShowMode();
				// Cycles through the modes and wraps to 0 after the last one. With two names,
				// mode 1 becomes 0. This keeps the saved mode a valid index into MODE_NAMES.
				dataCenter.saveShowMode((++mode) % DateCalculator.MODE_NAMES.length);
				menulist.get(2).desc = "当前模式："
						+ DateCalculator.MODE_NAMES[dataCenter.getShowMode()];
				setMenu(menulist);
				loadRecords();
				break;
			case 3:
				// Without a stored username the upload is not sent and only a notice is shown.
				if (dataCenter.getUsername() == null) {
					showInfo("尚未登录！");
				} else {
					setCloudRecords();
				}
				break;
			case 4:
				if (dataCenter.getUsername() == null) {
					showInfo("尚未登录！");
				} else {
					// Asks first because a successful import replaces the local list through
					// dateBox.setJson.
					new AlertDialog.Builder(MainActivity.this)
							.setTitle("注意")
							.setMessage("本地倒计日列表将会被覆盖，确定从云端导入？")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											getCloudRecords();
										}
									}).setNegativeButton("取消", null).show();

				}
				break;
			case 5:
				final String[] choices = { "仅截屏", "截屏并发送到微信朋友圈" };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setTitle("请选择");
				builder.setItems(choices, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The screen is captured once the user picks an option, and the same
						// bitmap serves both choices.
						Bitmap bmp = snap();
						if (which == 0) {
							String filename = getSaveFilename();
							if (!saveBitmap(bmp, filename)) {
								showInfo("截图保存出错！");
								return;
							}
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(
									filename)), "image/*");
							startActivity(intent);
						} else if (which == 1) {
							WechatShare wechat = new WechatShare(
									MainActivity.this);
							wechat.shareImageToWechatTimeline(bmp);
						}
					}
				});
				builder.create().show();
				break;
			case 6:
				// The about text comes from a string resource, while the menu item shows the
				// version name from Utils.
				String versionInfo = MainActivity.this.getResources().getString(
						R.string.vesion_info);
				new AlertDialog.Builder(MainActivity.this).setTitle("关于")
						.setMessage(versionInfo).setPositiveButton("确认", null)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shared by headBoardListener and loadHeadView, so a mode chosen by tapping stays in effect
	 * when onResume redraws the header.
	 */
	private int lifeTimerMode = HeadBoardView.MODE_NORMAL;
	private View.OnClickListener headBoardListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the birthday again on every tap so a login done in UserActivity takes effect;
			// with no birthday the tap opens UserActivity and leaves the mode unchanged.
			birthday = dataCenter.getBirthday();
			if (birthday == null) {
				Intent intent = new Intent().setClass(MainActivity.this,
						UserActivity.class);
				startActivity(intent);
			} else {
				// This toggles between the normal and in-days modes. Any other value is passed on
				// unchanged.
				switch (lifeTimerMode) {
				case HeadBoardView.MODE_NORMAL:
					lifeTimerMode = HeadBoardView.MODE_INDAYS;
					break;
				case HeadBoardView.MODE_INDAYS:
					lifeTimerMode = HeadBoardView.MODE_NORMAL;
					break;
				}
				headBoardView.setLifeTimer(lifeTimerMode, birthday);
			}
		}
	};

	// 处理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.getSlidingMenu().toggle();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Menu toggles the sliding menu and back closes the activity; other keys, such as volume,
		// go on to the system.
		return true;
	}

	// 截屏
	private Bitmap snap() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_root);
		LinearLayout adlo = (LinearLayout) findViewById(R.id.ad_layout);
		// The ad banner is hidden so it stays out of the capture and is shown again before
		// returning.
		adlo.setVisibility(View.INVISIBLE);
		layout.setDrawingCacheEnabled(true);
		layout.buildDrawingCache();
		// Takes a bitmap from the drawing cache before the cache is turned off on the next line.
		Bitmap bmp = Bitmap.createBitmap(layout.getDrawingCache());
		layout.setDrawingCacheEnabled(false);
		adlo.setVisibility(View.VISIBLE);
		return bmp;
	}

	private String getSaveFilename() {
		// The folder sits in external storage; mkdir creates only this last folder level.
		String cache = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/cardiograph";
		File path = new File(cache);
		if (path.exists() == false) {
			path.mkdir();
		}
		// Names have a resolution of one second, so two captures in the same second get the same
		// name and the second one overwrites the first.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
				Locale.CHINA);
		return cache + "/" + sdf.format(new Date()) + ".png";
	}

	/**
	 * Returns false when the file cannot be opened or written; the caller decides whether to show
	 * an error.
	 */
	private boolean saveBitmap(Bitmap bmp, String filename) {
		File f = new File(filename);
		FileOutputStream out;
		try {
			out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Name of the header picture inside the cache dir, written by onActivityResult and read in
	 * onCreate.
	 */
	static final String HB_BMP_FILE = "headboard.png";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks change nothing. Any failure in the block, including missing data or an
		// unreadable stream, ends in the same error notice.
		if (resultCode == RESULT_OK) {
			Uri originalUri = data.getData();
			ContentResolver cr = this.getContentResolver();
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				InputStream in = cr.openInputStream(originalUri);
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				// The first decode reads only the width, so a large picture is never loaded whole.
				// The sample size is that width divided by 480 and rounded up: 1920 px gives
				// (1920+479)/480 = 4, 1000 px gives 3, and anything up to 480 px gives 1.
				options.inSampleSize = (options.outWidth + 479) / 480;
				options.inJustDecodeBounds = false;
				in = cr.openInputStream(originalUri);
				Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
				in.close();
				if (bmp == null) { // not a picture: the header keeps the one it shows
					throw new IOException();
				}
				headBoardView.setBackgroudBitmap(bmp);
				// A copy kept in the cache lets onCreate restore the picture on the next start.
				saveBitmap(bmp, getCacheDir() + "/" + HB_BMP_FILE);
			} catch (Exception e) {
				showInfo("图片加载出错！");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private List<DateBox.DateItem> dayList;
	private Calendar birthday;

	private void loadHeadView() {
		this.birthday = dataCenter.getBirthday();
		// Without a birthday the header shows its initial state instead of a timer.
		if (this.birthday == null) {
			headBoardView.setLifeTimerInit();
		} else {
			headBoardView.setLifeTimer(lifeTimerMode, birthday);
		}
	}

	private ResponseHandler mResponseHandler = new ResponseHandler(this);

	/**
	 * Static, holding the activity through an explicit field, and handled on the thread whose
	 * looper it was built on, which is the UI thread when the activity is created there.
	 */
	private static class ResponseHandler extends Handler {
		private MainActivity activity;

		public ResponseHandler(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every response closes the dialog opened by setCloudRecords or getCloudRecords. Only
			// the save and import ids show a result; any other id only dismisses and logs.
			activity.progressDialog.dismiss();
			// Bundle.getInt gives 0 when no code was put in, which falls through to the failure
			// branch.
			int code = msg.getData().getInt("code");
			String body = msg.getData().getString("body");
			Log.d("response", "code[" + code + "] body = " + body);
			switch (msg.what) {
			case CloudAgent.MSGID_SETRECORDS:
				// 200 counts as success; 601 and 602 ask the user to log in again, for an unknown
				// user and a wrong password.
				if (code == 200) {
					activity.dataCenter.setSynctime(System.currentTimeMillis());
					activity.showInfo("保存成功！");
					// Rebuilds the menu so the save item shows the new sync date.
					activity.loadMenu();
				} else if (code == 601) {
					activity.showInfo("用户不存在！请重新登录。");
				} else if (code == 602) {
					activity.showInfo("密码错误！请重新登录。");
				} else {
					activity.showInfo("保存失败！");
				}
				break;
			case CloudAgent.MSGID_GETRECORDS:
				if (code == 200) {
					Gson gson = new Gson();
					// Gson returns null for an empty body, which is reported as a parse failure
					// and leaves the local list unchanged.
					CloudAgent.GetRecordsResponseInfo resp = gson.fromJson(body,
							CloudAgent.GetRecordsResponseInfo.class);
					if (resp == null) {
						activity.showInfo("数据解析失败！");
					} else {
						activity.dateBox.setJson(resp.records);
						activity.showInfo("导入成功！");
						// Reloads so the list shows the imported records sorted by the current
						// mode.
						activity.loadRecords();
					}
				} else if (code == 601) {
					activity.showInfo("用户不存在！请重新登录。");
				} else if (code == 602) {
					activity.showInfo("密码错误！请重新登录。");
				} else {
					activity.showInfo("导入失败！");
				}
				break;
			}
		}
	}

	public void setCloudRecords() {
		String un = dataCenter.getUsername();
		String pwd = dataCenter.getPassword();
		// Sends the whole local list as one JSON string, read through DateBox.getInstance.
		String records = DateBox.getInstance(this).getJson();
		cloudAgent.setRecords(un, pwd, records);
		// The dialog cannot be cancelled, so the user waits until ResponseHandler dismisses it.
		progressDialog = ProgressDialog
				.show(this, "请稍候", "正在保存...", true, false);
	}

	public void getCloudRecords() {
		String un = dataCenter.getUsername();
		String pwd = dataCenter.getPassword();
		// Only asks for the records; the reply is applied in ResponseHandler after the user
		// confirms the overwrite in menuListener.
		cloudAgent.getRecords(un, pwd);
		progressDialog = ProgressDialog
				.show(this, "请稍候", "正在获取...", true, false);
	}

	/**
	 * Every notice in this activity uses this dialog, with the same title and a single confirm
	 * button.
	 */
	private void showInfo(String words) {
		new AlertDialog.Builder(MainActivity.this).setTitle("注意")
				.setMessage(words)
				.setPositiveButton("确认", null)
				.show(); 
	}
}
