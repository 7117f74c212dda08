package com.weldeno.server;

import com.weldeno.server.AccountServer.Account;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the plain stand-in of the channel's account server (see AccountServer): device
 * registration, version, notice and update download, login, register, binding of an old one-key
 * account, role reports and logout. Answers in the "code|field|..." forms the SDK's callers parse.
 */
class LoginEndpoints {
	/** the AppID, AppUserID and AppSourceID of assets/IxdeVelSDK/config.properties */
	static final String APP = "1001", DOWN = AccountServer.GAME + "Down/" + APP + "/1/1.html";

	private final AccountServer server;
	/** DeviceNo -> the DeviceID given to it */
	private final Map<String, Long> devices = new HashMap<String, Long>();
	private long nextDevice = 501;

	private LoginEndpoints(AccountServer server) {
		this.server = server;
	}

	static void add(AccountServer server) {
		LoginEndpoints e = new LoginEndpoints(server);
		String api = AccountServer.API, game = AccountServer.GAME;
		server.on(api + "NSDKInit.ashx", e::init);
		server.on(game + "V/" + APP + ".html", p -> server.version);
		server.on(game + "Post/" + APP + ".html", p -> server.notice.isEmpty() ? ""
				: Base64.getEncoder().encodeToString(server.notice.getBytes(StandardCharsets.UTF_8)));
		server.on(DOWN, p -> "update package of game " + APP + ", version " + server.version);
		server.on(api + "NSDKLogin.ashx", e::login);
		server.on(api + "NRegister.ashx", e::register);
		server.on(api + "BindUser.ashx", e::bind);
		server.on(api + "NEnterGame.ashx", e::user);
		server.on(api + "NLevelUp.ashx", e::user);
		server.on(api + "Logout.ashx", e::logout);
	}

	/** NSDKInit: "2|DeviceID|download url" for a newer version, "3|DeviceID|UserID" for an old one-key account, else "1|DeviceID" */
	private synchronized String init(Map<String, String> p) {
		String deviceNo = p.get("DeviceNo");
		Long id = devices.get(deviceNo);
		if (id == null) {
			devices.put(deviceNo, id = nextDevice++);
		}
		if (Float.parseFloat(server.version) > Float.parseFloat(p.get("Version"))) {
			return "2|" + id + "|http://" + DOWN;
		}
		Long oldUser = server.deviceUsers.get(deviceNo);
		return oldUser != null ? "3|" + id + "|" + oldUser : "1|" + id;
	}

	/** NSDKLogin by name or mobile: "1|UserID|name|token|QQ|Email|Mobile|RealName|IDNum|QuesType|money" or "0|reason" */
	private String login(Map<String, String> p) {
		synchronized (server) {
			String name = p.get("PUserName");
			Account a = server.byNameOrMobile(name);
			if (a == null) {
				return "0|账号不存在";
			}
			if (!a.pwd.equals(p.get("PPassword"))) {
				return "0|密码错误";
			}
			a.token = newToken(a);
			return "1|" + a.id + "|" + a.name + "|" + a.token + "|" + a.qq + "|" + a.email + "|" + a.mobile + "|"
					+ a.realName + "|" + a.idNum + "|" + a.quesType + "|" + a.money;
		}
	}

	/**
	 * NRegister with PUserName and PPassword, or with Mobile (the name is the mobile and the server
	 * makes the password): "1|UserID|name|token|password as the SDK sends it" or "0|reason"
	 */
	private String register(Map<String, String> p) {
		synchronized (server) {
			String name = p.get("PUserName"), mobile = p.get("Mobile"), pwd = p.get("PPassword");
			if (server.accounts.containsKey(name) || mobile != null && server.byMobile(mobile) != null) {
				return "0|账号已存在";
			}
			if (mobile != null) {
				pwd = AccountServer.md5(String.valueOf(System.nanoTime() % 1000000));
			}
			Account a = server.addAccount(name, pwd);
			a.mobile = mobile == null ? "" : mobile;
			a.token = newToken(a);
			return "1|" + a.id + "|" + a.name + "|" + a.token + "|" + a.pwd;
		}
	}

	/** BindUser: gives the old one-key account PUserID a name and password; "1", "-1" name taken, "0" no such user */
	private String bind(Map<String, String> p) {
		synchronized (server) {
			long id = Long.parseLong(p.get("PUserID"));
			Account a = server.byId(id);
			if (a == null) {
				return "0";
			}
			if (server.accounts.containsKey(p.get("PUserName"))) {
				return "-1";
			}
			server.accounts.remove(a.name);
			a.name = p.get("PUserName");
			a.pwd = p.get("PWD");
			server.accounts.put(a.name, a);
			server.deviceUsers.values().remove(id);
			return "1";
		}
	}

	/** NEnterGame and NLevelUp: "1" for a known user, else "0" */
	private String user(Map<String, String> p) {
		synchronized (server) {
			return server.byId(Long.parseLong(p.get("PUserID"))) != null ? "1" : "0";
		}
	}

	/** Logout: ends the user's token */
	private String logout(Map<String, String> p) {
		synchronized (server) {
			Account a = server.byId(Long.parseLong(p.get("PUserID")));
			if (a == null) {
				return "0";
			}
			a.token = "";
			return "1";
		}
	}

	private static String newToken(Account a) {
		return AccountServer.md5(a.id + ":" + System.nanoTime());
	}
}
