/*
 * Robolectric tests of shared SDK parts on the channel selected by the meta-data value "qihoo":
 * host table refresh and host resolution, hijack reporting, the update check and download, two
 * confirm boxes and the nickname dialog. Before each test the channel is switched, the
 * DomainHostManager singleton is cleared by reflection and recorded stat events are dropped. A
 * local SDK server is then started before the activity, whose Login sets off the start-up steps;
 * the server stops after each test. Helpers wait for the next started activity, open the update
 * prompt activity and collect TextViews depth-first to compare their pixel sizes.
 */
package com.qihoo.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.cn.ganga.qihoo.QihooChannelTest;
import com.qihoo.appstore.updatelib.CheckUpdateAcitivty;
import com.qihoo.gamecenter.sdk.common.hosts.DomainHostManager;
import com.qihoo.gamecenter.sdk.common.utils.SharedPrefs;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginInfo;
import com.qihoo.gamecenter.sdk.wukong.dialogview.ConfirmDialogView;
import com.qihoo.gamecenter.sdk.wukong.dialogview.ConfirmDialogView2;
import com.qihoo.gamecenter.sdk.wukong.nickname.NickNameDialog;
import com.qihoo.gamecenter.sdk.wukong.nickname.UserInfoRequest;
import com.qihoo.server.SdkServer;
import com.qihoo.stat.QHStatDo;
import com.lanbevex.lylx.yijie.MainActivity;
import com.weldeno.server.Wait;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The other SDK's shared parts (issue 10): the host's start-up steps from the engine's Login on the qihoo channel, the confirm boxes, the nickname. */
@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {
	/**
	 * Name of the preferences file that holds the host table and its last refresh time.
	 */
	static final String TABLE = "qihoo_hosts_cfg";
	SdkServer server;
	Application app;
	MainActivity activity;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		QihooChannelTest.useQihooChannel();
		// Cleared so each test builds the manager anew instead of using one that holds another
		// test's table.
		ReflectionHelpers.setStaticField(DomainHostManager.class, "sInstance", null);
		QHStatDo.events.clear();
		server = SdkServer.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aDueRefreshFetchesTheTableThroughItsOwnAddressesAndStoresItEncrypted() {
		server.hostsTable = "{\"openapi.example\":{\"u\":[],\"t\":[],\"o\":[],\"m\":[\"192.0.2.9\"]}}";
		// A last refresh exactly one day ago makes the refresh due at Login.
		SharedPrefs.putLong(app, "host_cfg_update_ts", System.currentTimeMillis() - 86400000L, TABLE);
		activity.Login();
		Wait.until(() -> !SharedPrefs.getString(app, "host_cfg", "", TABLE).isEmpty());
		assertFalse(SharedPrefs.getString(app, "host_cfg", "", TABLE).contains("192.0.2.9"));
		// the resolver's answer for the table's host is not in the table: the request went to a table address
		assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.matches("http://203\\.0\\.113\\.[12]/hosts/config Host:sdk.mobile.example")));
		// Once loaded, the refreshed table is used, so resolving its host eventually yields the
		// table's address.
		Wait.until(() -> "192.0.2.9".equals(DomainHostManager.getInstance(app).resolveHost("http://openapi.example/a")));
	}

	@Test
	public void aRefreshNotYetDueFetchesNothing() {
		activity.Login();
		// The update check request shows that start-up has run; by then no table request may have
		// been made, and the stored refresh time must lie within the last day.
		Wait.until(() -> server.requests.stream().anyMatch(r -> r.startsWith("http://api.apps.example/update/check?")));
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("/hosts/config")));
		assertTrue(SharedPrefs.getLong(app, "host_cfg_update_ts", 0, TABLE) > System.currentTimeMillis() - 86400000L);
	}

	@Test
	public void resolveHostTakesTheCarrierOfTheSimElseAnyAddress() {
		// Reading the SIM state needs the phone-state permission.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSimOperator("46000");
		DomainHostManager hosts = DomainHostManager.getInstance(app);
		// Operator 46000 resolves the host to 203.0.113.5.
		assertEquals("203.0.113.5", hosts.resolveHost("http://openapi.example/a"));
		// no operator: the subscriber id's first five digits name the carrier
		shadowOf(phone).setSimOperator("");
		// Its first five digits, 46001, pick 203.0.113.3.
		shadowOf(phone).setSubscriberId("460011234567890");
		assertEquals("203.0.113.3", hosts.resolveHost("http://openapi.example/a"));
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// Without a SIM any of the host's addresses may come back, and a host outside the table
		// gives null.
		assertTrue(hosts.resolveHost("http://openapi.example/a").matches("203\\.0\\.113\\.[345]"));
		assertNull(hosts.resolveHost("http://unknown.example/a"));
	}

	@Test
	public void aHijackedHostIsReportedOncePerAddress() {
		DomainHostManager hosts = DomainHostManager.getInstance(app);
		assertTrue(hosts.isHijacked("http://sdk.mobile.example/a"));
		assertTrue(hosts.isHijacked("http://sdk.mobile.example/b"));
		assertFalse(hosts.isHijacked("http://game.example/a"));
		// Both checked URLs share one host, yet only one event is recorded, and game.example
		// counts as not hijacked.
		assertEquals("[360sdk_common_domain_name_hijack {domain_name=sdk.mobile.example, dns_ip=198.51.100.7}]", QHStatDo.events.toString());
	}

	@Test
	public void aNewerVersionPromptsAndItsDownloadGoesToTheInstaller() throws Exception {
		// With versionCode 2 the update check offers a newer version, shown by the prompt
		// activity.
		server.versionCode = 2;
		activity.Login();
		AlertDialog dialog = prompt();
		assertEquals("新版本说明\n\n新版本大小：2.05 MB", shadowOf(dialog).getMessage().toString());
		// The neutral button downloads; the installer intent carries the APK MIME type and points
		// at the saved file.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("update package of com.ixdevel.wjzx.qihu, version 2", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
	}

	@Test
	public void withTheAppStoreThePatchUpdateIsHandedToIt() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.qihoo.appstore";
		// With a package of that name installed and patch updates on, the message adds the patch
		// size, and the positive button hands the update to that package.
		shadowOf(app.getPackageManager()).installPackage(store);
		server.versionCode = 3;
		server.appstoreUpdate = server.patchUpdate = true;
		activity.Login();
		AlertDialog dialog = prompt();
		assertEquals("新版本说明\n\n新版本大小：2.05 MB\n省流量更新只需下载：512 kB", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("com.qihoo.appstore", nextStarted().getPackage());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void confirmBoxesTellCancelFromConfirm() {
		List<String> clicks = new ArrayList<>();
		ConfirmDialogView2.ClickListener listener2 = new ConfirmDialogView2.ClickListener() {
			public void onCancel() { clicks.add("cancel"); }
			public void onConfirm() { clicks.add("confirm"); }
		};
		ConfirmDialogView2 box2 = new ConfirmDialogView2(activity);
		box2.setTexts("当前为非wifi网络", "取消", "继续观看");
		box2.setListener(listener2);
		// The second child of the box's first child holds the two buttons, cancel first and
		// confirm second.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) box2.getChildAt(0)).getChildAt(1);
		buttons.getChildAt(0).performClick();
		buttons.getChildAt(1).performClick();
		ConfirmDialogView box = new ConfirmDialogView(activity);
		box.setListener(new ConfirmDialogView.ClickListener() {
			public void onCancel() { clicks.add("cancel1"); }
			public void onConfirm() { clicks.add("confirm1"); }
		});
		// In this box the buttons sit in the third child, with confirm at index 2.
		buttons = (ViewGroup) ((ViewGroup) box.getChildAt(0)).getChildAt(2);
		buttons.getChildAt(2).performClick();
		// Each click is recorded once, in the order made.
		assertEquals("[cancel, confirm, confirm1]", clicks.toString());
		// 16sp titles and 14sp buttons, scaled once at density 2
		List<TextView> texts = new ArrayList<>();
		collect(box2, texts);
		collect(box, texts);
		assertEquals("[32.0, 28.0, 28.0, 32.0, 28.0, 28.0]", sizes(texts));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theNicknameIsCheckedPostedAndReadBack() {
		// Sets the signed-in user and token the nickname requests send; another user, 1002,
		// already holds "taken".
		LoginInfo.setOpenId(app, "1001");
		LoginInfo.setAccessToken("token1");
		server.users.put("1002", new SdkServer.User());
		server.users.get("1002").nickname = "taken";
		NickNameDialog dialog = new NickNameDialog(activity);
		dialog.show();
		EditText input = (EditText) views(dialog).stream().filter(v -> v instanceof EditText).findFirst().get();
		TextView confirm = views(dialog).stream().filter(v -> "确认".equals(v.getText().toString())).findFirst().get();
		// Four TextViews, each 14sp at density 2.
		assertEquals("[28.0, 28.0, 28.0, 28.0]", sizes(views(dialog)));
		confirm.performClick();
		// Empty and malformed names are refused locally by toast; a name already in use is refused
		// by the server, and the dialog stays open.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("a#b");
		confirm.performClick();
		assertEquals("昵称不合法", ShadowToast.getTextOfLatestToast());
		input.setText("taken");
		confirm.performClick();
		Wait.until(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		input.setText("玩家一");
		confirm.performClick();
		Wait.until(() -> "设置昵称成功".equals(ShadowToast.getTextOfLatestToast()));
		// Success closes the dialog; reading the user info back then shows the new name and the
		// user as no longer new.
		assertFalse(dialog.isShowing());
		UserInfoRequest.UserInfoResponse[] read = new UserInfoRequest.UserInfoResponse[1];
		UserInfoRequest.requestUserInfo(app, response -> read[0] = response);
		Wait.until(() -> read[0] != null);
		assertFalse(read[0].isNewUser());
		assertEquals("玩家一", read[0].nickName);
	}

	private AlertDialog prompt() {
		Intent intent = nextStarted();
		assertEquals(CheckUpdateAcitivty.class.getName(), intent.getComponent().getClassName());
		// The prompt activity is built from the intent the update check started, which makes it
		// show its dialog.
		Robolectric.buildActivity(CheckUpdateAcitivty.class, intent).setup();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private Intent nextStarted() {
		Intent[] next = new Intent[1];
		// Polls until an activity start is recorded; the array lets the lambda hand the intent
		// back.
		Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private static List<TextView> views(android.app.Dialog dialog) {
		List<TextView> found = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), found);
		return found;
	}

	private static String sizes(List<TextView> texts) {
		// Pixel sizes joined into one list string for a single comparison.
		return texts.stream().map(TextView::getTextSize).collect(Collectors.toList()).toString();
	}

	private static void collect(android.view.View view, List<TextView> found) {
		// Buttons and EditTexts are TextViews too, so they are collected along with labels.
		if (view instanceof TextView) found.add((TextView) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
		}
	}
}
