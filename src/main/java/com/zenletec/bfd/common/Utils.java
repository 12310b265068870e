/*
 * Small shared helpers for string cutting, stream reading, HTTP GET and asynchronous POST through
 * Apache HttpClient, package and signature queries, the phone number and MD5 hex digests.
 * httpPostAsync builds its request on the calling thread and runs it on a new thread. It reports
 * back through a Handler, so the caller never blocks on the network.
 */
package com.zenletec.bfd.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 
 * 工具类
 */
public abstract class Utils {
	
	/**
	 * 从一个字符串中获取一个子字符串
	 * 
	 * @param src
	 *            一个原始字符串
	 * @param beginStr
	 *            子字符串开头的字符串
	 * @param endStr
	 *            子字符串结尾的字符串
	 * @return 获取的子字符串，若未找到子字符串则返回null
	 */
	public static String getSubString(String src, String beginStr, String endStr) {
		// The end marker is searched only after the begin marker, so "a[b]c" with "[" and "]"
		// gives "b". The result is null when either marker is missing.
		String s = null;
		int beginPos = src.indexOf(beginStr);
		if (beginPos >= 0) {
			beginPos += beginStr.length();
			int endPos = src.indexOf(endStr, beginPos);
			if(endPos >= 0) {
				s = src.substring(beginPos, endPos);
			}
		}
		return s;
	}
	
	/**
	 * 从一个输入流里读取全部内容构造一个String
	 * @param is 一个输入流对象
	 * @return 读取到的字符串
	 * @throws IOException IO异常
	 */
	public static String readStreamToString(InputStream is) throws IOException {
		// Reads 4096 bytes at a time until read returns -1. The stream is left open for the caller
		// to close, and the bytes decode with the platform default charset.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
        int n;
        while ((n = is.read(b)) != -1) {
            out.write(b, 0, n);
        }
        // 全部读完后再解码，避免多字节字符被缓冲区截断
        return out.toString();
	}
	
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout of every client
	 * built here.
	 */
	static final int HTTP_TIMEOUT = 10000;
	
	public static HttpClient getHttpClient(int timeout) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		return new DefaultHttpClient(httpParams);
	}
	
	public static InputStream openWebFile(String url) {
		// Returns null on a non-200 status or an IOException. The client is not shut down because
		// the returned stream still reads from its connection, so the caller must close it.
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpclient = Utils.getHttpClient(HTTP_TIMEOUT);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				return httpEntity.getContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;	
	}
	
	public static String openWebFileToString(String url) {
		String s = null;
		InputStream is = openWebFile(url);
		// A null stream, or an IOException while reading, leaves the result null.
		if(is != null) {
			try {
				s = Utils.readStreamToString(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	/**
	 * 异步post请求, handler收到包含code与body的bundle
	 * @param url 地址
	 * @param headers 要发送的头集合
	 * @param body 要发送的BODY
	 * @param handler 请求结束后收到消息的handler
	 * @param msgid handler里的消息id
	 * @return 请求是否已发出
	 */
    public static boolean httpPostAsync(String url, 
    		Map<String, String> headers, 
    		String body, 
    		final Handler handler, 
    		final int msgid) {
        
        final HttpPost httpRequest = new HttpPost(url);
        // Each call gets its own client, and the worker thread shuts it down in finally once the
        // response is read.
        final HttpClient httpclient = Utils.getHttpClient(HTTP_TIMEOUT);
        
        if(headers != null) {
        	for(Map.Entry<String, String> entry : headers.entrySet()) {
        		httpRequest.setHeader(entry.getKey(), entry.getValue());
        	}
        }
        
        if(body != null) {
            try {
                // The body goes out as UTF-8. A failure here returns false before any thread
                // starts, so the handler gets no message.
                httpRequest.setEntity(new StringEntity(body, "UTF-8"));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }   
        }
 
        new Thread() {
			public void run() {
				Bundle data = new Bundle();
		        try {
		            HttpResponse httpResponse = httpclient.execute(httpRequest);
		            int code = httpResponse.getStatusLine().getStatusCode();
		            data.putInt("code", code);
		            if (code == HttpStatus.SC_OK) {
		                HttpEntity httpEntity = httpResponse.getEntity();
		                String retbody = Utils.readStreamToString(httpEntity.getContent());
		                data.putString("body", retbody);
		            }
		        } catch (IOException e) {
		            e.printStackTrace();           
		        } finally {
		            httpclient.getConnectionManager().shutdown();
		        }
		        
		        // The message is sent even after an IOException. In that case the bundle has
		        // neither "code" nor "body", and a non-200 reply has "code" only. sendMessage
		        // delivers it on the handler's own thread.
		        Message msg = new Message();
		        msg.what = msgid;
		        msg.setData(data);
		        handler.sendMessage(msg);
			}
		}.start();
        
        // true only means the thread started, not that the request succeeded.
        return true;
    }
    
    public static String getVersionName(Context c) {
        PackageManager pm = c.getPackageManager();
        // Stays empty if the package lookup fails.
        String versionName = "";
        try {
            PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    public static int getVersionCode(Context c) {
        PackageManager pm = c.getPackageManager();
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    public static boolean isDebug(Context c) {
        boolean result = false;
        PackageManager pm = c.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);            
            // Only the first signing certificate is read. Its subject name is logged, and the
            // build counts as debug when that name contains "Debug".
            byte[] signature = pi.signatures[0].toByteArray();
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(signature));
            // debug: CN=Android Debug,O=Android,C=US
            String signName = cert.getSubjectDN().getName();
            Log.d("isDebug", signName);
            if(signName.contains("Debug")) result = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
        	e.printStackTrace();
        }
        
        return result;
    }  

    public static String getPhoneNumber(Context c) {
        TelephonyManager phone = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String pn = phone.getLine1Number();
        // getLine1Number may return null, and "unknown" stands in for it.
        if(pn == null) pn = "unknown";
        return pn;
    }
	
	@SuppressLint("DefaultLocale") 
	public static String md5hex(String str, boolean bUpper) {
		try { 
			StringBuilder encdst = new StringBuilder();
			// getBytes uses the default charset. Each of the 16 digest bytes becomes two hex
			// digits, with a 0 added below 16 (0x0a gives "0a"), so the result has 32 characters.
			// The result is empty if MD5 is unavailable.
			byte[] md5bt = MessageDigest.getInstance("MD5").digest(
					str.getBytes());
			for (byte b : md5bt) {
				if ((b & 0xFF) < 16) {
					encdst.append("0");
				}
				encdst.append(Integer.toHexString(b & 0xFF));
			}
			if (bUpper) {
				return encdst.toString().toUpperCase();
			} else {
				return encdst.toString().toLowerCase();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
}
