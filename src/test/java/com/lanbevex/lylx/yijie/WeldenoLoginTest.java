/*
 * Robolectric tests that run the weldeno SDK's account flows from MainActivity against a local
 * account server: start-up registration and version check, login and quick login, saved accounts,
 * registration, device binding, logout, role reports and updates. Each test resets engine messages
 * and both login flags and starts a fresh server; afterwards the floating panel is closed and the
 * server stopped. Dialogs are driven through view ids and the order of their EditTexts. Because
 * replies come back asynchronously, steps wait with Wait.until on engine messages, dialog state or
 * server records. Helpers find views by type under a dialog's decor view and read the latest popup
 * and alert.
 */
package com.lanbevex.lylx.yijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsanex.cn.ganga.weldeno.stub.UserManagerImpl;
import com.unity3d.player.UnityPlayer;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.entity.UserInfoEntity;
import com.weldeno.view.common.FloatingPanel;
import com.weldeno.server.AccountServer;
import com.weldeno.server.AccountServer.Account;
import com.weldeno.server.Wait;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The weldeno SDK's jobs (issue 3) from MainActivity, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeldenoLoginTest {
	AccountServer server;
	MainActivity activity;

	@Before
	public void start() throws Exception {
		UnityPlayer.messages.clear();
		LoginHelper.instance().setLogin(false);
		// Both login flags are static, so they are reset here or they would carry over between
		// tests.
		UserManagerImpl.loggedIn = false;
		server = AccountServer.start();
	}

	@After
	public void stop() {
		// The floating panel is a singleton, so it is closed first or it would outlive the
		// activity into the next test.
		FloatingPanel.singleton().close();
		server.stop();
	}

	@Test
	public void startRegistersTheDeviceThenChecksTheVersionAndClosesTheSplash() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
		// Restored in finally, so a failing start does not leave the German locale for later
		// tests.
		try {
			startApp();
		} finally {
			Locale.setDefault(locale);
		}
		// The device id comes from the server's start-up reply; the lines after it check that the
		// local store saves a new id and reads it back.
		assertEquals(501, WELDENOInstace.sEntity.DeviceID);
		DBUtilImpl db = new DBUtilImpl(activity);
		db.updataDeviceId(502L);
		assertEquals(502, db.findDeviceId());
		// A second start, after the stored id changed, must still close its splash; the request
		// check then searches all requests made so far for the version page of game 1001.
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog splash = ShadowDialog.getLatestDialog();
		Wait.until(() -> !splash.isShowing());
		assertTrue(server.requests.stream().anyMatch(r -> r.equals(AccountServer.GAME + "V/1001.html")));
	}

	@Test
	public void loginDialogLogsInThenShowsTheFloatingPanelAndTheNotice() throws Exception {
		// The notice HTML set here is what the notice WebView must load after login.
		server.notice = "<p>开服活动</p>";
		// Accounts are kept with the MD5 digest of the password, the same form the registration
		// test finds on the server.
		Account a = server.addAccount("player1", CommonUntilImpl.GetMD5Code("secret1"));
		startApp();
		activity.Login();
		login("player1", "secret1");
		// the password goes in the POST form, not in the URL
		assertTrue(server.uris.stream().noneMatch(u -> u.contains("PPassword")));
		// The login message names sdk=weldeno and carries the account's id as uin and its token as
		// sess.
		assertEquals("sdk_logo.ON_LOGIN(&package=0&channel=ixdevel&sdk=weldeno&app=" + activity.getPackageName()
				+ "&uin=" + a.id + "&sess=" + a.token + ")", UnityPlayer.messages.get(0));
		assertTrue(FloatingPanel.getIfShowFloating());
		// The notice dialog opens after login, so the test waits until the latest dialog holds
		// exactly one WebView.
		Wait.until(() -> views(ShadowDialog.getLatestDialog(), WebView.class).size() == 1);
		WebView notice = views(ShadowDialog.getLatestDialog(), WebView.class).get(0);
		assertEquals(server.notice, shadowOf(notice).getLastLoadDataWithBaseURL().data);
		// the floating button's menu: its hide item closes the menu with the button
		Field button = FloatingPanel.class.getDeclaredField("btn");
		// The button field is private, so it is read by reflection and clicked to open the popup
		// menu, whose hide item has id 105.
		button.setAccessible(true);
		((View) button.get(FloatingPanel.singleton())).performClick();
		PopupWindow menu = popup();
		menu.getContentView().findViewById(105).performClick();
		assertFalse(menu.isShowing());
	}

	@Test
	public void quickLoginSwitchAccountAndPickOrDeleteASavedAccount() {
		server.addAccount("player1", CommonUntilImpl.GetMD5Code("secret1"));
		Account b = server.addAccount("player2", CommonUntilImpl.GetMD5Code("secret2"));
		startApp();
		activity.Login();
		login("player1", "secret1");
		// the quick login opens for the last account; switch account leads to the login dialog
		activity.Login();
		// On the quick-login dialog, 101 leads to the login dialog; logging in there as another
		// account reaches the engine as ON_CHANGE_USER.
		ShadowDialog.getLatestDialog().findViewById(101).performClick();
		login("player2", "secret2");
		assertTrue(UnityPlayer.messages.get(1).startsWith("sdk_logo.ON_CHANGE_USER(") && UnityPlayer.messages.get(1).contains("&uin=" + b.id));
		// the quick login logs in by itself
		activity.Login();
		// With player2 saved as the last account, Login logs in with no input, so the test only
		// waits for a third message.
		Wait.until(() -> UnityPlayer.messages.size() == 3);
		assertTrue(UnityPlayer.messages.get(2).startsWith("sdk_logo.ON_LOGIN(") && UnityPlayer.messages.get(2).contains("&uin=" + b.id));
		// the login dialog's list of saved accounts: pick one, delete the other
		activity.Login();
		// Back to the login dialog through the quick login; in it, 105 opens the popup of saved
		// accounts.
		ShadowDialog.getLatestDialog().findViewById(101).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(105).performClick();
		ListView list = views(popup().getContentView(), ListView.class).get(0);
		// Row 1 is player1, since the list holds player2, the latest login, first.
		list.performItemClick(null, 1, 0);
		assertEquals("player1", views(dialog, EditText.class).get(0).getText().toString());
		// The popup is opened again and its list looked up anew instead of reusing the old
		// reference.
		dialog.findViewById(105).performClick();
		list = views(popup().getContentView(), ListView.class).get(0);
		// Row 0 (player2) is built through the adapter; the second child of its first child is the
		// delete button, and the delete is then confirmed in an alert.
		View row = list.getAdapter().getView(0, null, list);
		((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> new DBUtilImpl(activity).SelectAll().size() == 1);
		// 112 is the login button; with player1 picked, logging in switches the user again and
		// produces the fourth message.
		dialog.findViewById(112).performClick();
		Wait.until(() -> UnityPlayer.messages.size() == 4);
		assertTrue(UnityPlayer.messages.get(3).startsWith("sdk_logo.ON_CHANGE_USER("));
	}

	@Test
	public void aRecycledRowOfTheSavedAccountsListShowsAndDeletesItsOwnAccount() {
		startApp();
		DBUtilImpl db = new DBUtilImpl(activity);
		// Three saved accounts are written straight into the local store, with no server involved.
		for (int i = 1; i <= 3; i++) {
			db.InsertUser(new UserInfoEntity(i, "player" + i, "pwd", "", "2026-01-0" + i, false, false));
		}
		activity.Login();
		ShadowDialog.getLatestDialog().findViewById(101).performClick();
		ShadowDialog.getLatestDialog().findViewById(105).performClick();
		ListView list = views(popup().getContentView(), ListView.class).get(0);
		// the list shows player3, player2, player1; the first row is scrolled away and reused for player1
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, null, list);
		// Passing row as the recycled view for position 2 reuses it, so it must now show player1
		// and delete player1, not the account it was first built for.
		list.getAdapter().getView(2, row, list);
		assertEquals("player1", views(row, TextView.class).get(0).getText().toString());
		((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> db.SelectAll().size() == 2);
		// Only player1 is gone; SelectAll returns player3 before player2.
		assertEquals("player3 player2", db.SelectAll().stream().map(u -> u.UserName).collect(Collectors.joining(" ")));
	}

	@Test
	public void loginShowsTheCodesMessagesAndServerErrors() {
		server.addAccount("player1", CommonUntilImpl.GetMD5Code("secret1"));
		startApp();
		activity.Login();
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<EditText> edits = views(dialog, EditText.class);
		// no saved account yet: the password is masked all the same
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edits.get(1).getInputType());
		// Too short a name and then an empty password are each refused with a toast, in that
		// order.
		edits.get(0).setText("abc");
		dialog.findViewById(112).performClick();
		assertEquals("账号提示：5-12位字符,支持字母、数字及\"_\"组合或电子邮箱。", ShadowToast.getTextOfLatestToast());
		edits.get(0).setText("player1");
		dialog.findViewById(112).performClick();
		assertEquals("密码提示：5-16位任意字符。", ShadowToast.getTextOfLatestToast());
		edits.get(1).setText("wrong1");
		dialog.findViewById(112).performClick();
		// A wrong password and an unknown name come back from the server and are shown as alerts.
		assertEquals("密码错误", alertMessage());
		edits.get(0).setText("nobody1");
		edits.get(1).setText("secret1");
		dialog.findViewById(112).performClick();
		assertEquals("账号不存在", alertMessage());
		// A null handler for the login endpoint makes the server fail that request, which the
		// dialog reports as maintenance.
		server.on(AccountServer.API + "NSDKLogin.ashx", null);
		dialog.findViewById(112).performClick();
		assertEquals("服务器正在维护,请稍后登录!", alertMessage());
		// No failed attempt may reach the engine.
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void fastRegisterShowsTheAgreementAndLogsIn() {
		startApp();
		activity.Login();
		// 111 switches to fast registration; in that dialog 110 opens the agreement page in a
		// WebView dialog.
		ShadowDialog.getLatestDialog().findViewById(111).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(110).performClick();
		WebView page = views(ShadowDialog.getLatestDialog(), WebView.class).get(0);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>用户协议</h3>"));
		List<EditText> edits = views(dialog, EditText.class);
		// The name field is filled in for the user, so the new account is looked up on the server
		// under that name.
		String name = edits.get(0).getText().toString();
		edits.get(1).setText("secret1");
		// 109 registers and logs in.
		dialog.findViewById(109).performClick();
		Wait.until(() -> !UnityPlayer.messages.isEmpty());
		Account a = server.accounts.get(name);
		assertEquals(CommonUntilImpl.GetMD5Code("secret1"), a.pwd);
		assertTrue(UnityPlayer.messages.get(0).endsWith("&uin=" + a.id + "&sess=" + a.token + ")"));
	}

	@Test
	public void phoneRegisterChecksTheSmsCodeThenLogsIn() {
		startApp();
		activity.Login();
		ShadowDialog.getLatestDialog().findViewById(111).performClick();
		// 102 moves from fast to phone registration; 105 asks for an SMS code, after which the
		// code field shows.
		ShadowDialog.getLatestDialog().findViewById(102).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<EditText> edits = views(dialog, EditText.class);
		edits.get(0).setText("13800138000");
		dialog.findViewById(105).performClick();
		Wait.until(() -> edits.get(1).isShown());
		// A wrong code fails with a toast; the code the server recorded for the number then
		// passes.
		edits.get(1).setText("0000");
		dialog.findViewById(108).performClick();
		assertEquals("验证码校验失败", ShadowToast.getTextOfLatestToast());
		edits.get(1).setText(server.smsCodes.get("13800138000"));
		dialog.findViewById(108).performClick();
		Wait.until(() -> !UnityPlayer.messages.isEmpty());
		Account a = server.byMobile("13800138000");
		assertTrue(UnityPlayer.messages.get(0).endsWith("&uin=" + a.id + "&sess=" + a.token + ")"));
		assertEquals("13800138000", WELDENOInstace.uEntity.Mobile);
		// The saved last login holds the same password digest the server keeps for the new
		// account.
		assertEquals(a.pwd, new DBUtilImpl(activity).GetLastLoginUser().PassWord);
	}

	@Test
	public void anOldOneKeyAccountOfTheDeviceIsBound() {
		// A context is set before start so GetDeviceNo can run; the device number is then mapped
		// on the server to an account with empty name and password.
		WELDENOInstace.Context = Robolectric.buildActivity(MainActivity.class).get();
		long old = server.addAccount("", "").id;
		server.deviceUsers.put(CommonUntilImpl.GetDeviceNo(), old);
		startApp();
		// Start-up then opens a bind dialog for that account; binding keeps the old account's id
		// under the new name and password.
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<EditText> edits = views(dialog, EditText.class);
		edits.get(0).setText("bound1");
		edits.get(1).setText("secret1");
		dialog.findViewById(109).performClick();
		assertEquals("恭喜您,绑定用户操作成功!", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> !dialog.isShowing() && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Closing the success alert must not finish the activity.
		assertFalse(activity.isFinishing());
		assertEquals(old, server.accounts.get("bound1").id);
		assertEquals(CommonUntilImpl.GetMD5Code("secret1"), server.accounts.get("bound1").pwd);
	}

	@Test
	public void showCenterLogsOutAndTellsTheEngineLater() {
		loggedIn();
		activity.ShowCenter();
		// ShowCenter logs out at once, while the engine's logout message arrives later and is
		// polled for.
		assertFalse(UserManagerImpl.isLoggedIn());
		Wait.until(() -> UnityPlayer.messages.contains("sdk_logo.ON_LOGOUT(null)"));
	}

	@Test
	public void roleReportsReachTheServer() throws Exception {
		loggedIn();
		// a role name whose Base64 holds '+' arrives whole
		activity.UpdatePlayerInfo("7 hero~~ 3 s1 zone1 0 0 none 0");
		activity.UpdateLevel(4);
		Wait.until(() -> request("NLevelUp.ashx") != null && request("NEnterGame.ashx") != null);
		// Of the space-separated fields, these checks pin 7 as the role id, hero~~ as the name, s1
		// as the server number and zone1 as the server name; each is matched between '&' marks, so
		// a value cut short fails.
		for (String param : new String[] { "ServerNo=s1", "ServerName=" + b64("zone1"), "RoleID=7", "RoleName=" + b64("hero~~") }) {
			assertTrue(param, request("NEnterGame.ashx").contains("&" + param + "&"));
		}
		assertTrue(request("NLevelUp.ashx").contains("&RoleName=" + b64("hero~~") + "&"));
		assertTrue(request("NLevelUp.ashx").contains("&Level=4&"));
	}

	@Test
	public void exitWhileLoggedInShowsTheLogoutPanelThenLogsOutAndFinishes() {
		Account a = loggedIn();
		activity.Exit();
		// 113 on the logout panel logs out; the account's token being emptied on the server marks
		// the logout as done.
		ShadowDialog.getLatestDialog().findViewById(113).performClick();
		Wait.until(() -> a.token.isEmpty());
		assertFalse(FloatingPanel.getIfShowFloating());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aNewerVersionPromptsThenDownloadsTheUpdate() throws Exception {
		// A newer version on the server makes start-up prompt; accepting downloads the package and
		// starts a view intent for the saved file.
		server.version = "1.1";
		startApp();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		Wait.until(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("update package of game 1001, version 1.1",
				new String(Files.readAllBytes(Paths.get(install[0].getData().getPath())), "UTF-8"));
	}

	@Test
	public void anUpdateReplyWithoutItsUrlClosesTheSplash() {
		// The last field of this init reply is empty, so there is no update URL, and the splash
		// must still close.
		server.on(AccountServer.API + "NSDKInit.ashx", p -> "2|501|");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog splash = ShadowDialog.getLatestDialog();
		Wait.until(() -> !splash.isShowing());
	}

	@Test
	public void aFailedUpdateDownloadClosesTheProgressAndSaysSo() {
		server.version = "1.1";
		// A null handler makes the download request fail.
		server.on(AccountServer.GAME + "Down/1001/1/1.html", null);
		startApp();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Captured right after accepting, while the progress dialog is still the latest, before
		// the failure alert takes its place.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("更新包下载失败，请检查网络后重新启动游戏!", alertMessage());
		assertFalse(progress.isShowing());
	}

	private void startApp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Init is polled, not assumed, because it finishes only after the server has answered.
		Wait.until(() -> WELDENOInstace.sEntity.IsInit);
	}

	/**
	 * Returns the account so callers can check its id and token.
	 */
	private Account loggedIn() {
		Account a = server.addAccount("player1", CommonUntilImpl.GetMD5Code("secret1"));
		startApp();
		activity.Login();
		login("player1", "secret1");
		return a;
	}

	/** logs in through the open login dialog (login2.UserLogin) and waits for the engine's message */
	private void login(String name, String pwd) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<EditText> edits = views(dialog, EditText.class);
		edits.get(0).setText(name);
		edits.get(1).setText(pwd);
		// Messages are counted before the click so the wait ends on a new one, whatever was sent
		// before.
		int sent = UnityPlayer.messages.size();
		dialog.findViewById(112).performClick();
		Wait.until(() -> UnityPlayer.messages.size() > sent);
	}

	private String alertMessage() {
		// While the latest alert is a progress dialog the answer is still pending, so the test
		// waits until it has been replaced.
		Wait.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private String request(String endpoint) {
		// Takes the first request to the endpoint and turns '?' into '&' and appends one '&', so
		// every parameter can be matched as '&name=value&'; null when none was made.
		return server.requests.stream().filter(r -> r.startsWith(AccountServer.API + endpoint)).map(r -> r.replace('?', '&') + "&")
				.findFirst().orElse(null);
	}

	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes());
	}

	private static <T> List<T> views(Object root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A dialog is searched from its window's decor view; any other root must be a View.
		View view = root instanceof Dialog ? ((Dialog) root).getWindow().getDecorView() : (View) root;
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			// Depth-first in child order, so results follow layout order, which the tests rely on
			// when they take edits.get(0) as the name field.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(views(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}
}
