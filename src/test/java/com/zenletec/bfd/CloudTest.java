/*
 * Robolectric tests of the account features: registering and logging in through UserActivity,
 * saving and importing the date list, the header's life timer, the ad banner choice and the
 * password hash. Every test gets a fresh MainActivity from TestApp.launchMain, which also makes
 * sure the shared CloudServer is running. Replies from the cloud arrive on other threads and reach
 * the main looper as messages, so checks that depend on them go through reply or TestApp.call,
 * which idle the looper until the answer shows up. Account names carry System.nanoTime so they
 * never clash with accounts left on the server by earlier tests.
 */
package com.zenletec.bfd;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenletec.bfd.ad.AutoAdv;
import com.zenletec.bfd.common.CloudAgent;
import com.zenletec.bfd.common.DataCenter;
import com.zenletec.bfd.common.DateBox;
import com.zenletec.bfd.common.DateCalculator;
import com.zenletec.bfd.common.Utils;
import com.zenletec.bfdxm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static com.zenletec.bfd.TestApp.call;
import static com.zenletec.bfd.TestApp.clickMenu;
import static com.zenletec.bfd.TestApp.confirm;
import static com.zenletec.bfd.TestApp.dialog;
import static com.zenletec.bfd.TestApp.idleUntil;
import static com.zenletec.bfd.TestApp.menuText;
import static com.zenletec.bfd.TestApp.message;
import static com.zenletec.bfd.TestApp.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {

	private ActivityController<MainActivity> main = TestApp.launchMain();
	/**
	 * Thirty years before the current year; the registration test shows that item 30 of the year
	 * list yields exactly this year.
	 */
	private final int year = Calendar.getInstance().get(Calendar.YEAR) - 30;

	/**
	 * Menu item 0 only records an intent under Robolectric, so the started intent is checked and
	 * then built into a real UserActivity by hand.
	 */
	private UserActivity openUser() {
		clickMenu(main.get(), 0);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UserActivity.class, intent).setup().get();
	}

	/**
	 * Fills both fields and taps commit; in registration mode this opens the birthday check,
	 * otherwise it sends a login request.
	 */
	private void commit(UserActivity user, String name, String password) {
		((EditText) user.findViewById(R.id.edit_username)).setText(name);
		((EditText) user.findViewById(R.id.edit_password)).setText(password);
		user.findViewById(R.id.btn_commit).performClick();
	}

	/** Returns how many days the day list offered. */
	private static int pickBirthday(UserActivity user, int yearItem, int monthItem, int dayItem) {
		user.findViewById(R.id.btn_year).performClick();
		pick(yearItem);
		user.findViewById(R.id.btn_month).performClick();
		pick(monthItem);
		user.findViewById(R.id.btn_date).performClick();
		int days = dialog().getListView().getCount();
		pick(dayItem);
		user.findViewById(R.id.btn_commit).performClick();
		return days;
	}

	/**
	 * idleUntil gives up silently after its time limit, so the assert afterwards is what fails,
	 * and it reports the message actually shown.
	 */
	private void reply(String expected) throws InterruptedException {
		idleUntil(() -> message().equals(expected));
		assertEquals(expected, message());
	}

	/**
	 * Registers straight through CloudAgent without any UI, with 20 May 1990 (Calendar month 4 is
	 * May); a 200 status means the account now exists.
	 */
	private static String register(String name, String pwd) throws InterruptedException {
		Calendar birth = Calendar.getInstance();
		birth.set(1990, 4, 20);
		assertEquals(200, call(agent -> agent.register(name, pwd, birth)));
		return name;
	}

	/**
	 * Stores the credentials locally, the way a successful login would, so that save and import
	 * use them without a round trip through UserActivity.
	 */
	private void login(String name, String pwd) {
		DataCenter dc = new DataCenter(main.get());
		dc.setUsername(name);
		dc.setPassword(pwd);
	}

	@Test
	public void registerKeepsAccountAndShowsItInMenu() throws Exception {
		String name = "reg" + System.nanoTime();
		UserActivity user = openUser();
		// check_choice switches UserActivity to registration, which shows the date buttons (0 is
		// View.VISIBLE).
		user.findViewById(R.id.check_choice).performClick();
		assertEquals(0, user.findViewById(R.id.btn_year).getVisibility());
		commit(user, "", "");
		assertEquals("请填写用户名和密码", message());
		commit(user, name, "secret");
		assertEquals("请输入你的生日，包括年月日。", message());
		// Picks January 31 first; choosing April afterwards must drop the day list to 30 entries,
		// and day item 19 then gives the 20th.
		user.findViewById(R.id.btn_month).performClick();
		pick(0);
		user.findViewById(R.id.btn_date).performClick();
		pick(30); // the 31st of January, then April
		assertEquals(30, pickBirthday(user, 30, 3, 19));
		assertTrue(message().endsWith("生日为：" + year + ".04.20"));
		confirm();
		reply("注册成功！");
		confirm();
		assertTrue(user.isFinishing());
		// Pausing and resuming makes MainActivity rebuild its menu from the stored account.
		main.pause().resume();
		assertEquals(name, menuText(main.get(), 0, R.id.menu_title).getText().toString());
		assertEquals("生日：" + year + ".04.20", menuText(main.get(), 0, R.id.menu_desc).getText().toString());
		assertEquals("secret", new DataCenter(user).getPassword());

		// A second registration under the same name, with an arbitrary birthday, must be refused
		// by the server.
		user = openUser();
		user.findViewById(R.id.check_choice).performClick();
		commit(user, name, "other");
		pickBirthday(user, 1, 1, 1);
		confirm();
		reply("用户名已存在，请选择其他名字！");
		assertTrue(user.onNavigateUp()); // Up leads back to the main screen
		assertEquals(MainActivity.class.getName(), user.getParentActivityIntent().getComponent().getClassName());
	}

	@Test
	public void loginTakesBirthdaySyncTimeAndList() throws Exception {
		String name = register("login" + System.nanoTime(), "pw");
		// Puts a one-record list on the server under this account; a successful login must
		// download it into the local DateBox.
		assertEquals(200, call(agent -> agent.setRecords(name, "pw", "[{\"title\":\"云端\",\"year\":-1,\"month\":0,\"day\":1}]")));
		UserActivity user = openUser();
		commit(user, name + "x", "pw");
		reply("用户不存在！");
		commit(user, name, "bad");
		reply("密码错误！");
		commit(user, name, "pw");
		reply("登录成功，欢迎回来！");
		confirm();
		assertTrue(user.isFinishing());
		DataCenter dc = new DataCenter(user);
		// Login stores the current time as the sync time, so it is compared by calendar day only,
		// to stay stable if the test runs close to a minute boundary.
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
				new SimpleDateFormat("yyyy.MM.dd").format(new Date(dc.getSynctime())));
		Calendar birth = dc.getBirthday();
		assertEquals(1990, birth.get(Calendar.YEAR));
		assertEquals(4, birth.get(Calendar.MONTH));
		assertEquals(20, birth.get(Calendar.DAY_OF_MONTH));
		assertEquals("云端", new DateBox(user).load().get(0).title);
	}

	@Test
	public void saveThenImportReplacesTheList() throws Exception {
		// Menu item 3 saves the list to the cloud; with no stored user it stops at once with a
		// local message.
		clickMenu(main.get(), 3);
		assertEquals("尚未登录！", message());
		String name = register("save" + System.nanoTime(), "pw");
		login(name, "pw");
		new DateBox(main.get()).setJson("[{\"title\":\"本地\",\"year\":-1,\"month\":0,\"day\":1}]");
		clickMenu(main.get(), 3);
		reply("保存成功！");
		String today = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date());
		assertEquals("上次：" + today, menuText(main.get(), 3, R.id.menu_desc).getText().toString());

		// Empties the local list and then imports with menu item 4, so the "本地" row can only come
		// from the server copy saved above.
		new DateBox(main.get()).setJson("[]");
		main.pause().resume();
		clickMenu(main.get(), 4);
		confirm();
		reply("导入成功！");
		ListView list = main.get().findViewById(R.id.date_list);
		assertEquals("本地", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void saveAndImportReportUnknownUserAndWrongPassword() throws Exception {
		String name = register("err" + System.nanoTime(), "pw");
		// A wrong password or an unknown name stored locally is reported by both save and import,
		// and the message asks the user to log in again.
		login(name, "wrong");
		clickMenu(main.get(), 3);
		reply("密码错误！请重新登录。");
		login(name + "x", "pw");
		clickMenu(main.get(), 4);
		confirm();
		reply("用户不存在！请重新登录。");
	}

	@Test
	public void lifeTimerTogglesAndOpensUserWithoutBirthday() {
		// Without a birthday, tapping the header opens UserActivity instead of switching the
		// timer.
		TextView life = main.get().findViewById(R.id.tv_life);
		main.get().findViewById(R.id.head_board).performClick();
		assertEquals(UserActivity.class.getName(),
				shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

		Calendar now = Calendar.getInstance();
		// A birthday on the 1st of this month, 30 years back, gives 30 years, 0 months and today's
		// day minus one day: on the 15th that is 14 days.
		new DataCenter(main.get()).setBirthday(year, now.get(Calendar.MONTH), 1);
		main.pause().resume();
		assertEquals("30 岁 0 个月 " + (now.get(Calendar.DAY_OF_MONTH) - 1) + " 天", life.getText().toString());
		main.get().findViewById(R.id.head_board).performClick();
		Calendar birth = DateCalculator.getNowDate();
		birth.set(year, now.get(Calendar.MONTH), 1);
		// Rounding the millisecond difference absorbs the one-hour shift a daylight saving change
		// can cause.
		long days = Math.round((DateCalculator.getNowDate().getTimeInMillis() - birth.getTimeInMillis()) / 86400000.0);
		assertEquals("你的生命已逝去 " + days + " 天", life.getText().toString());
		main.get().findViewById(R.id.head_board).performClick();
		assertTrue(life.getText().toString().startsWith("30 岁"));
	}

	@Test
	public void adModePicksTheBanner() throws Exception {
		ViewGroup ad = main.get().findViewById(R.id.ad_layout);
		idleUntil(() -> ad.getChildCount() > 0);
		assertTrue(ad.getChildAt(0) instanceof com.baidu.mobads.AdView);
		// admode lives on the server that all tests share, so it is set back to 1 in finally, even
		// when an assertion fails.
		TestApp.server.admode = 2;
		try {
			MainActivity gdt = TestApp.launchMain().get();
			ViewGroup ad2 = gdt.findViewById(R.id.ad_layout);
			idleUntil(() -> ad2.getChildCount() > 0);
			assertTrue(ad2.getChildAt(0) instanceof com.qq.e.ads.AdView);
			new AutoAdv(gdt).showAppWall();
			idleUntil(() -> !ShadowLog.getLogsForTag("GdtAppwall").isEmpty());
			assertFalse(ShadowLog.getLogsForTag("GdtAppwall").isEmpty());
		} finally {
			TestApp.server.admode = 1;
		}
	}

	@Test
	public void customMd5IsMd5OfBfdAndPasswordMd5() throws Exception {
		String inner = md5("pass word");
		assertEquals(md5("bfd" + inner), new CloudAgent(null).customMd5("pass word"));
		assertEquals(inner, Utils.md5hex("pass word", false));
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		// BigInteger with signum 1 reads the digest as a positive number, and %032x restores the
		// leading zeros that the number drops.
		return String.format("%032x", new BigInteger(1, d));
	}
}
