/*
 * Tests the user centre activity. Each test starts an account server, builds the game's
 * MainActivity, adds player01 with the MD5 of secret1 as its password and clears the SDK's static
 * user entity. A test logs in with logIn, then opens UserCenter either from the intent another
 * screen started or from an Intent carrying jump and find extras. It fills the shown EditTexts in
 * order and clicks views found by their exact text. Results come from success dialogs, toasts,
 * WebView addresses, started intents, the server's account fields and its recorded requests.
 */
package com.weldeno.view.usercenter;

import static com.weldeno.core.CommonUntilImpl.GetMD5Code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.lanbevex.lylx.yijie.MainActivity;
import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.server.AccountServer;
import com.weldeno.server.Wait;
import com.weldeno.server.AccountServer.Account;
import com.weldeno.view.common.FloatingPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The user centre's jobs, opened with the extras their callers send, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	/**
	 * The status page later shows this number masked as 138****8000.
	 */
	static final String MOBILE = "13800138000";
	AccountServer server;
	MainActivity game;
	Account account;

	@Before
	public void start() throws Exception {
		server = AccountServer.start();
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The server stores the MD5 of the password, so tests compare account.pwd with GetMD5Code
		// of the one expected.
		account = server.addAccount("player01", GetMD5Code("secret1"));
		// Nobody is logged in until logIn, which the login-dialog tests rely on.
		WELDENOInstace.uEntity = null;
	}

	@After
	public void stop() {
		server.stop();
	}

	/** logs player01 in the way the SDK holds a login */
	void logIn(String mobile, String quesType, String answer) {
		// The server and the local login get the same phone and question type, so the pages choose
		// the path these imply.
		account.mobile = mobile;
		account.quesType = quesType;
		account.answer = answer;
		// The '|' separated login record; 12.5 in the last field shows as 125 points.
		UserRegLoginControl.BindUserLoginInfo("1|" + account.id + "|player01|token|||" + mobile + "|||" + quesType + "|12.5",
				"player01", account.pwd);
	}

	@Test
	public void accountPageShowsTheUserAndItsRowsOpenTheirPages() {
		logIn("", "", "");
		// Action 0 opens the account page, and actions 1 to 3 open the web pages checked in the
		// next test.
		CommonControl.UserCenterActivity(0);
		UserCenter center = open(game);
		for (String text : new String[] { "星河玩家", "账号：player01", "125点" }) {
			find(center, text);
		}
		// Exactly three rows read 未设置 for this login, which has no phone or question.
		assertEquals(3, views(center, TextView.class).stream().filter(v -> v.getText().toString().equals("未设置")).count());
		((View) find(center, "修改密码 ").getParent()).performClick();
		assertEquals(1, shadowOf(center).getNextStartedActivity().getIntExtra("jump", 0));
		((View) find(center, "充值").getParent()).performClick();
		assertEquals(5, shadowOf(center).getNextStartedActivity().getIntExtra("jump", 0));
		// The record label itself is clickable and also starts jump 5.
		find(center, "充值记录").performClick();
		assertEquals(5, shadowOf(center).getNextStartedActivity().getIntExtra("jump", 0));
	}

	@Test
	public void webPagesAndTheRechargeLinkOpenTheirAddresses() {
		logIn("", "", "");
		String portal = "http://www.sdkportal.example/";
		// Index 0 is unused, so pages[action] lines up with actions 1 to 3; the forum address
		// carries the login name and the stored password hash.
		String[] pages = { null, portal + "web/sdk_at", portal + "web/sdk_pac?ga_id=1001&user_id=" + account.id,
				portal + "bbs/dir?gid=1001&login_name=player01&login_pass=" + account.pwd };
		for (int action = 1; action <= 3; action++) {
			CommonControl.UserCenterActivity(action);
			assertEquals(pages[action], url(open(game)));
		}
		CommonControl.UserCenterActivity(0);
		UserCenter center = open(game);
		((View) find(center, "客服QQ:100000000").getParent()).performClick();
		assertEquals(portal + "web/sdk_cu?ga_id=1001", url(open(center)));
		((View) find(center, "充值").getParent()).performClick();
		// The rest of the recharge page's query after the user fields isn't checked.
		assertTrue(url(open(center)).startsWith(portal + "sdk/userprice.aspx?AppID=1001&PUserID=" + account.id + "&PUserName=player01&"));
		// The label, unlike its row, hands off to a browser through a view intent.
		find(center, "充值").performClick();
		Intent browser = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.pay-portal.example/web/pay/", browser.getDataString());
	}

	@Test
	public void changePasswordRefusesAWrongOldOneAndStoresTheNew() throws Exception {
		logIn("", "", "");
		UserCenter center = open(new Intent().putExtra("jump", 1));
		// The fields in order are old password, new password and confirmation.
		fill(center, "wrong12", "newpass1", "newpass1");
		find(center, "确认提交").performClick();
		Wait.until(() -> dialog("原因：旧密码输入错误!") != null);
		// A wrong old password leaves the stored hash as it was.
		assertEquals(GetMD5Code("secret1"), account.pwd);
		fill(center, "secret1", "newpass1", "newpass1");
		find(center, "确认提交").performClick();
		Wait.until(() -> dialog("恭喜您,修改密码操作成功!") != null);
		assertEquals(GetMD5Code("newpass1"), account.pwd);
		// the next quick login reads the password from the local store
		assertEquals(account.pwd, new DBUtilImpl(game).GetLastLoginUser().PassWord);
	}

	@Test
	public void resetBySmsChecksTheCode() throws Exception {
		logIn(MOBILE, "", "");
		// jump 2 is the reset page; find 1 picks the SMS path and find 2 the question path.
		UserCenter center = open(new Intent().putExtra("jump", 2).putExtra("find", 1));
		View send = find(center, "发送验证码");
		send.performClick();
		// The send button disables once the code has been requested.
		Wait.until(() -> !send.isEnabled());
		// The first field is the code, and a wrong one is refused with a toast.
		fill(center, "000000", "newpass1", "newpass1");
		find(center, "确认提交").performClick();
		assertEquals("验证码校验失败!", ShadowToast.getTextOfLatestToast());
		fill(center, server.smsCodes.get(MOBILE), "newpass1", "newpass1");
		find(center, "确认提交").performClick();
		Wait.until(() -> dialog("恭喜您,找回密码操作成功!") != null);
		assertEquals(GetMD5Code("newpass1"), account.pwd);
		// The new hash is also saved locally for the next quick login.
		assertEquals(account.pwd, new DBUtilImpl(game).GetLastLoginUser().PassWord);
	}

	@Test
	public void resetByQuestionChangesThePassword() throws Exception {
		logIn("", "2", "王老师");
		UserCenter center = open(new Intent().putExtra("jump", 2).putExtra("find", 2));
		// Question type 2 shows this question; find throws if it isn't shown.
		find(center, "我的高中班主任是？");
		fill(center, "王老师", "newpass1", "newpass1");
		find(center, "确认提交").performClick();
		Wait.until(() -> dialog("恭喜您,找回密码操作成功!") != null);
		assertEquals(GetMD5Code("newpass1"), account.pwd);
	}

	@Test
	public void resetBySmsWithoutAPhoneLeadsToBindingOne() throws Exception {
		logIn("", "", "");
		UserCenter center = open(new Intent().putExtra("jump", 2).putExtra("find", 1));
		// Without a phone, the reset page offers binding, finishes itself and starts the binding
		// page.
		find(center, "立即绑定").performClick();
		assertTrue(center.isFinishing());
		UserCenter bind = open(center);
		fill(bind, "13900139000");
		View send = find(bind, "获取验证码");
		send.performClick();
		Wait.until(() -> !send.isEnabled());
		// The fields are phone, code and account password, in that order.
		fill(bind, "13900139000", server.smsCodes.get("13900139000"), "secret1");
		find(bind, "立即绑定").performClick();
		Wait.until(() -> dialog("恭喜您,绑定手机操作成功!") != null);
		assertEquals("13900139000", account.mobile);
		// Both the server and the in-memory login now hold the phone.
		assertEquals("13900139000", WELDENOInstace.uEntity.Mobile);
	}

	@Test
	public void securityQuestionIsSetThenShownOnTheStatusPage() throws Exception {
		logIn(MOBILE, "", "");
		UserCenter center = open(new Intent().putExtra("jump", 3));
		// null leaves the first field as it is; the answer and the password follow.
		fill(center, null, "生日", "secret1");
		find(center, "设置完成").performClick();
		Wait.until(() -> dialog("恭喜您,设置密保操作成功!") != null);
		// The server stores question type 1, and the status page later shows it as 我的生日是？.
		assertEquals("1", account.quesType);
		assertEquals("生日", account.answer);
		center = open(new Intent().putExtra("jump", 3));
		find(center, "已绑定手机号码： 138****8000");
		find(center, "已绑定密保问题： 我的生日是？");
	}

	@Test
	public void profileRefusesAWrongFieldAndSendsTheRest() throws Exception {
		logIn("", "", "");
		UserCenter center = open(new Intent().putExtra("jump", 4));
		// A two-digit number is refused with a toast.
		fill(center, "12", "", "", "");
		find(center, "确认提交").performClick();
		assertEquals("请输入正确QQ号码！", ShadowToast.getTextOfLatestToast());
		// The fields are number, e-mail, real name and id number, and all four reach the server.
		fill(center, "123456", "player@example.cn", "张三", "11010519491231002X");
		find(center, "确认提交").performClick();
		Wait.until(() -> dialog("恭喜您,完善资料操作成功!") != null);
		assertEquals("123456 player@example.cn 张三 11010519491231002X",
				account.qq + " " + account.email + " " + account.realName + " " + account.idNum);
	}

	@Test
	public void profileThatTheServerDidNotSaveStaysOpenToCorrect() throws Exception {
		logIn("", "", "");
		// A null handler makes the update fail and brings up the maintenance box.
		server.on(AccountServer.API + "NUpdateInfo.ashx", null);
		UserCenter center = open(new Intent().putExtra("jump", 4));
		fill(center, "123456");
		find(center, "确认提交").performClick();
		Wait.until(() -> dialog("服务器正在维护,请稍后登录!") != null);
		// A newly opened page has the first field empty and editable.
		EditText qq = views(open(new Intent().putExtra("jump", 4)), EditText.class).get(0);
		assertEquals("", qq.getText().toString());
		assertTrue(qq.isEnabled());
	}

	@Test
	public void logoutRunsTheGameCallbackAndClosesTheGame() throws Exception {
		logIn("", "", "");
		SFOnlineHelper.setData(game, "usercenter", "");
		// The floating panel is shown so that logout can be checked to hide it.
		FloatingPanel.singleton().createFloatView(game);
		CommonControl.UserCenterActivity(0);
		UserCenter center = open(game);
		find(center, "退出游戏").performClick();
		// Confirming logs out: the game callback logs the user id, the login is cleared, the float
		// is hidden and both activities finish.
		ok("你确定要退出吗？");
		assertTrue(ShadowLog.getLogsForTag("ganga").stream().anyMatch(l -> l.msg.equals("User LogOut Code:" + account.id)));
		assertNull(WELDENOInstace.uEntity);
		assertFalse(FloatingPanel.getIfShowFloating());
		assertTrue(center.isFinishing() && game.isFinishing());
		// The Logout request can arrive after the screens finish, hence the wait.
		Wait.until(() -> sent("Logout.ashx?", "PUserID=" + account.id));
	}

	@Test
	public void passwordFoundBySmsFromTheLoginDialogLogsIn() throws Exception {
		// With no login, the reset is reached from the login dialog and asks for the name and the
		// phone.
		account.mobile = MOBILE;
		UserCenter center = forgotPassword();
		// The name and phone are set before the code is sent; the later fill rewrites all five
		// fields.
		fill(center, "player01", MOBILE);
		View send = find(center, "发送验证码");
		send.performClick();
		Wait.until(() -> !send.isEnabled());
		fill(center, "player01", MOBILE, server.smsCodes.get(MOBILE), "newpass1", "newpass1");
		find(center, "确认提交").performClick();
		Wait.until(() -> dialog("恭喜您,找回密码操作成功!") != null);
		assertEquals(GetMD5Code("newpass1"), account.pwd);
		// Confirming the success box finishes the page, and a login follows with the new hash.
		ok("恭喜您,找回密码操作成功!");
		assertTrue(center.isFinishing());
		Wait.until(() -> sent("NSDKLogin.ashx?", "PPassword=" + account.pwd));
	}

	@Test
	public void passwordFoundByQuestionFromTheLoginDialogLogsIn() throws Exception {
		account.quesType = "1";
		account.answer = "生日";
		UserCenter center = forgotPassword();
		// This label switches to the question path, which starts a new page.
		find(center, "密保问题找回").performClick();
		center = open(center);
		fill(center, "player01", null, "生日", "newpass1", "newpass1");
		find(center, "确认提交").performClick();
		Wait.until(() -> dialog("恭喜您,找回密码操作成功!") != null);
		ok("恭喜您,找回密码操作成功!");
		assertEquals(GetMD5Code("newpass1"), account.pwd);
		Wait.until(() -> sent("NSDKLogin.ashx?", "PPassword=" + account.pwd));
	}

	/** the game asks for a login; nobody has logged in on this device, so the login dialog shows; its link opens the user centre */
	UserCenter forgotPassword() {
		game.Login();
		// View 109 is the dialog's link to the user centre.
		ShadowDialog.getLatestDialog().findViewById(109).performClick();
		return open(game);
	}

	/** opens the user centre that the activity started last */
	UserCenter open(Activity from) {
		// Consumes the activity's next started intent, so a second call reads the one after it.
		return open(shadowOf(from).getNextStartedActivity());
	}

	UserCenter open(Intent intent) {
		// The intent is retargeted to UserCenter, so intents built in tests launch it directly.
		UserCenter center = Robolectric.buildActivity(UserCenter.class, intent.setClass(game, UserCenter.class)).setup().get();
		// Runs due tasks so the page is built before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return center;
	}

	boolean sent(String path, String field) {
		synchronized (server.requests) {
			// True when a single request holds both the path and the field.
			return server.requests.stream().anyMatch(r -> r.contains(path) && r.contains(field));
		}
	}

	static String url(Activity center) {
		// 602 is the centre's WebView.
		return shadowOf((WebView) center.findViewById(602)).getLastLoadedUrl();
	}

	static AlertDialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The message must match exactly, and only a showing alert counts; null when there is
			// none.
			if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	static void ok(String message) {
		dialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** types the values into the page's text fields in order; null leaves a field as it is */
	static void fill(Activity activity, String... values) {
		// Values pair with the shown EditTexts in depth-first layout order.
		List<EditText> edits = views(activity, EditText.class);
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				edits.get(i).setText(values[i]);
			}
		}
	}

	static TextView find(Activity activity, String text) {
		// Buttons count as TextViews, and the text must match exactly, trailing spaces included,
		// as in "修改密码 ".
		return views(activity, TextView.class).stream().filter(v -> v.getText().toString().equals(text)).findFirst()
				.orElseThrow(() -> new AssertionError("no view shows " + text));
	}

	static <T extends View> List<T> views(Activity activity, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(activity.getWindow().getDecorView(), type, found);
		return found;
	}

	static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// Only shown views are kept, so fields and labels of hidden parts are skipped even though
		// their children are still walked.
		if (type.isInstance(view) && view.isShown()) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}
}
