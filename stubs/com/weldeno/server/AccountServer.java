package com.weldeno.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Plain stand-in of the channel's account and billing server, behind http://api.sdkhost.example/Api/
 * and http://api.gamesdk.example/. It runs in-process on a loopback port; start() points Java's HTTP
 * proxy at it, so the hosts the SDK names reach it. It keeps what the SDK sends in memory and
 * answers in the "code|field|..." form the callers parse. Each area of the SDK adds its endpoints
 * in a class of its own (see the constructor).
 */
public class AccountServer {
	/** answers one request; params are the fields of the query and the POST form in the order sent, without Sign */
	public interface Endpoint {
		String answer(Map<String, String> params);
	}

	/** the AppKey of assets/IxdeVelSDK/config.properties, which signs every API request */
	public static final String APP_KEY = "sdk-app-key-1001";
	public static final String API = "api.sdkhost.example/Api/";
	public static final String GAME = "api.gamesdk.example/";

	/** an account as the server keeps it */
	public static class Account {
		public long id;
		public String name;
		/** the password field as the SDK sends it */
		public String pwd = "";
		public String token = "";
		public String mobile = "";
		public String qq = "";
		public String email = "";
		public String realName = "";
		public String idNum = "";
		/** security question: "" for none, else its number */
		public String quesType = "";
		public String answer = "";
		/** balance in yuan */
		public String money = "0";
	}

	/** accounts by name */
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** the last SMS code sent to each mobile */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** the game notice (HTML, empty for none) and the game's version; tests set them */
	public String notice = "", version = "1.0";
	/** DeviceNo -> id of the one-key account an older SDK made on that device */
	public final Map<String, Long> deviceUsers = new HashMap<String, Long>();
	/** the orders of PayEndpoints by OrderNo */
	public final Map<String, PayEndpoints.Order> orders = new LinkedHashMap<String, PayEndpoints.Order>();
	private long nextId = 10001;
	private int nextCode = 1000;

	private final HttpServer http;
	/** "host/path" -> endpoint, e.g. "api.sdkhost.example/Api/NSDKLogin.ashx" */
	final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** every request received, as "host/path?fields" with the fields of its query and POST form, decoded */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** every request's URI as received, its query included */
	public final List<String> uris = new CopyOnWriteArrayList<String>();

	private AccountServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		on(API + "SendMsg.ashx", this::sendMsg);
		LoginEndpoints.add(this);
		PayEndpoints.add(this);
		UserCenterEndpoints.add(this);
	}

	public synchronized Account addAccount(String name, String pwd) {
		Account account = new Account();
		account.id = nextId++;
		account.name = name;
		account.pwd = pwd;
		accounts.put(name, account);
		return account;
	}

	public synchronized Account byMobile(String mobile) {
		for (Account account : accounts.values()) {
			if (account.mobile.equals(mobile)) {
				return account;
			}
		}
		return null;
	}

	/** the account of that name, else the one bound to that mobile */
	public synchronized Account byNameOrMobile(String nameOrMobile) {
		Account account = accounts.get(nameOrMobile);
		return account != null ? account : byMobile(nameOrMobile);
	}

	public synchronized Account byId(long id) {
		for (Account account : accounts.values()) {
			if (account.id == id) {
				return account;
			}
		}
		return null;
	}

	/**
	 * SendMsg.ashx: TypeCode 1 register (the mobile is free), 2 bind (the mobile is free), 3 find the
	 * password (the mobile is PUserName's); answers "1|code" or "0|reason"
	 */
	private synchronized String sendMsg(Map<String, String> p) {
		String mobile = p.get("Mobile");
		Account owner = byMobile(mobile);
		if ("3".equals(p.get("TypeCode"))) {
			if (owner == null || !owner.name.equals(p.get("PUserName"))) {
				return "0|手机号与账号不符";
			}
		} else if (owner != null) {
			return "0|手机号已被使用";
		}
		return "1|" + sendSms(mobile);
	}

	/** makes a 6-digit code, keeps it as the last one sent to mobile and returns it */
	public synchronized String sendSms(String mobile) {
		String code = String.valueOf(++nextCode * 7 % 900000 + 100000);
		smsCodes.put(mobile, code);
		return code;
	}

	/** starts a server and sends the JVM's HTTP traffic to it */
	public static AccountServer start() throws IOException {
		AccountServer server = new AccountServer();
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

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		String key = host + path;
		Map<String, String> params = parse(query);
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String fields = params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
		requests.add(fields.isEmpty() ? key : key + "?" + fields);
		uris.add(exchange.getRequestURI().toString());
		Endpoint endpoint = endpoints.get(key);
		int status = 200;
		String body;
		if (endpoint == null) {
			status = 404;
			body = "";
		} else {
			String sign = params.remove("Sign");
			if (sign != null && !sign.equals(sign(params))) {
				body = "-99|sign";
			} else {
				try {
					body = endpoint.answer(params);
				} catch (RuntimeException e) {
					e.printStackTrace();
					status = 500;
					body = "";
				}
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** the fields of a query or a form body in the order sent, their values URL-decoded */
	public static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	/** the Sign of HttpBizBase: MD5 of the values in the order sent, then the AppKey */
	static String sign(Map<String, String> params) {
		StringBuilder values = new StringBuilder();
		for (String value : params.values()) {
			values.append(value);
		}
		return md5(values + APP_KEY);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
