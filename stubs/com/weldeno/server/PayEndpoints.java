package com.weldeno.server;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The pay endpoints of the account-server stand-in (a billing service). Orders are kept in
 * AccountServer.orders by OrderNo. An order stays unpaid unless a test's own call sets its paid
 * flag; only the coin balance (Account.money, in yuan) is paid by this server itself. A bank card
 * asks for the SMS step (answer 2) until a code sent to its phone has been confirmed once.
 */
public class PayEndpoints {
	/** an order as the server keeps it */
	public static class Order {
		public String no;
		public String outOrderNo;
		public String user;
		public String payType;
		/** in yuan */
		public int money;
		public String card;
		public String phone;
		/** the SMS code sent for this order */
		public String code;
		/** the card's owner confirmed the SMS code */
		public volatile boolean confirmed;
		public volatile boolean paid;
	}

	private static int count;
	private final AccountServer server;

	private PayEndpoints(AccountServer server) {
		this.server = server;
	}

	public static void add(AccountServer server) {
		PayEndpoints pay = new PayEndpoints(server);
		String api = AccountServer.API;
		server.on(api + "PayOrder.ashx", p -> {
			Order order = pay.create(p);
			return order == null ? "0" : order.no;
		});
		server.on(api + "PayByCHB.ashx", pay::payByCoins);
		server.on(api + "BankInfo.ashx", p -> {
			// 16位的是信用卡(2), 其余为借记卡(1)
			String card = p.get("CardNo");
			return "1|" + card + "|" + (card.length() == 16 ? "2" : "1") + "|银联";
		});
		server.on(api + "DebitPay.ashx", pay::cardPay);
		server.on(api + "CreditPay.ashx", pay::cardPay);
		server.on(api + "SendCode.ashx", p -> {
			Order order = pay.sendCode(server.orders.get(p.get("OrderNo")));
			return order == null ? "0|订单不存在" : "2|" + order.no;
		});
		server.on(api + "PaySuccess.ashx", pay::confirm);
		server.on(api + "CardPay.ashx", p -> {
			Order order = pay.create(p);
			if (order == null) {
				return "0|用户不存在";
			}
			order.card = p.get("CardNo");
			return "1|" + order.no;
		});
		server.on(api + "QueryOrder.ashx", pay::query);
		server.on(api + "AliQueryOrder.ashx", pay::query);
		server.on(api + "CardQueryOrder.ashx", pay::query);
	}

	/** a new unpaid order of the user PUserID/PUserName, or the order OrderNo when it is sent */
	private Order create(Map<String, String> p) {
		synchronized (server) {
			AccountServer.Account account = server.accounts.get(p.get("PUserName"));
			if (account == null || !String.valueOf(account.id).equals(p.get("PUserID"))) {
				return null;
			}
			Order order = server.orders.get(p.get("OrderNo"));
			if (order == null) {
				order = new Order();
				order.no = String.valueOf(700000 + ++count);
				server.orders.put(order.no, order);
			}
			order.outOrderNo = p.get("OutOrderNo");
			order.user = account.name;
			order.payType = p.get("PayType");
			order.money = Integer.parseInt(p.get("Money"));
			return order;
		}
	}

	/** PayByCHB.ashx: paid from the balance, "1|OrderNo" or "0|reason" */
	private String payByCoins(Map<String, String> p) {
		synchronized (server) {
			Order order = create(p);
			if (order == null) {
				return "0|用户不存在";
			}
			AccountServer.Account account = server.accounts.get(order.user);
			BigDecimal left = new BigDecimal(account.money).subtract(new BigDecimal(order.money));
			if (left.signum() < 0) {
				return "0|草花币余额不足";
			}
			account.money = left.toPlainString();
			order.paid = true;
			return "1|" + order.no;
		}
	}

	/** DebitPay.ashx, CreditPay.ashx: "2|OrderNo" with a code sent while the card is not confirmed, else "1|OrderNo" */
	private String cardPay(Map<String, String> p) {
		synchronized (server) {
			Order order = create(p);
			if (order == null) {
				return "0|用户不存在";
			}
			order.card = p.get("CardNo");
			order.phone = p.get("Phone");
			for (Order other : server.orders.values()) {
				if (other.confirmed && order.user.equals(other.user) && order.card.equals(other.card)) {
					return "1|" + order.no;
				}
			}
			sendCode(order);
			return "2|" + order.no;
		}
	}

	private Order sendCode(Order order) {
		synchronized (server) {
			if (order != null && order.phone != null) {
				order.code = server.sendSms(order.phone);
				return order;
			}
			return null;
		}
	}

	/** PaySuccess.ashx: "1|OrderNo" when MessageCode is the code sent, else "0|reason" */
	private String confirm(Map<String, String> p) {
		synchronized (server) {
			Order order = server.orders.get(p.get("OrderNo"));
			if (order == null || order.code == null || !order.code.equals(p.get("MessageCode"))) {
				return "0|验证码不正确";
			}
			order.confirmed = true;
			return "1|" + order.no;
		}
	}

	/** QueryOrder.ashx, AliQueryOrder.ashx, CardQueryOrder.ashx: "1|OrderNo" paid, "2|..." not paid (the panel asks again), "0|reason" */
	private String query(Map<String, String> p) {
		synchronized (server) {
			Order order = server.orders.get(p.get("OrderNo"));
			if (order == null) {
				return "0|订单不存在";
			}
			return order.paid ? "1|" + order.no : "2|订单未支付";
		}
	}
}
