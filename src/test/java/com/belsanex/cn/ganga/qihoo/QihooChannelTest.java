/*
 * Robolectric tests that drive MainActivity's engine-facing calls on the channel selected by the
 * meta-data value "qihoo", and check what reaches the engine, the host's intent log and the "lylx"
 * log tag. Every test starts from the same reset: the channel switch, cleared engine messages and
 * host intents, a logged-out LoginHelper, then a fresh activity. Replies to login, pay and share
 * arrive as main-looper tasks, so tests idle the looper before asserting. Small helpers search the
 * log by prefix and read the order id of the last host intent.
 */
package com.belsanex.cn.ganga.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belsanex.cn.ganga.qihoo.sdk.QihooManager;
import com.ixdevel.wjzx.qihu.wxapi.WXEntryActivity;
import com.lanbevex.lylx.yijie.LoginHelper;
import com.lanbevex.lylx.yijie.MainActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** the qihoo channel, switched on at run time through the package's meta-data "adapter" */
@RunWith(RobolectricTestRunner.class)
public class QihooChannelTest {
	MainActivity activity;

	/** the qihoo channel, switched on at run time through the meta-data, with no manager left from another test */
	public static void useQihooChannel() {
		// Writes the meta-data into the package info Robolectric returns for the app, so later
		// reads of "adapter" see the channel; it has to run before an activity is built.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.ixdevel.wjzx.qihu").applicationInfo.metaData.putString("adapter", "qihoo");
		// Drops a manager kept from an earlier test, so the next getInstance starts from this
		// test's channel.
		QihooManager.release();
	}

	@Before
	public void start() {
		useQihooChannel();
		UnityPlayer.messages.clear();
		Matrix.intents.clear();
		LoginHelper.instance().setLogin(false);
		// Built last, once every shared static has been reset, so its start-up sees clean state.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void idle() {
		// Runs the tasks already posted to the main looper, so asynchronous answers land before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean logged(String prefix) {
		return ShadowLog.getLogsForTag("lylx").stream().anyMatch(l -> l.msg.startsWith(prefix));
	}

	static String lastOrderId() {
		// Order id of the most recent host intent; throws if no intent was recorded.
		return Matrix.intents.get(Matrix.intents.size() - 1).getStringExtra("app_order_id");
	}

	void login() {
		activity.Login();
		idle();
	}

	@Test
	public void loginTradesTheTokenForTheUserAndTellsTheEngine() {
		login();
		String token = QihooManager.getInstance(activity).getAccessToken();
		String message = UnityPlayer.messages.get(0);
		// The uin value is left open here; only the fixed prefix and a session equal to the
		// manager's access token are checked.
		assertTrue(message, message.startsWith("sdk_logo.ON_LOGIN(&package=0&channel=ixdevel&sdk=qihoo&app=com.ixdevel.wjzx.qihu&uin="));
		assertTrue(message, message.endsWith("&sess=" + token + ")"));
	}

	@Test
	public void loginRepliesWithoutErrnoOrWithMinusOneOrAnEmptyTokenFail() {
		// Three replies that must each count as a failure: one with no errno, errno -1, and errno
		// 0 with an empty token.
		for (String reply : new String[] { "{\"data\":{\"access_token\":\"t\"}}", "{\"errno\":-1}",
				"{\"errno\":0,\"data\":{\"access_token\":\"\"}}" }) {
			// Cleared on each round so the log check can only match this reply's failure.
			ShadowLog.clear();
			Matrix.nextLoginReply = reply;
			login();
			assertTrue(reply, logged("易接.onLoginFailed:" + reply));
		}
		// None of the failed logins may reach the engine.
		assertEquals(0, UnityPlayer.messages.size());
	}

	@Test
	public void showCenterLogsOutAndTellsTheEngine() {
		login();
		activity.ShowCenter();
		// Advances the looper clock by 200 ms instead of a plain idle, so tasks scheduled up to
		// that delay also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Index 1, because message 0 is the login.
		assertEquals("sdk_logo.ON_LOGOUT(null)", UnityPlayer.messages.get(1));
	}

	@Test
	public void payFailsWhileUnpaidAndSucceedsOncePaid() {
		login();
		activity.Pay("6 gold extra order");
		Intent sent = Matrix.intents.get(Matrix.intents.size() - 1);
		// Checked before idling: the host intent is recorded during the call, while the pay result
		// only arrives once the looper runs.
		assertEquals(1025, sent.getIntExtra("function_code", 0));
		assertEquals("600", sent.getStringExtra("amount"));
		idle();
		assertTrue(logged("易接充值失败:"));
		activity.Pay("6 gold extra order");
		// Only the second order is marked paid before its result is processed, so the same item
		// first fails and then succeeds.
		Matrix.setPaid(lastOrderId());
		idle();
		assertTrue(logged("易接充值成功:"));
	}

	@Test
	public void payBeforeLoginThrowsAndReachesNoHost() {
		// With no login, Pay throws before any host intent is recorded.
		assertThrows(NullPointerException.class, () -> activity.Pay("6 gold extra order"));
		assertEquals(0, Matrix.intents.size());
	}

	@Test
	public void exitConfirmedByTheHostFinishes() {
		activity.Exit();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareAnswersTheListener() {
		List<String> answers = new ArrayList<>();
		QihooManager.getInstance(activity).share("{\"title\":\"t\"}", (tag, value) -> answers.add(tag + " " + value));
		idle();
		assertEquals("t", Matrix.intents.get(0).getStringExtra("share_title"));
		assertEquals("[share {\"errno\":0}]", answers.toString());
	}

	@Test
	public void wxEntryForwardsItsIntentUnlessReadingThrows() {
		// A plain intent is passed on to the host with function code 2070, and the activity
		// finishes.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());
		assertEquals(2070, Matrix.intents.get(0).getIntExtra("function_code", 0));
		// Its extras throw when read; the activity must still finish and pass nothing on, so the
		// count stays at 1.
		Intent broken = new Intent() {
			@Override
			public String getStringExtra(String name) {
				throw new IllegalStateException("unreadable");
			}
		};
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, broken).setup().get().isFinishing());
		assertEquals(1, Matrix.intents.size());
	}
}
