/*
 * Drives the gift panel in a Robolectric activity. Each test starts a local SDK server and logs in
 * as q1 with 10 bananas and 3 peaches, then builds SendGiftView, binds it to room r1 and waits
 * until six gift items and the balance row are shown. Tests click gift items, dialog buttons or
 * the money row, then run the looper until the shown text or the server's records change. Views
 * are found by a depth-first walk and read as their visible texts joined with '|', so the
 * assertions depend on the child order in the panel and its money row.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.subview.GiftItemImg;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.subview.GiftItemView;
import com.qihoo.server.GiftEndpoints;
import com.qihoo.server.SdkServer;
import com.weldeno.server.Wait;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live room's gift panel, run from SendGiftView as the room sets it up, against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {
	SdkServer server;
	GiftEndpoints.Balance balance;
	SendGiftView panel;

	@Before
	public void open() throws Exception {
		// Started before the panel so the list and balance loads in this setup reach it; stop()
		// shuts it after each test.
		server = SdkServer.start();
		LoginInfo.setOpenId(null, "q1");
		LoginInfo.setAccessToken("t1");
		// The server holds the balance under the same open id set just above, so loadBalance
		// returns this object's fields.
		balance = server.gifts.balance("q1");
		// Tests change these fields to change what the server answers on the next load or send.
		balance.bananas = 10;
		balance.peaches = 3;
		// With recharge unpaid, returning from a recharge leaves the balance as it was; the
		// recharge test flips this to see a reload.
		Matrix.setRechargePaid(false);
		Activity room = Robolectric.buildActivity(Activity.class).setup().get();
		panel = new SendGiftView(room);
		panel.setStyle(1, room);
		panel.bindRoom(room, 1, "r1", "anchor1");
		room.setContentView(panel);
		// Both loads finish asynchronously, so nothing is shown until Wait.until runs the looper
		// below.
		panel.loadGiftList(room);
		panel.loadBalance(room);
		// Every test starts from this state: six gift items and the exact balance row.
		Wait.until(() -> find(panel, GiftItemView.class).size() == 6 && balanceShown("10个香蕉/3个桃子"));
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Depth-first: the view itself comes first, then matches among its children in child order, so
	 * a result's index follows layout order.
	 */
	public static <T> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		// The instanceof test sits in the loop condition, so a leaf view ends the loop before any
		// cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(find(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}

	static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		for (TextView text : find(view, TextView.class)) {
			// Hidden texts add nothing, so a gift showing a name and a price reads, for example,
			// "鲜花|1个香蕉|".
			texts.append(text.getVisibility() == View.VISIBLE ? text.getText() + "|" : "");
		}
		return texts.toString();
	}

	ViewGroup moneyView() {
		// The second child is the money row: label, balance text, reload button and recharge
		// button, in the order the tests index them.
		return (ViewGroup) panel.getChildAt(1);
	}

	boolean balanceShown(String balance) {
		// The whole row must match, so this is false while the reload button shows or the balance
		// text is hidden.
		return texts(moneyView()).equals("余额：|" + balance + "|充值|");
	}

	GiftItemView gift(String name) {
		// The name must be followed by '|', so a name that is a prefix of another doesn't match;
		// get() throws when no item has the name.
		return find(panel, GiftItemView.class).stream().filter(g -> texts(g).startsWith(name + "|")).findFirst().get();
	}

	long requests(String path) {
		// Counts every recorded request since this test's server started, for example
		// requests("send") counts sends.
		return server.requests.stream().filter(r -> r.contains("/wukong/gift/" + path)).count();
	}

	@Test
	public void openingShowsTheGiftPagesWithDotsIconsNamesAndPricesAndTheBalance() {
		List<GiftItemView> gifts = find(panel, GiftItemView.class);
		assertEquals("荧光棒|x1|", texts(gifts.get(0)));
		assertEquals("鲜花|1个香蕉|", texts(gifts.get(1)));
		assertEquals("火箭|100个香蕉|", texts(gifts.get(5)));
		// The panel's first child holds the pages, and its second child is the dot row: two dots
		// for these six gifts.
		ViewGroup dots = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(1);
		assertEquals(2, dots.getChildCount());
		int i = 0;
		// Assumes that the server's gift list iterates in the order the items appear; the pixel at
		// (4,4) must be the gift's color with full alpha added by 0xFF000000.
		for (GiftEndpoints.Gift sent : server.gifts.list.values()) {
			ImageView icon = find(gifts.get(i++), GiftItemImg.class).get(0);
			assertEquals(0xFF000000 | sent.color, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(4, 4));
		}
	}

	@Test
	public void sendingABananaAndAPeachGiftTakesTheirPricesOffTheBalance() {
		// The cake takes the bananas from 10 to 5, so it costs 5; the beer then takes the peaches
		// from 3 to 0.
		gift("蛋糕").performClick();
		Wait.until(() -> balanceShown("5个香蕉/3个桃子"));
		gift("啤酒").performClick();
		Wait.until(() -> balanceShown("5个香蕉/0个桃子"));
		// Checks the server's own balance as well as the text.
		assertEquals(0, balance.peaches);
	}

	@Test
	public void tooFewBananasAskToRechargeAndTooFewPeachesOnlyToast() {
		// The car costs more than the 10 bananas held, so a recharge dialog opens instead of a
		// send.
		gift("跑车").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前余额不足，充值才能继续送礼物哦~|取消|充值|", texts(dialog.getWindow().getDecorView()));
		// The dialog's text views are message, cancel and recharge, in that order; index 1 is
		// cancel.
		find(dialog.getWindow().getDecorView(), TextView.class).get(1).performClick();
		assertFalse(dialog.isShowing());

		gift("跑车").performClick();
		dialog = ShadowDialog.getLatestDialog();
		// Paid is set before recharge is pressed, so the return from recharge reloads and shows
		// 60.
		Matrix.setRechargePaid(true);
		balance.bananas = 60;
		find(dialog.getWindow().getDecorView(), TextView.class).get(2).performClick();
		assertFalse(dialog.isShowing());
		Wait.until(() -> balanceShown("60个香蕉/3个桃子"));

		balance.peaches = 0;
		panel.loadBalance(panel.getContext());
		Wait.until(() -> balanceShown("60个香蕉/0个桃子"));
		// With no peaches, the glow stick is refused with a toast and never sent.
		gift("荧光棒").performClick();
		assertEquals("桃子不足", ShadowToast.getTextOfLatestToast());
		// The count covers the whole test, so the car clicks sent nothing either.
		assertEquals(0, requests("send"));
	}

	@Test
	public void rechargeFromThePanelHandsOverToTheHostAndReloadsTheBalanceOnlyWhenPaid() {
		balance.bananas = 110;
		// The fourth child of the money row is the recharge button.
		View recharge = moneyView().getChildAt(3);
		recharge.performClick();
		assertEquals(RechargeLauncher.FUNCTION_CODE_RECHARGE, Matrix.intents.get(Matrix.intents.size() - 1).getIntExtra("function_code", 0));
		assertEquals(View.GONE, panel.getVisibility());
		// Runs the looper for 500 ms of real time; with recharge unpaid the row still shows 10
		// even though the server holds 110.
		long unpaidReturned = System.currentTimeMillis() + 500;
		Wait.until(() -> System.currentTimeMillis() > unpaidReturned);
		assertTrue(balanceShown("10个香蕉/3个桃子"));

		Matrix.setRechargePaid(true);
		recharge.performClick();
		Wait.until(() -> balanceShown("110个香蕉/3个桃子"));
	}

	@Test
	public void aFailedBalanceLoadShowsTheReloadButtonThatLoadsItAgain() throws Exception {
		// With the server stopped, the load fails: the reload button shows and the balance text is
		// hidden.
		server.stop();
		panel.loadBalance(panel.getContext());
		View reload = moneyView().getChildAt(2);
		Wait.until(() -> reload.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, moneyView().getChildAt(1).getVisibility());

		// A new server makes a new balance for q1, and it shows 0 peaches because only bananas are
		// set.
		server = SdkServer.start();
		server.gifts.balance("q1").bananas = 7;
		reload.performClick();
		Wait.until(() -> balanceShown("7个香蕉/0个桃子"));
	}

	@Test
	public void aSendTheServerRefusesIsToldAndTheServerBalanceShown() {
		// The panel still shows 10 bananas, so it sends the 5-banana cake; the server holds 2 and
		// refuses, and the panel shows the server's 2 with a toast.
		balance.bananas = 2;
		gift("蛋糕").performClick();
		Wait.until(() -> balanceShown("2个香蕉/3个桃子"));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
	}
}
