/*
 * Sends account and record requests to a remote service. Each public method fills a small request
 * object, turns it into JSON with Gson and passes it to Utils.httpPostAsync, which posts it on a
 * background thread. Replies reach only the Handler given to the constructor, as a Message whose
 * what is one of the MSGID constants. Its data bundle carries "code" and, on HTTP 200, "body".
 * Passwords are never sent as typed; every request carries the customMd5 form.
 */
package com.zenletec.bfd.common;

import android.os.Handler;

import com.google.gson.Gson;

import java.util.Calendar;

/**
 * 
 * 服务端接口
 */
public class CloudAgent {

	public static class Birthday {
		public int year;
		public int month;
		public int day;
	}
	
	public static class RegisterInfo {
		public String username;
		public String pwdmd5;
		public Birthday birth = new Birthday();
	}

	public static class LoginInfo {
		public String username;
		public String pwdmd5;
	}
	
	public static class LoginResponseInfo {
		public long synctime;
		public String records;
		public Birthday birth;
	}
	
	public static class SetRecordsInfo {
		public String username;
		public String pwdmd5;
		public String records;
	}
	
	public static class GetRecordsInfo {
		public String username;
		public String pwdmd5;
	}
	
	public static class GetRecordsResponseInfo {
		public String records;
	}

	/**
	 * The system property bfdays.api overrides the base URL, and each method appends its own path
	 * to it.
	 */
	final static String API = System.getProperty("bfdays.api", "http://server.example:8080/bfdays/api");

	public static final int MSGID_REGISTER = 1;
	public static final int MSGID_LOGIN = 2;

	public static final int MSGID_SETRECORDS = 3;
	public static final int MSGID_GETRECORDS = 4;

	/**
	 * One handler serves every request, so a caller that sends several must tell the replies apart
	 * by Message.what.
	 */
	private Handler responseHandler;

	public CloudAgent(Handler responseHandler) {
		this.responseHandler = responseHandler;
	}

	/**
	 * 自定义的双重md5
	 */
	public String customMd5(String pwd) {
		// Lowercase hex MD5 of the password, then MD5 again with "bfd" in front, so the result is
		// always 32 lowercase hex characters.
		String md5 = Utils.md5hex(pwd, false);
		return Utils.md5hex("bfd" + md5, false);
	}

	public void register(String username, String pwd, Calendar birthday) {
		try {
			
			RegisterInfo info = new RegisterInfo();
			info.username = username;
			info.pwdmd5 = customMd5(pwd);
			info.birth.year = birthday.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so one is added and the month goes out as 1 to 12.
			info.birth.month = birthday.get(Calendar.MONTH) + 1;
			info.birth.day = birthday.get(Calendar.DAY_OF_MONTH);			
			
			String json = new Gson().toJson(info);
			
			Utils.httpPostAsync(API + "/register", null, json, responseHandler,
					MSGID_REGISTER);

		} catch (Exception e) {
			// A failure before the post is only printed, and responseHandler then gets no message
			// for this call.
			e.printStackTrace();
		}
	}

	public void login(String username, String pwd) {
		try {
			LoginInfo info = new LoginInfo();
			info.username = username;
			info.pwdmd5 = customMd5(pwd);
			String json = new Gson().toJson(info);

			Utils.httpPostAsync(API + "/login", null, json, responseHandler,
					MSGID_LOGIN);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setRecords(String username, String pwd, String records) {
		try {
			SetRecordsInfo info = new SetRecordsInfo();
			info.username = username;
			info.pwdmd5 = customMd5(pwd);
			info.records = records;
			String json = new Gson().toJson(info);

			Utils.httpPostAsync(API + "/setrecords", null, json,
					responseHandler, MSGID_SETRECORDS);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getRecords(String username, String pwd) {
		try {
			GetRecordsInfo info = new GetRecordsInfo();
			info.username = username;
			info.pwdmd5 = customMd5(pwd);
			String json = new Gson().toJson(info);

			Utils.httpPostAsync(API + "/getrecords", null, json,
					responseHandler, MSGID_GETRECORDS);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
