/*
 * Robolectric tests of the phone-account login that sits in front of the host's login. Each test
 * starts MainActivity on the channel useQihooChannel selects, with the system ui-version property
 * set, then drives the engine's Login and reads what Matrix recorded, what UnityPlayer received
 * and what LoginHelper stored. start resets those static recorders and switches before every test,
 * since they outlive a single test. phoneLogin starts a login and builds the ContainerActivity it
 * launched, and idle lets the main looper run past the account SDK's posted answers.
 */
package com.qihoo.gamecenter.sdk.login.plugin.coolcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belsanex.cn.ganga.qihoo.QihooChannelTest;
import com.belsanex.cn.ganga.qihoo.sdk.QihooManager;
import com.coolcloud.uac.android.api.qiku.QikuAccount;
import com.lanbevex.lylx.yijie.LoginHelper;
import com.lanbevex.lylx.yijie.MainActivity;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginUiHelper;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/** the phone-account login behind the qihoo channel's login, on a phone whose system is the maker's own */
@RunWith(RobolectricTestRunner.class)
public class CoolCloudLoginTest {
	MainActivity activity;

	@Before
	public void start() {
		// The channel and the property are set before the activity is built at the end of start,
		// because setup runs its creation right away.
		QihooChannelTest.useQihooChannel();
		ShadowSystemProperties.override("ro.build.uiversion", "360UI:V3.0");
		// UnityPlayer.messages, Matrix.intents and the two switches are static, so they are
		// cleared here; otherwise a test would read the previous test's messages and codes.
		UnityPlayer.messages.clear();
		Matrix.intents.clear();
		Matrix.switchNextLogin = false;
		QikuAccount.cancelNext = false;
		LoginHelper.instance().setLogin(false);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** the main looper, past the account SDK's answers */
	static void idle() {
		// One simulated second runs every main-looper task due within it, delayed ones included;
		// anything posted for later stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	void networkOff() {
		// With a null active network, the next login or token check answers with the
		// network-unavailable error that the tests assert.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	int lastCode() {
		// Reads the function code of the newest intent Matrix recorded, or 0 when that intent has
		// none; an empty list throws instead.
		return Matrix.intents.get(Matrix.intents.size() - 1).getIntExtra("function_code", 0);
	}

	/** the engine's Login; viaSwitch: the player takes the phone-account login on the host's own screen */
	ContainerActivity phoneLogin(boolean viaSwitch) {
		// Set before Login so that the switch applies to the login started here.
		Matrix.switchNextLogin = viaSwitch;
		activity.Login();
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The started intent goes to a fresh ContainerActivity, because Robolectric records
		// started activities without launching them.
		return Robolectric.buildActivity(ContainerActivity.class, started).setup().get();
	}

	static View content(ContainerActivity screen, int index) {
		// The tests use child 0 of the content as the progress view and child 1 as the control
		// that leads to the host's login.
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(index);
	}

	@Test
	public void offWithoutThePropertyOrAListedChannelTheHostsLoginAnswers() {
		// With the property empty and no channel list in the assets, the manager stays disabled.
		// Even a switched login then goes straight to the host's login, and no screen starts.
		ShadowSystemProperties.override("ro.build.uiversion", "");
		Matrix.switchNextLogin = true;
		activity.Login();
		idle();
		assertFalse(CoolCloudLoginManager.getInstance().isEnabled());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(UnityPlayer.messages.get(0).startsWith("sdk_logo.ON_LOGIN("));
	}

	@Test
	public void onInTheMakersSystemOrOnAListedChannel() throws Exception {
		CoolCloudLoginManager manager = CoolCloudLoginManager.getInstance();
		// With the property set, init alone enables the manager.
		manager.init(activity);
		assertTrue(manager.isEnabled());
		ShadowSystemProperties.override("ro.build.uiversion", "");
		// A temporary apk carries assets/qiku_channels.txt, the list the test expects init to read
		// through getAssets once the property is empty.
		File apk = File.createTempFile("channels", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/qiku_channels.txt"));
			zip.write("other\n_ixdevel\n".getBytes());
		}
		// A wrapper around the activity returns the AssetManager over that apk, so init sees the
		// list while the real assets stay unchanged.
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		manager.init(new ContextWrapper(activity) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		});
		assertTrue(manager.isEnabled());
	}

	@Test
	public void phoneLoginTellsTheEngineAndIsTheNextLogin() {
		ContainerActivity screen = phoneLogin(true);
		// The switch records a code at once, and the progress view shows while the account SDK
		// answers.
		assertEquals(268, lastCode());
		assertEquals(View.VISIBLE, ((ManualLoginProgress) content(screen, 0)).getVisibility());
		idle();
		// After the answer the screen finishes, and the engine's first message ends with the
		// session token the host now holds.
		assertTrue(screen.isFinishing());
		String token = QihooManager.getInstance(activity).getAccessToken();
		assertTrue(UnityPlayer.messages.get(0).endsWith("&sess=" + token + ")"));
		// The stored login flag reads false after this login. The next login without the switch
		// then records a different code.
		assertFalse(LoginUiHelper.readLoginFlag(activity, true));
		phoneLogin(false);
		assertEquals(257, lastCode());
	}

	@Test
	public void cancelFailsTheGamesLogin() {
		// cancelNext makes the next account call cancel. The game's failure is logged under the
		// tag lylx, and nothing reaches the engine.
		QikuAccount.cancelNext = true;
		phoneLogin(true);
		idle();
		assertTrue(ShadowLog.getLogsForTag("lylx").stream()
				.anyMatch(l -> l.msg.startsWith("易接.onLoginFailed:{\"errno\":-1,\"errmsg\":\"登录取消\"")));
		assertEquals(0, UnityPlayer.messages.size());
	}

	@Test
	public void anErrorToastsAndRetriesThroughTheHostsLogin() {
		networkOff();
		phoneLogin(true);
		idle();
		// The error shows as a toast. The login then falls back to the host's login, which records
		// its own code and sends the engine the host's answer.
		assertEquals("[1002] network unavailable", ShadowToast.getTextOfLatestToast());
		assertEquals(258, lastCode());
		assertTrue(UnityPlayer.messages.get(0).startsWith("sdk_logo.ON_LOGIN("));
	}

	@Test
	public void switchToTheHostsLoginAndBack() {
		ContainerActivity screen = phoneLogin(true);
		// Child 1 leaves the phone-account screen for the host's login.
		content(screen, 1).performClick();
		idle();
		assertTrue(screen.isFinishing());
		assertEquals(257, lastCode());
		assertEquals(1, UnityPlayer.messages.size());
		assertTrue(LoginUiHelper.readLoginFlag(activity, false));
	}

	@Test
	public void tokenCheckValidCancelledExpiredOrFailed() {
		// A finished phone login supplies the token to check. Each check is idled so the answers
		// arrive in call order.
		phoneLogin(true);
		idle();
		List<String> answers = new ArrayList<>();
		QihooManager manager = QihooManager.getInstance(activity);
		manager.checkLogin(answers::add);
		idle();
		QikuAccount.cancelNext = true;
		manager.checkLogin(answers::add);
		idle();
		// Two simulated hours pass before the third check, which then reports the token invalid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
		manager.checkLogin(answers::add);
		idle();
		networkOff();
		// With no network, the fourth check fails with the network error, giving four answers in
		// call order.
		manager.checkLogin(answers::add);
		idle();
		assertEquals("[{\"errno\":0}, {\"errno\":-1,\"errmsg\":\"验证取消\"}, {\"errno\":1,\"errmsg\":\"token invalid\"}, "
				+ "{\"errno\":1002,\"errmsg\":\"network unavailable\"}]", answers.toString());
	}
}
