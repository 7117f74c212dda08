/*
 * Robolectric tests of the floating menu the host shows over the game after the engine's Login.
 * Each test starts a local SdkServer, clears FloatMenuManager's singleton and builds MainActivity,
 * then logs in and reads the menu rows straight from the activity's content view. The float status
 * the server returns is saved through FloatPrefs, and only a later login builds the menu from it.
 * That is why loginAgainWithTheServersStatus logs in, waits for statusTask, and logs in again.
 * network takes the active network away and puts it back, and opened turns a menu click into the
 * text of the ContainerActivity it starts.
 */
package com.qihoo.gamecenter.sdk.suspend.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsanex.cn.ganga.qihoo.QihooChannelTest;
import com.lanbevex.lylx.yijie.MainActivity;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconCallback;
import com.qihoo.gamecenter.sdk.suspend.local.LocalService;
import com.qihoo.gamecenter.sdk.suspend.prefs.FloatPrefs;
import com.qihoo.gamecenter.sdk.suspend.server.entity.GameConfigEntity;
import com.qihoo.server.SdkServer;
import com.qihoo.stat.QHStatDo;
import com.weldeno.server.Wait;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The floating menu (issue 14): after the engine's Login on the qihoo channel, the host's floating icon shows FloatMenuManager's menu. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
	SdkServer server;
	Application app;
	MainActivity activity;
	NetworkInfo connected;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		QihooChannelTest.useQihooChannel();
		// Without this, the singleton would carry its status task and state from an earlier test
		// into this one.
		ReflectionHelpers.setStaticField(FloatMenuManager.class, "instance", null);
		server = SdkServer.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() {
		// Stopping the server after every test frees it for the fresh one the next start opens.
		server.stop();
	}

	@Test
	public void theMenuWaitsForTheServersStatusThenListsLiveAndForum() {
		// Status 0 is saved first, so the first login shows no rows. The server's flag and forum
		// url add the live and forum rows once a later login reads the saved status 1.
		FloatPrefs.saveFloatStatus(app, 0);
		server.wukongFlag = 1;
		server.bbsUrl = "http://bbs.example/game";
		login();
		// Wait.until polls until the background status request has saved 1.
		Wait.until(() -> FloatPrefs.getFloatStatus(app) == 1);
		// The login that sent the request still shows no rows; only the second login builds all
		// four.
		assertEquals("[]", menu().toString());
		login();
		assertEquals("[加速 加速, 福利 福利, 直播 直播, 论坛 论坛]", menu().toString());
	}

	@Test
	public void withoutANetworkTheStatusIsAskedAgainLater() {
		FloatPrefs.saveFloatStatus(app, 0);
		network(false);
		login();
		// Without a network, no status request is sent at all.
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("/float/status")));
		network(true);
		// Fifteen simulated seconds let the delayed retry run once the network is back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		Wait.until(() -> FloatPrefs.getFloatStatus(app) == 1);
	}

	@Test
	public void aStatusErrorIsNotSaved() {
		FloatPrefs.saveFloatStatus(app, 0);
		// The server answers the status with a non-zero envelope code, which must leave both the
		// saved status and LocalService's flag at 0.
		server.on("game.example/float/status", p -> SdkServer.envelope(1, "busy", null));
		login();
		Wait.until(() -> server.requests.stream().anyMatch(r -> r.contains("/float/status")));
		// Half a second gives the error answer time to be handled before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, FloatPrefs.getFloatStatus(app));
		assertEquals(0, LocalService.showFloatFlag);
	}

	@Test
	public void itemsOpenTheContainerScreenWithTheirParams() {
		server.bbsUrl = "http://bbs.example/game";
		loginAgainWithTheServersStatus();
		// opened returns the text ContainerActivity shows for the intent the click started, which
		// differs per item.
		assertEquals("加速 (2068)", opened("加速 加速"));
		assertEquals("福利 (2081)", opened("福利 福利"));
		// After the second item, the personal_new_ preference for this package reads false. The
		// default true in the read means a missing write would fail here.
		assertFalse(app.getSharedPreferences(FloatPrefs.FILE, 0).getBoolean("personal_new_" + app.getPackageName(), true));
		assertEquals("论坛 http://bbs.example/game (2049)", opened("论坛 论坛"));
	}

	@Test
	public void liveOpensTheHomepageOrTheRoomOfTheStoredBulletin() {
		server.wukongFlag = 1;
		loginAgainWithTheServersStatus();
		row("直播 直播").performClick();
		// With no stored bulletin url, the live row opens the homepage, which lists the room
		// titled 巅峰对决.
		Wait.until(() -> shown("巅峰对决"));
		server.wukongUrl = "http://game.example/wukong/bulletin?roomid=r2";
		loginAgainWithTheServersStatus();
		row("直播 直播").performClick();
		// Once the bulletin url is stored, the live row asks for the room it names. The space
		// after r2 keeps a longer id from matching.
		Wait.until(() -> server.requests.stream().anyMatch(r -> r.contains("/live/info?") && r.contains("&roomid=r2 ")));
	}

	@Test
	public void withoutANetworkAClickOnlyToasts() {
		login();
		network(false);
		row("加速 加速").performClick();
		// With no network, a click shows only a toast and starts no activity.
		assertEquals("网络环境不通，请检查后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aClickOnAnUnknownTagOpensNothing() {
		login();
		GameConfigEntity unknown = new GameConfigEntity();
		unknown.setTag("float_unknown");
		FloatingIconCallback.MenuData data = new FloatingIconCallback.MenuData();
		data.objParam = unknown;
		// A tag that no item knows goes straight to the click handler, which starts nothing.
		new FloatingIconCallbackImpl(activity).onMenuItemClicked(data);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theShownMenuIsReported() {
		// QHStatDo.events is static, so it is cleared before the login whose reports are checked.
		QHStatDo.events.clear();
		login();
		List<String> events = QHStatDo.events;
		assertTrue(events.toString(), events.contains("360sdk_support_base_floaticon_menu_show"));
		assertTrue(events.toString(), events.contains("360FloatSdk_show_after_click_float_speedup {pkg=" + app.getPackageName() + "}"));
		assertTrue(events.toString(), events.contains("360sdk_support_base_floaticon_show_menu_item_float_personal"));
	}

	private void login() {
		activity.Login();
		// Idling runs the main-looper tasks Login posted, so the menu is in place when the caller
		// reads it.
		ShadowLooper.idleMainLooper();
	}

	/** logs in, waits for the server's float status, then logs in again: the menu is built from that status */
	private void loginAgainWithTheServersStatus() {
		login();
		// Once statusTask stops executing, the status has been handled, so the next login builds
		// the menu from it.
		Wait.until(() -> !FloatMenuManager.getInstance().statusTask.isExecuting());
		login();
	}

	private void network(boolean on) {
		ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
		if (!on) {
			// The connected info is kept on going offline so that network(true) can restore the
			// same object. Calling network(true) first would set null.
			connected = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(on ? connected : null);
	}

	private String opened(String item) {
		row(item).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		// Child 0 of the content is the text view ContainerActivity shows for the item.
		return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	/** the rows of the menu shown over the game, none while there is none */
	private List<ViewGroup> rows() {
		List<ViewGroup> rows = new ArrayList<>();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The menu is the last child added to the content. If that child is not a ViewGroup, the
		// list stays empty.
		View menu = content.getChildAt(content.getChildCount() - 1);
		for (int i = 0; menu instanceof ViewGroup && i < ((ViewGroup) menu).getChildCount(); i++) {
			View row = ((ViewGroup) menu).getChildAt(i);
			// Only rows whose second child is a TextView count, which skips the menu's other
			// children; title reads that same child.
			if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(1) instanceof TextView) rows.add((ViewGroup) row);
		}
		return rows;
	}

	private static String title(ViewGroup row) {
		return ((TextView) row.getChildAt(1)).getText().toString();
	}

	private List<String> menu() {
		return rows().stream().map(FloatMenuTest::title).collect(Collectors.toList());
	}

	/** a text that starts with prefix shows over the game */
	private boolean shown(String prefix) {
		List<View> found = new ArrayList<>();
		// The raw cast lets the List be passed where findViewsWithText wants an ArrayList. The
		// flag matches text that contains the prefix regardless of case, so the result is narrowed
		// to shown views whose text starts with it.
		activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) found, prefix, View.FIND_VIEWS_WITH_TEXT);
		return found.stream().anyMatch(v -> v.isShown() && ((TextView) v).getText().toString().startsWith(prefix));
	}

	private View row(String title) {
		// A missing title fails the test with the title as the message instead of returning null.
		return rows().stream().filter(row -> title(row).equals(title)).findFirst().orElseThrow(() -> new AssertionError(title));
	}
}
