/*
 * Tests the payment panel end to end under Robolectric. Each test starts an account server and
 * adds a payer with 10 in money, fills the SDK's static context, entity and config, and binds that
 * login. open() then places an order through the adapter's ChargerImpl and builds PayActivity from
 * the intent that call started. Tests click tabs and buttons by view id and answer the message
 * boxes that follow. They then check the server's orders and request strings and what the game's
 * listener put into game. idle() runs due main-looper tasks after each click, and Wait.until polls
 * for work finished elsewhere.
 */
package com.weldeno.view.payment;

import com.weldeno.server.Wait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.weldeno.config.GameConfig;
import com.belsanex.cn.ganga.weldeno.stub.ChargerImpl;
import com.lanbevex.lylx.yijie.MainActivity;
import com.weldeno.biz.control.PayActionControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.callback.UserPayCallBack;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.LoadConfigImpl;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.entity.SDKInfoEntity;
import com.weldeno.server.AccountServer;
import com.weldeno.server.PayEndpoints;
import com.weldeno.view.base.PayFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** the pay panel's jobs, from the game's order to what the game's listener hears */
@RunWith(RobolectricTestRunner.class)
public class PayPanelTest {
	/**
	 * The toast shown when an order's sign no longer matches its fields; each tab must show it.
	 */
	static final String SIGN_CHANGED = "温馨提示：呵呵哒,换个姿势再来一次!";
	AccountServer server;
	AccountServer.Account account;
	PayActivity pay;
	/** what the game's SFOnlinePayResultListener heard */
	final List<String> game = new ArrayList<>();

	@Before
	public void login() throws Exception {
		server = AccountServer.start();
		account = server.addAccount("payer01", "pwd01");
		// Held as a string: 10 shows as 100 points on the coin tab, and a 6-yuan payment leaves
		// "4".
		account.money = "10";
		// Every test replaces this static context, and open() reads the PayActivity intent from
		// it.
		WELDENOInstace.Context = Robolectric.buildActivity(Activity.class).setup().get();
		WELDENOInstace.sEntity = new SDKInfoEntity();
		WELDENOInstace.sEntity.DeviceNo = CommonUntilImpl.GetDeviceNo();
		LoadConfigImpl.Init();
		// The login record in the SDK's '|' separated form, with the account's money in the last
		// field.
		UserRegLoginControl.BindUserLoginInfo("1|" + account.id + "|0|token||||||0|" + account.money, account.name, account.pwd);
		GameConfig.getInstance().setRoleData(null);
	}

	@After
	public void stop() {
		server.stop();
	}

	void open() throws Exception {
		open(6);
	}

	/** opens the panel for so many yuan (6 by default) as the adapter does, with its pay callback over the game's listener */
	void open(int yuan) throws Exception {
		ChargerImpl charger = new ChargerImpl();
		PayInfo info = new PayInfo();
		info.itemName = "金币";
		info.unitPrice = 600;
		info.defaultCount = 1;
		// Each result string the panel reports lands in game, which tests compare with "[success]"
		// or "[timeout]".
		info.payCallback = new SFOnlinePayResultListener() {
			public void onSuccess(String result) { game.add(result); }
			public void onFailed(String error) { game.add(error); }
			public void onOderNo(String orderNo) { }
		};
		charger.pay(WELDENOInstace.Context, info);
		// DefaultPayCallback is built by reflection around this same charger, so the panel's
		// result reaches the listener above through it.
		Constructor<?> callback = Class.forName("com.belsanex.cn.ganga.weldeno.stub.DefaultPayCallback").getDeclaredConstructor(ChargerImpl.class);
		callback.setAccessible(true);
		// The second amount is ten times the yuan, 60 for the default 6.
		WELDENOInstace.CH_PayActionPanel("out-1", "s1", yuan, yuan * 10, "金币", (UserPayCallBack) callback.newInstance(charger));
		// The panel call started PayActivity from the SDK context; that pending intent is built
		// into the activity under test.
		pay = Robolectric.buildActivity(PayActivity.class, shadowOf(WELDENOInstace.Context).getNextStartedActivity()).setup().get();
		idle();
	}

	static void idle() {
		// Runs only tasks already due; results from other threads need Wait.until.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Fragment tab() {
		// Container 1116 holds the current tab's fragment, and view() looks up ids inside it.
		return pay.getSupportFragmentManager().findFragmentById(1116);
	}

	View view(int id) {
		return tab().getView().findViewById(id);
	}

	void click(View view) {
		view.performClick();
		idle();
	}

	long sent(String path) {
		synchronized (server.requests) {
			// The leading '/' and trailing '?' keep "QueryOrder.ashx" from also counting
			// "AliQueryOrder.ashx" or "CardQueryOrder.ashx".
			return server.requests.stream().filter(r -> r.contains("/" + path + "?")).count();
		}
	}

	/** the newest order, once there are n */
	PayEndpoints.Order order(int n) throws Exception {
		List<PayEndpoints.Order> orders = new ArrayList<>();
		Wait.until(() -> {
			// Copies the orders under the server's lock on every poll, and returns the last in the
			// map's iteration order once there are at least n.
			synchronized (server) {
				orders.clear();
				orders.addAll(server.orders.values());
			}
			return orders.size() >= n;
		});
		return orders.get(orders.size() - 1);
	}

	/** waits for the message box titled so and presses its button; returns its message */
	static String answer(String title) throws Exception {
		Wait.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The box must be showing, match the title and have a non-empty message before its
			// button is pressed.
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle())) && !String.valueOf(shadowOf(d).getMessage()).isEmpty();
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	/** the SMS step of a bank card: asks for a new code, then confirms the order with it */
	void smsStep(String phone) throws Exception {
		// The SMS box is known by its code field, 1405.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(1405) != null);
		AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
		// The code held before a resend, which the server must refuse after the resend.
		String first = server.smsCodes.get(phone);
		click(sms.findViewById(1406));
		// 1406 asks for a new code; waits for exactly one SendCode request and a changed code on
		// the server.
		Wait.until(() -> sent("SendCode.ashx") == 1 && !first.equals(server.smsCodes.get(phone)));
		((EditText) sms.findViewById(1405)).setText(first);
		click(sms.findViewById(1407));
		// 1407 confirms; the stale code must fail with the wrong-code reason.
		assertEquals("原因：验证码不正确", answer("发送失败"));
		((EditText) sms.findViewById(1405)).setText(server.smsCodes.get(phone));
		click(sms.findViewById(1407));
		// With the current code the single order becomes confirmed on the server.
		PayEndpoints.Order order = order(1);
		Wait.until(() -> order.confirmed);
	}

	@Test
	public void panelShowsTheOrderTheTabsAndCloses() throws Exception {
		open();
		assertEquals("6元", ((TextView) view(1202)).getText().toString());
		// All six tabs must be visible as soon as the panel opens.
		for (TextView tab : new TextView[] { pay.zhifubao, pay.ixdevelPay, pay.bankCard, pay.shenzhouxing, pay.liantong, pay.dianxin }) {
			assertTrue(tab.isShown());
		}
		// 1103 closes the panel and finishes the activity.
		click(pay.findViewById(1103));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void paymentAppAnswersUnpaidUntilTheOrderIsPaid() throws Exception {
		open();
		// 1108 is the current tab's pay button; the first tab's tap creates an order number.
		click(view(1108));
		Wait.until(() -> PayActionControl.pEntity.OrderNo != null);
		String orderNo = PayActionControl.pEntity.OrderNo;
		// Gives the payment app's unpaid answer time to arrive; after it there must be no query
		// request and no result to the game.
		Thread.sleep(500);
		idle();
		// the payment app answered unpaid: nothing follows, the order is kept for the next tap
		assertEquals(0, sent("AliQueryOrder.ashx"));
		assertTrue(game.isEmpty());

		// Marks the same order paid in the payment app and on the server before tapping again.
		PayTask.markPaid(orderNo);
		server.orders.get(orderNo).paid = true;
		click(view(1108));
		answer("支付成功");
		// Only one PayOrder request over both taps, so the second tap reused the kept order.
		assertEquals(1, sent("PayOrder.ashx"));
		assertEquals("[success]", game.toString());
	}

	@Test
	public void coinsPayFromTheBalanceUntilItIsTooLow() throws Exception {
		open();
		click(pay.ixdevelPay);
		assertEquals("100点", ((TextView) view(1143)).getText().toString());
		click(view(1108));
		answer("成功");
		assertEquals("[success]", game.toString());
		// 6 yuan comes off the 10, leaving 4, which shows as 40 points.
		assertEquals("4", account.money);
		assertEquals("40点", ((TextView) view(1143)).getText().toString());

		// The 4 left is below the 6-yuan order, so a toast refuses it and no second PayByCHB
		// request goes out.
		click(view(1108));
		assertEquals("亲,您的草花币不足,不能进行此次支付!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, sent("PayByCHB.ashx"));
		// a refusal with an empty reason is shown all the same
		WELDENOInstace.uEntity.Money = CommonUntilImpl.EnBase64("100");
		// The raised local balance lets the panel send, and the server refuses with "0|": an empty
		// reason.
		server.on(AccountServer.API + "PayByCHB.ashx", p -> "0|");
		click(view(1108));
		assertEquals("原因：", answer("失败"));
	}

	@Test
	public void debitCardPaysAfterTheSmsStep() throws Exception {
		open();
		click(pay.bankCard);
		((BankCardFragment) tab()).edit.setText("6222020200112233445");
		click(((BankCardFragment) tab()).nextBtn);
		Wait.until(() -> tab() instanceof NextBankCardFragment);
		((EditText) view(1308)).setText("张三");
		((EditText) view(1312)).setText("110101199001011234");
		((EditText) view(1313)).setText("13800138000");
		click(((NextBankCardFragment) tab()).nextBtn);
		smsStep("13800138000");
		order(1).paid = true;
		answer("支付成功");
		assertEquals("[success]", game.toString());
		// The debit request carries PayType=5.
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("/DebitPay.ashx?") && r.contains("PayType=5")));
		// the card and identity data go in POST forms, not in URLs
		assertTrue(server.uris.stream().noneMatch(u -> u.contains("?")));
	}

	@Test
	public void creditCardUnpaidTimesOut() throws Exception {
		open();
		click(pay.bankCard);
		((BankCardFragment) tab()).edit.setText("6225880112345678");
		click(((BankCardFragment) tab()).nextBtn);
		Wait.until(() -> tab() instanceof CreditCardFragment);
		((EditText) view(1308)).setText("13800138000");
		((EditText) view(1312)).setText("0218");
		((EditText) view(1313)).setText("124");
		click(((CreditCardFragment) tab()).nextBtn);
		smsStep("13800138000");
		// the panel polls for 60 s; the test lets its count run out after the first poll
		Field times = PayFragment.class.getDeclaredField("TranTimes");
		times.setAccessible(true);
		Fragment credit = tab();
		Wait.until(() -> {
			try {
				// Once a QueryOrder request has gone, the private TranTimes of this fragment is
				// set to 0 so the next check times out.
				if (sent("QueryOrder.ashx") > 0 && times.getInt(credit) > 0) times.setInt(credit, 0);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			return "失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		});
		assertEquals("获取支付结果超时,请联系客服!", answer("失败"));
		// The timeout reaches the game as the failure "timeout".
		assertEquals("[timeout]", game.toString());
		assertTrue(sent("QueryOrder.ashx") > 0);
	}

	@Test
	public void prepaidCardsOfThreeKindsPayOnceTheCarrierPaid() throws Exception {
		// The expected PayType and FrpID pair for each prepaid tab, in tab order.
		String[] kinds = { "PayType=17", "FrpID=SZX", "PayType=18", "FrpID=UNICOM", "PayType=19", "FrpID=TELECOM" };
		for (int i = 0; i < 3; i++) {
			// Each round opens a fresh panel and order, so round i waits for i+1 orders.
			open();
			click(new TextView[] { pay.shenzhouxing, pay.liantong, pay.dianxin }[i]);
			KaFragment card = (KaFragment) tab();
			card.txtCardNo.setText("123456789012345");
			card.txtCardPwd.setText("123456789012345678");
			click(card.payMoneyBtn);
			PayEndpoints.Order order = order(i + 1);
			// Marked paid only after the panel's first CardQueryOrder poll.
			Wait.until(() -> sent("CardQueryOrder.ashx") > 0);
			order.paid = true;
			answer("支付成功");
			String kind = kinds[2 * i], frp = kinds[2 * i + 1];
			// A 6-yuan order pays with CardAmt=10.
			assertTrue(server.requests.stream().anyMatch(r -> r.contains("/CardPay.ashx?") && r.contains(kind) && r.contains(frp) && r.contains("CardAmt=10")));
			// Cleared so that the next round's checks see only its own requests.
			server.requests.clear();
		}
		assertEquals("[success, success, success]", game.toString());
	}

	@Test
	public void aPrepaidCardForAnOrderAbove500PaysItsLargestFaceValue() throws Exception {
		// At 600 yuan the card request carries CardAmt=500, not the order's amount.
		open(600);
		click(pay.shenzhouxing);
		KaFragment card = (KaFragment) tab();
		card.txtCardNo.setText("123456789012345");
		card.txtCardPwd.setText("123456789012345678");
		// The server refuses, so the test ends at the failure box.
		server.on(AccountServer.API + "CardPay.ashx", p -> "0|");
		click(card.payMoneyBtn);
		assertEquals("原因：", answer("失败"));
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("/CardPay.ashx?") && r.contains("CardAmt=500")));
	}

	@Test
	public void everyTabChecksTheOrderSignBeforeAskingTheServer() throws Exception {
		open();
		// Changing the money after the order was made breaks its sign; the three pay attempts
		// below each toast and send nothing.
		PayActionControl.pEntity.Money = CommonUntilImpl.EnBase64("1");
		click(view(1108));
		assertEquals(SIGN_CHANGED, ShadowToast.getTextOfLatestToast());
		click(pay.ixdevelPay);
		click(view(1108));
		click(pay.shenzhouxing);
		((KaFragment) tab()).txtCardNo.setText("123456789012345");
		((KaFragment) tab()).txtCardPwd.setText("123456789012345678");
		click(((KaFragment) tab()).payMoneyBtn);
		// One toast per pay attempt, three in all.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(SIGN_CHANGED, ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void badCardNumbersStayHereAndAnHttpFailureIsShown() throws Exception {
		open();
		click(pay.bankCard);
		((BankCardFragment) tab()).edit.setText("62220202");
		click(((BankCardFragment) tab()).nextBtn);
		assertEquals("银行卡卡号不正确", ShadowToast.getTextOfLatestToast());
		click(pay.liantong);
		((KaFragment) tab()).txtCardNo.setText("1234x");
		click(((KaFragment) tab()).payMoneyBtn);
		assertEquals("卡号必须为10或15-19位纯数字！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());

		// A null handler makes PayOrder fail: a box with an empty title shows the maintenance text
		// and no order number is kept.
		server.on(AccountServer.API + "PayOrder.ashx", null);
		click(pay.zhifubao);
		click(view(1108));
		assertEquals("服务器正在维护,请稍后登录!", answer(""));
		assertNull(PayActionControl.pEntity.OrderNo);
	}

	@Test
	public void theGamesPayStopsWithoutThePackedConfig() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.UpdatePlayerInfo("7 角色 1 1 一区 0 0 0 0");
		// The game's pay with this argument throws NumberFormatException; the logs hold an order
		// number and DONT FIND PAY POINT, and no activity starts.
		assertThrows(NumberFormatException.class, () -> activity.Pay("6 gold extra orderExtra"));
		assertTrue(ShadowLog.getLogsForTag("lylx").stream().anyMatch(l -> l.msg.startsWith("易接 订单号:")));
		assertTrue(ShadowLog.getLogsForTag("ganga").stream().anyMatch(l -> l.msg.equals("DONT FIND PAY POINT")));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
