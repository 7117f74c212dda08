package com.weldeno.server;

import com.weldeno.server.AccountServer.Account;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Part of the plain stand-in of the channel's account server (see AccountServer): the user
 * centre's changes to an account (password, phone, security question, profile) and the password
 * recovery. Answers in the forms the SDK's callers parse.
 */
class UserCenterEndpoints {
	static void add(AccountServer server) {
		String api = AccountServer.API;
		server.on(api + "UpdatePwd.ashx", p -> updatePwd(server, p));
		server.on(api + "NUpdatePwdBySecret.ashx", p -> updatePwdBySecret(server, p));
		server.on(api + "UpdatePhone.ashx", p -> update(server, p, a -> a.mobile = p.get("Mobile")));
		server.on(api + "NBindSecret.ashx", p -> update(server, p, a -> {
			a.quesType = p.get("QuestionID");
			a.answer = text(p.get("Answer"));
		}));
		server.on(api + "NUpdateInfo.ashx", p -> update(server, p, a -> {
			a.qq = p.get("QQ");
			a.email = p.get("Email");
			a.realName = text(p.get("RealName"));
			a.idNum = p.get("IDCard");
		}));
	}

	/**
	 * UpdatePwd: with PUserID and the old password OPWD (logged in), or with PUserName and the bound
	 * Mobile (recovery by SMS); "1", "-1" old password wrong, "0" no such user
	 */
	private static String updatePwd(AccountServer server, Map<String, String> p) {
		synchronized (server) {
			Account a = p.containsKey("PUserID") ? user(server, p) : server.byNameOrMobile(p.get("PUserName"));
			if (a == null || p.containsKey("Mobile") && !a.mobile.equals(p.get("Mobile"))) {
				return "0";
			}
			if (p.containsKey("OPWD") && !a.pwd.equals(p.get("OPWD"))) {
				return "-1";
			}
			a.pwd = p.get("PWD");
			return "1";
		}
	}

	/** NUpdatePwdBySecret by name or mobile, question and answer: "1|ok" or "0|reason" */
	private static String updatePwdBySecret(AccountServer server, Map<String, String> p) {
		synchronized (server) {
			Account a = server.byNameOrMobile(p.get("PUserName"));
			if (a == null) {
				return "0|账号不存在";
			}
			if (a.quesType.isEmpty() || !a.quesType.equals(p.get("QuestionID")) || !a.answer.equals(text(p.get("Answer")))) {
				return "0|密保问题或答案错误";
			}
			a.pwd = p.get("PWD");
			return "1|ok";
		}
	}

	/** UpdatePhone, NBindSecret, NUpdateInfo: changes the user PUserID; "1", or "0" for no such user */
	private static String update(AccountServer server, Map<String, String> p, Consumer<Account> change) {
		synchronized (server) {
			Account a = user(server, p);
			if (a == null) {
				return "0";
			}
			change.accept(a);
			return "1";
		}
	}

	/** the user PUserID, if PUserName (when sent) is its name */
	private static Account user(AccountServer server, Map<String, String> p) {
		Account a = server.byId(Long.parseLong(p.get("PUserID")));
		return a == null || p.containsKey("PUserName") && !a.name.equals(p.get("PUserName")) ? null : a;
	}

	/** the SDK sends names and answers as Base64 of their UTF-8 bytes */
	private static String text(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}
}
