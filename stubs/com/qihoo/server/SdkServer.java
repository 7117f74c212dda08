package com.qihoo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weldeno.server.AccountServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Plain stand-in of the other vendor's game SDK servers: the host table (sdk.mobile.example), the
 * app update server (api.apps.example), the live feature's server (game.example/wukong/) and the
 * floating menu's status (game.example/float/status). It
 * runs in-process on a loopback port; start() points Java's HTTP proxy at it, so the hosts the SDK
 * names, and the table's addresses, reach it. It keeps what the SDK sends in memory and answers in
 * the envelope the callers parse: {"error_code":0,"content":{"errno":0,"errmsg":"","data":...}}.
 */
public class SdkServer {
	/** answers one request from its query and form fields; null answers 404, a byte[] is sent as it is */
	public interface Endpoint {
		Object answer(Map<String, String> params) throws Exception;
	}

	public static final String HOSTS = "sdk.mobile.example/hosts/config";
	public static final String UPDATE = "api.apps.example/update/";
	public static final String WUKONG = "game.example/wukong/";

	/** a player of the live feature, by qid; new until a nickname is set */
	public static class User {
		public String nickname = "";
		public boolean isNew = true;
	}

	/** the host table that HOSTS hands out, a JSON object text */
	public volatile String hostsTable = "{}";
	/** the newest version of the app that the update server knows; 1 is the shipped one */
	public volatile int versionCode = 1;
	public volatile boolean patchUpdate, appstoreUpdate;
	/** the float status (1 shows the floating menu), the live entry's flag and URL and the forum URL it gives */
	public volatile int floatStatus = 1, wukongFlag;
	public volatile String wukongUrl = "", bbsUrl = "";
	public final Map<String, User> users = new HashMap<String, User>();
	/** every request received, as "<request URI> Host:<host>" */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** the live room's gifts and the players' balances */
	public final GiftEndpoints gifts;
	/** the game's live rooms, their chat and the playback stats */
	public final LiveEndpoints live;
	private final HttpServer http;

	private SdkServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		on(HOSTS, p -> new JSONObject(hostsTable));
		on(UPDATE + "check", this::checkUpdate);
		on(UPDATE + "file", p -> "update package of " + p.get("pname") + ", version " + p.get("vc"));
		on(WUKONG + "user/info", this::userInfo);
		on(WUKONG + "user/nickname", this::setNickname);
		on("game.example/float/status", p -> new JSONObject().put("status", floatStatus).put("wukong_flag", wukongFlag)
				.put("wukong_url", wukongUrl).put("bbs_url", bbsUrl));
		gifts = new GiftEndpoints(this);
		live = new LiveEndpoints(this);
	}

	/** starts a server and sends the JVM's HTTP traffic to it */
	public static SdkServer start() throws IOException {
		SdkServer server = new SdkServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		http.stop(0);
	}

	public void on(String hostAndPath, Endpoint endpoint) {
		endpoints.put(hostAndPath, endpoint);
	}

	public static String envelope(int errno, String errmsg, Object data) {
		try {
			JSONObject content = new JSONObject().put("errno", errno).put("errmsg", errmsg).put("data", data);
			return new JSONObject().put("error_code", 0).put("content", content).toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Object checkUpdate(Map<String, String> p) throws Exception {
		String download = "http://" + UPDATE + "file?pname=" + p.get("pname") + "&vc=" + versionCode;
		return new JSONObject().put("package_name", p.get("pname")).put("version_code", versionCode)
				.put("version_name", "1." + versionCode).put("size", 2048000).put("update_comment", "新版本说明")
				.put("download_url", download).put("appstore_update", appstoreUpdate).put("patch_update", patchUpdate)
				.put("patch_size", 512000);
	}

	private synchronized Object userInfo(Map<String, String> p) throws Exception {
		User user = users.get(p.get("qid"));
		return user == null ? new JSONObject().put("is_new_user", 1).put("nickname", "")
				: new JSONObject().put("is_new_user", user.isNew ? 1 : 0).put("nickname", user.nickname);
	}

	/** a nickname that another player has is refused */
	private synchronized String setNickname(Map<String, String> p) {
		String nickname = p.get("nickname");
		for (Map.Entry<String, User> other : users.entrySet()) {
			if (!other.getKey().equals(p.get("qid")) && other.getValue().nickname.equals(nickname)) {
				return envelope(1001, "昵称已被使用", null);
			}
		}
		User user = users.computeIfAbsent(p.get("qid"), qid -> new User());
		user.nickname = nickname;
		user.isNew = false;
		return envelope(0, "", null);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		requests.add(exchange.getRequestURI() + " Host:" + host);
		Map<String, String> params = AccountServer.parse(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod())) {
			params.putAll(AccountServer.parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		}
		Endpoint endpoint = endpoints.get(host + exchange.getRequestURI().getPath());
		int status = 200;
		byte[] bytes = new byte[0];
		try {
			Object answer = endpoint == null ? null : endpoint.answer(params);
			if (answer == null) {
				status = 404;
			} else {
				bytes = answer instanceof byte[] ? (byte[]) answer
						: (answer instanceof String ? (String) answer : envelope(0, "", answer)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
