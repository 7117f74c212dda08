/*
 * Robolectric tests of the live room the host shows over the game. start logs in on the channel
 * useQihooChannel selects, starts a local SdkServer with user q1, and sets the open id and token
 * that the room's requests send. The helpers walk the decor view through GiftPanelTest.find. open
 * goes from the homepage to a room and waits until its cover leaves the loading text or the
 * mobile-data box appears. cover reads the player's cover text only while it shows, and send types
 * into the input dialog and presses its send control. The tests then change the server's rooms,
 * gifts and network, and wait for the room to follow.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import static com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftPanelTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.cn.ganga.qihoo.QihooChannelTest;
import com.lanbevex.lylx.yijie.MainActivity;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginInfo;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.BulletinUrlHelper;
import com.qihoo.gamecenter.sdk.wukong.WukongLauncher;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.chatroom.ChatRoomView;
import com.qihoo.gamecenter.sdk.wukong.dialogview.ConfirmDialogView2;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftBalance;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.SendGiftView;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.videoview.GameVideoView;
import com.qihoo.gamecenter.sdk.wukong.nickname.NickNameDialog;
import com.qihoo.server.SdkServer;
import com.weldeno.server.Wait;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The live room (issue 13), opened from WukongLauncher as the floating menu opens it, after the engine's Login on the qihoo channel. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
	SdkServer server;
	Application app;
	ActivityController<MainActivity> game;
	View screen;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		QihooChannelTest.useQihooChannel();
		// Reset before each test, since the mobile-data test expects the box on its first open.
		DefaultModeGameVideoView.resetWifiConfirm();
		// Wifi is the default network, so rooms play without the mobile-data box; one test
		// switches to mobile.
		network(ConnectivityManager.TYPE_WIFI);
		server = SdkServer.start();
		server.users.put("q1", new SdkServer.User());
		// q1 is an existing player with a nickname, so sending needs no nickname dialog. The
		// nickname test switches to q9, for which the server has no entry.
		server.users.get("q1").nickname = "玩家";
		server.users.get("q1").isNew = false;
		game = Robolectric.buildActivity(MainActivity.class).setup();
		game.get().Login();
		// Idling lets Login's posted work finish before the ids are set and the decor view is
		// taken.
		shadowOf(Looper.getMainLooper()).idle();
		LoginInfo.setOpenId(app, "q1");
		LoginInfo.setAccessToken("t1");
		screen = game.get().getWindow().getDecorView();
	}

	@After
	public void stop() {
		server.stop();
	}

	void network(int type) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	static View first(View root, Predicate<View> which) {
		// Returns the first view under root, in find's order, that passes which, or null when none
		// does.
		return find(root, View.class).stream().filter(which).findFirst().orElse(null);
	}

	static TextView text(View root, String prefix) {
		// Matching by prefix finds texts that continue past the given start. Callers get null when
		// nothing matches.
		return (TextView) first(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix));
	}

	static <T> T one(View root, Class<T> type) {
		// Returns the first view of that type; an empty result throws instead of returning null.
		return find(root, type).get(0);
	}

	static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		// Appends each TextView's text followed by '|', in find's order, so a whole view's texts
		// compare as one string.
		for (TextView text : find(view, TextView.class)) texts.append(text.getText()).append('|');
		return texts.toString();
	}

	static List<String> rows(View chat) {
		ListView list = one(chat, ListView.class);
		List<String> rows = new ArrayList<String>();
		// Each adapter row is built without a recycled view and reduced to its first TextView's
		// text, so rows reflects the adapter even for rows not laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(one(list.getAdapter().getView(i, null, list), TextView.class).getText().toString());
		return rows;
	}

	/** the room of the homepage's row that starts with title, once its live info is in */
	DefaultModeGameVideoView open(String title) {
		WukongLauncher.openHomepage();
		// Waits until the homepage row exists and is visible before clicking it.
		Wait.until(() -> text(screen, title) != null && text(screen, title).isShown());
		text(screen, title).performClick();
		// The room just opened is the last DefaultModeGameVideoView found.
		DefaultModeGameVideoView room = find(screen, DefaultModeGameVideoView.class).get(find(screen, DefaultModeGameVideoView.class).size() - 1);
		// The room counts as ready once its cover no longer shows the loading text, or once the
		// mobile-data box has appeared instead. A hidden cover also counts, since cover then
		// returns null.
		Wait.until(() -> !"加载中...".equals(cover(room)) || !find(screen, ConfirmDialogView2.class).isEmpty());
		return room;
	}

	static String cover(DefaultModeGameVideoView room) {
		TextView cover = (TextView) one(room, GameVideoView.class).getChildAt(1);
		// Child 1 of the player is its cover. Returning null while it is hidden makes a playing
		// room read null.
		return cover.isShown() ? cover.getText().toString() : null;
	}

	Dialog send(View hint, String message) {
		((View) hint.getParent()).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		one(input.getWindow().getDecorView(), EditText.class).setText(message);
		((ViewGroup) one(input.getWindow().getDecorView(), EditText.class).getParent()).getChildAt(2).performClick();
		return input;
	}

	@Test
	public void aLiveRoomPlaysItsFlvStreamAndOneNotLiveSaysSo() {
		DefaultModeGameVideoView room = open("巅峰对决");
		// A live room plays the flv url the server gives for r1. Its control panel starts with the
		// title, then the author and viewer text.
		assertEquals("http://game.example/wukong/live/r1.flv", one(room, GameVideoView.class).url);
		assertTrue(room.isLive());
		assertTrue(texts(one(room, DefaultModeCtrlView.class)).startsWith("巅峰对决|主播甲  1.2万人在看|"));
		assertFalse(text(screen, "关闭").isShown());
		// With r2's status set to "1", the second room is not live: the cover shows its text and
		// no url is set.
		server.live.rooms.get("r2").status = "1";
		room = open("新手教学");
		assertEquals("主播不在\n稍后再试", cover(room));
		assertEquals(null, one(room, GameVideoView.class).url);
		assertFalse(room.isLive());
	}

	@Test
	public void reloadFetchesTheStreamUrlsAgainAndPlaysThem() {
		DefaultModeGameVideoView room = open("巅峰对决");
		server.live.rooms.get("r1").flvUrl = "http://game.example/wukong/live/r1b.flv";
		// Reload asks the server again, so the changed url plays. An empty flv url then leaves the
		// cover at the load-error text.
		text(room, "刷新").performClick();
		Wait.until(() -> "http://game.example/wukong/live/r1b.flv".equals(one(room, GameVideoView.class).url));
		server.live.rooms.get("r1").flvUrl = "";
		text(room, "刷新").performClick();
		Wait.until(() -> "加载错误\n点击重试".equals(cover(room)));
	}

	@Test
	public void onMobileDataTheBoxAsksFirstCancelLeavesAndContinuePlays() {
		network(ConnectivityManager.TYPE_MOBILE);
		DefaultModeGameVideoView room = open("巅峰对决");
		// On mobile data the box comes first, and no url is set until the player continues.
		ConfirmDialogView2 box = one(screen, ConfirmDialogView2.class);
		assertEquals("当前为非wifi网络，继续观看会消耗手机流量。|取消|继续观看|", texts(box));
		assertEquals(null, one(room, GameVideoView.class).url);
		// Cancel removes both the box and the room and leaves the 关闭 control showing.
		text(box, "取消").performClick();
		assertTrue(find(screen, ConfirmDialogView2.class).isEmpty());
		assertTrue(find(screen, DefaultModeGameVideoView.class).isEmpty());
		assertTrue(text(screen, "关闭").isShown());
		DefaultModeGameVideoView again = open("巅峰对决");
		text(screen, "继续观看").performClick();
		assertEquals("http://game.example/wukong/live/r1.flv", one(again, GameVideoView.class).url);
		assertTrue(find(screen, ConfirmDialogView2.class).isEmpty());
	}

	@Test
	public void theModesSwitchAndTheControlsHideAfterThreeSeconds() {
		DefaultModeGameVideoView room = open("巅峰对决");
		View panel = one(room, DefaultModeCtrlView.class).getChildAt(0);
		// Three simulated seconds hide the control panel; a tap on the video surface shows it
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(panel.isShown());
		one(room, GameVideoView.class).getVideoSurface().performClick();
		assertTrue(panel.isShown());
		text(room, "简洁").performClick();
		assertEquals(DefaultModeGameVideoView.DisplayMode.Type_Mode_Simple, room.getDisplayMode());
		assertTrue(one(screen, SimpleModeChatView.class).isShown());
		// Child 2 of the room folds it: the room hides and a FoldedModeView appears until its
		// unfold button returns to simple mode.
		room.getChildAt(2).performClick();
		assertEquals(DefaultModeGameVideoView.DisplayMode.Type_Mode_Folder, room.getDisplayMode());
		assertFalse(room.isShown());
		FoldedModeView folded = one(screen, FoldedModeView.class);
		first(folded, folded::isUnfoldButton).performClick();
		assertEquals(DefaultModeGameVideoView.DisplayMode.Type_Mode_Simple, room.getDisplayMode());
		assertTrue(room.isShown() && find(screen, FoldedModeView.class).isEmpty());
		// The first child of the simple-mode controls goes back to default mode and removes the
		// simple chat.
		one(room, SimpleModeChatCtrlView.class).getChildAt(0).performClick();
		assertEquals(DefaultModeGameVideoView.DisplayMode.Type_Mode_Default, room.getDisplayMode());
		assertTrue(find(screen, SimpleModeChatView.class).isEmpty());
		text(room, "全屏").performClick();
		assertEquals(DefaultModeGameVideoView.DisplayMode.Type_Mode_FullScreen, room.getDisplayMode());
		assertTrue(one(room, FullScreenTopBottomView.class).isShown() && !one(room, DefaultModeCtrlView.class).isShown());
		// Full screen also sets FLAG_FULLSCREEN on the game's window.
		assertTrue((game.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		FullScreenTopBottomView bars = one(room, FullScreenTopBottomView.class);
		first(bars, bars::isBackButton).performClick();
		assertEquals(DefaultModeGameVideoView.DisplayMode.Type_Mode_Default, room.getDisplayMode());
		assertTrue(one(room, DefaultModeCtrlView.class).isShown());
	}

	@Test
	public void backClosesTheRoomShowsTheHomepageAndReleasesTheRoom() throws Exception {
		DefaultModeGameVideoView room = open("巅峰对决");
		DefaultModeCtrlView ctrl = one(room, DefaultModeCtrlView.class);
		first(ctrl, ctrl::isBackButton).performClick();
		assertTrue(find(screen, DefaultModeGameVideoView.class).isEmpty());
		assertTrue(text(screen, "巅峰对决").isShown());
		// Leaving stops playback, so the url is cleared.
		assertEquals(null, one(room, GameVideoView.class).url);
		// The real sleeps let any chat poll already running on a background thread land before
		// counting. The count must not grow over three simulated seconds, which shows that polling
		// stopped.
		Thread.sleep(300);
		long polls = server.requests.stream().filter(r -> r.contains("/chat/messages")).count();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(300);
		assertEquals(polls, server.requests.stream().filter(r -> r.contains("/chat/messages")).count());
	}

	@Test
	public void theAuthorsHeadShowsTheProfileAndWithoutAQidAToast() {
		DefaultModeGameVideoView room = open("巅峰对决");
		DefaultModeCtrlView ctrl = one(room, DefaultModeCtrlView.class);
		first(ctrl, ctrl::isAuthorHead).performClick();
		// The profile shows the name and qid of the server's room; an empty author qid gives a
		// toast instead.
		assertEquals("主播甲\nqid：9001", text(screen, "主播甲\n").getText().toString());
		text((View) text(screen, "主播甲\n").getParent(), "关闭").performClick();
		assertFalse(text(screen, "主播甲\n").isShown());
		server.live.rooms.get("r2").authorQid = "";
		DefaultModeCtrlView other = one(open("新手教学"), DefaultModeCtrlView.class);
		first(other, other::isAuthorHead).performClick();
		assertEquals("主播qid为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chatFromEachOfTheThreeBarsReachesTheListTheOverlayAndTheDanmu() {
		DefaultModeGameVideoView room = open("巅峰对决");
		View chat = one(room, ChatRoomView.class);
		Dialog input = send(text(chat, "快来发弹幕吐槽～"), "你好");
		// The list holds the welcome row and the sent message under the player's nickname, and the
		// dialog closes after sending.
		Wait.until(() -> rows(chat).size() == 2);
		assertEquals("[欢迎来到主播甲的直播间, 玩家：你好]", rows(chat).toString());
		assertFalse(input.isShowing());
		text(room, "简洁").performClick();
		SimpleModeChatView simple = one(screen, SimpleModeChatView.class);
		View header = simple.getChildAt(0);
		// Tapping the header expands the simple chat and shows its input hint.
		header.performClick();
		assertTrue(text(simple, "快来发弹幕吐槽～").isShown());
		// A 250-character message comes back as a 203-character row: the three-character name
		// prefix plus 200 characters of the message.
		send(text(simple, "快来发弹幕吐槽～"), "二".repeat(250));
		Wait.until(() -> rows(simple).size() == 1);
		assertEquals(200 + 3, rows(simple).get(0).length());
		// The 300 ms around the second tap let the toggle's delayed steps run. Once collapsed, the
		// header shows the newest row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		header.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(text(simple, "快来发弹幕吐槽～").isShown());
		assertEquals(rows(simple).get(0), one(header, TextView.class).getText().toString());
		one(room, SimpleModeChatCtrlView.class).getChildAt(0).performClick();
		text(room, "全屏").performClick();
		send(text(one(room, FullScreenTopBottomView.class), "快来发弹幕吐槽～"), "三");
		// In full screen, the sent message appears in the DanMuView.
		Wait.until(() -> text(one(room, DanMuView.class), "玩家：三") != null);
	}

	@Test
	public void theGiftPanelsOfBothModesShowTheBalanceAgainAfterARecharge() {
		server.gifts.balance("q1").bananas = 10;
		DefaultModeGameVideoView room = open("巅峰对决");
		View hint = text(one(room, ChatRoomView.class), "快来发弹幕吐槽～");
		((ViewGroup) hint.getParent().getParent()).getChildAt(1).performClick();
		Wait.until(() -> texts(find(room, SendGiftView.class).get(0)).contains("鲜花|1个香蕉|") && texts(room).contains("10个香蕉/0个桃子"));
		text(room, "全屏").performClick();
		View bar = text(one(room, FullScreenTopBottomView.class), "快来发弹幕吐槽～");
		((ViewGroup) bar.getParent().getParent()).getChildAt(2).performClick();
		Wait.until(() -> find(room, SendGiftView.class).size() == 2 && texts(find(room, SendGiftView.class).get(0)).contains("10个香蕉"));
		// back from the host's recharge screen, before its answer
		server.gifts.balance("q1").bananas = 60;
		GiftBalance.needRefresh = true;
		// Pausing and resuming with needRefresh set makes both panels fetch the balance again and
		// show 60.
		game.pause().resume();
		Wait.until(() -> texts(find(room, SendGiftView.class).get(0)).contains("60个香蕉") && texts(find(room, SendGiftView.class).get(1)).contains("60个香蕉"));
		// bars built with the one-argument constructor have no panel listener
		FullScreenTopBottomView alone = new FullScreenTopBottomView(game.get());
		((ViewGroup) text(alone, "快来发弹幕吐槽～").getParent().getParent()).getChildAt(2).performClick();
		assertTrue(alone.isGiftShowing());
	}

	@Test
	public void theRecommendBarOpensItsPageAndLeavingPostsThePlaybackStats() throws Exception {
		DefaultModeGameVideoView room = open("巅峰对决");
		TextView bar = text(room, "下载直播App");
		while (shadowOf(app).getNextStartedActivity() != null);
		bar.performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals("http://game.example/wukong/app", page.getDataString());
		((ViewGroup) bar.getParent()).getChildAt(1).performClick();
		assertFalse(bar.isShown());
		DefaultModeCtrlView ctrl = one(room, DefaultModeCtrlView.class);
		first(ctrl, ctrl::isBackButton).performClick();
		// Leaving the room posts exactly one playback stat, naming the room, its key, the cdn
		// host, the player and the platform.
		Wait.until(() -> server.live.stats.size() == 1);
		JSONObject stat = new JSONObject(server.live.stats.get(0));
		assertEquals("r1 key_r1 game.example q1 sdk", stat.get("roomid") + " " + stat.get("roomkey") + " " + stat.get("cdn") + " " + stat.get("qid") + " " + stat.get("plat"));
	}

	@Test
	public void aBulletinOpensTheRoomItNamesAndLeavingItShowsTheHomepage() {
		String url = "http://game.example/wukong/bulletin?roomid=r2";
		// The bulletin url names r2, so that room opens directly, and leaving it shows the
		// homepage.
		assertTrue(BulletinUrlHelper.isBulletinUrl(url));
		WukongLauncher.openBulletin(BulletinUrlHelper.parseBulletinUrl(url));
		DefaultModeGameVideoView room = one(screen, DefaultModeGameVideoView.class);
		Wait.until(() -> one(room, GameVideoView.class).url != null);
		assertEquals("新手教学", text(one(room, DefaultModeCtrlView.class), "新手").getText().toString());
		DefaultModeCtrlView ctrl = one(room, DefaultModeCtrlView.class);
		first(ctrl, ctrl::isBackButton).performClick();
		Wait.until(() -> text(screen, "巅峰对决") != null && text(screen, "巅峰对决").isShown());
	}

	@Test
	public void aRoomThatFailsToLoadOrHasNoStreamShowsItsCoverWhoseTapRetries() throws Exception {
		WukongLauncher.openHomepage();
		Wait.until(() -> text(screen, "巅峰对决") != null);
		// With the server stopped, the room's load fails and its cover shows the failure text; a
		// tap on the cover retries.
		server.stop();
		text(screen, "巅峰对决").performClick();
		DefaultModeGameVideoView room = one(screen, DefaultModeGameVideoView.class);
		Wait.until(() -> "加载失败\n点击刷新(-1)".equals(cover(room)));
		// A new server first gives an empty flv url, which yields the load-error text, then a real
		// url, which plays.
		server = SdkServer.start();
		server.live.rooms.get("r1").flvUrl = "";
		one(room, GameVideoView.class).getChildAt(1).performClick();
		Wait.until(() -> "加载错误\n点击刷新".equals(cover(room)));
		server.live.rooms.get("r1").flvUrl = "http://game.example/wukong/live/r1.flv";
		one(room, GameVideoView.class).getChildAt(1).performClick();
		Wait.until(() -> one(room, GameVideoView.class).url != null);
	}

	@Test
	public void aFailedSendIsToldAndTheTextKept() {
		DefaultModeGameVideoView room = open("巅峰对决");
		server.stop();
		Dialog input = send(text(one(room, ChatRoomView.class), "快来发弹幕吐槽～"), "你好");
		Wait.until(() -> "发送失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// A failed send shows a toast and keeps the dialog open with the typed text.
		assertTrue(input.isShowing());
		assertEquals("你好", one(input.getWindow().getDecorView(), EditText.class).getText().toString());
	}

	@Test
	public void aNewPlayerIsAskedForANicknameBeforeTheFirstMessageOnlyOnce() {
		LoginInfo.setOpenId(app, "q9");
		DefaultModeGameVideoView room = open("巅峰对决");
		View bar = (View) text(one(room, ChatRoomView.class), "快来发弹幕吐槽～").getParent();
		bar.performClick();
		// q9 has no server entry, so the first tap asks for a nickname. After it is dismissed, the
		// second tap does not ask again, and the user info is fetched only once.
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof NickNameDialog);
		ShadowDialog.getLatestDialog().dismiss();
		bar.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ShadowDialog.getLatestDialog() instanceof NickNameDialog);
		assertEquals(1, server.requests.stream().filter(r -> r.contains("/wukong/user/info")).count());
	}
}
