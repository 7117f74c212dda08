/*
 * Robolectric tests of MainActivity's engine-facing basics on the default channel: init and
 * channel id, the clipboard and the exit prompt. Each test clears engine messages, marks the user
 * logged out, starts the local account server and builds the activity. It then waits until the SDK
 * reports init done before acting. The server is stopped after every test.
 */
package com.lanbevex.lylx.yijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.content.DialogInterface;

import com.belsanex.cn.ganga.weldeno.stub.UserManagerImpl;
import com.unity3d.player.UnityPlayer;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.server.AccountServer;
import com.weldeno.server.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity;
	AccountServer server;

	@Before
	public void start() throws Exception {
		UnityPlayer.messages.clear();
		UserManagerImpl.loggedIn = false;
		server = AccountServer.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The flag is polled instead of read once, so no test acts before initialisation has
		// finished.
		Wait.until(() -> WELDENOInstace.sEntity.IsInit);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void startAndInitReadTheManifestChannel() {
		activity.Init();
		assertSame(activity, UnityPlayer.currentActivity);
		// Channel and market come from the manifest; the same two values appear in the login
		// messages the other tests check.
		assertEquals("ixdevel", activity.channel);
		assertEquals("0", activity.market);
		assertTrue(ShadowLog.getLogsForTag("lylx").stream().anyMatch(l -> l.msg.equals("易接.Init: channelId:weldeno")));
	}

	@Test
	public void getChannelIdReachesTheEngine() {
		activity.GetChannelID();
		// The engine gets channel and market in one message, separated by a space.
		assertEquals("[sdk_logo.ReceiveChannelID(ixdevel 0)]", UnityPlayer.messages.toString());
	}

	@Test
	public void setClipboardPutsTheText() {
		activity.setClipboard("邀请码 42");
		// The clipboard write is posted to the main looper, so the looper is idled before reading.
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("邀请码 42", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void exitWithoutChannelExiterAsksThenRunsTheListenerAndFinishes() {
		// With no channel exit handler the activity shows its own confirm dialog, and it finishes
		// only after the positive button is pressed.
		activity.Exit();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
