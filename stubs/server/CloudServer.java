// Stand-in for the app's cloud API server and its ad-mode config server, which can't be had
// here: a small working replacement on the JDK's HTTP server that keeps its users in memory.
// Run: java -cp <classes and gson> server.CloudServer [port] [admode]
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenletec.bfd.common.CloudAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each /bfdays/api/ request is routed by its last path segment: register adds a user unless the
 * name is taken (601), while every other call is parsed as SetRecordsInfo and checked for an
 * unknown user (601) or a wrong pwdmd5 (602) before login, setrecords or getrecords runs; any
 * other name gets 404, but only after that check.
 */
public class CloudServer {

	static class User {
		String pwdmd5;
		CloudAgent.Birthday birth;
		String records;
		long synctime;
	}

	private final Gson gson = new Gson();
	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private final HttpServer http;
	/** 1: Baidu, 2: GDT */
	public volatile int admode;

	public CloudServer(int port, int admode) throws IOException {
		this.admode = admode;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/android/bfdays/admode",
				ex -> reply(ex, 200, String.valueOf(this.admode)));
		http.createContext("/bfdays/api/", this::api);
		http.start();
	}

	private void api(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String call = path.substring(path.lastIndexOf('/') + 1);
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		if (call.equals("register")) {
			CloudAgent.RegisterInfo info = gson.fromJson(body, CloudAgent.RegisterInfo.class);
			User user = new User();
			user.pwdmd5 = info.pwdmd5;
			user.birth = info.birth;
			if (users.putIfAbsent(info.username, user) != null) {
				reply(ex, 601, "");
			} else {
				reply(ex, 200, "");
			}
			return;
		}
		CloudAgent.SetRecordsInfo info = gson.fromJson(body, CloudAgent.SetRecordsInfo.class);
		User user = users.get(info.username);
		if (user == null) {
			reply(ex, 601, "");
		} else if (!user.pwdmd5.equals(info.pwdmd5)) {
			reply(ex, 602, "");
		} else if (call.equals("login")) {
			CloudAgent.LoginResponseInfo resp = new CloudAgent.LoginResponseInfo();
			resp.synctime = user.synctime;
			resp.records = user.records;
			resp.birth = user.birth;
			reply(ex, 200, gson.toJson(resp));
		} else if (call.equals("setrecords")) {
			user.records = info.records;
			user.synctime = System.currentTimeMillis() / 1000;
			reply(ex, 200, "");
		} else if (call.equals("getrecords")) {
			CloudAgent.GetRecordsResponseInfo resp = new CloudAgent.GetRecordsResponseInfo();
			resp.records = user.records;
			reply(ex, 200, gson.toJson(resp));
		} else {
			reply(ex, 404, "");
		}
	}

	private static void reply(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int admode = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		new CloudServer(port, admode);
		System.out.println("CloudServer on 127.0.0.1:" + port + ", admode " + admode);
	}
}
