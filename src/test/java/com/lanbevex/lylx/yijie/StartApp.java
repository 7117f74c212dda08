package com.lanbevex.lylx.yijie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.weldeno.server.AccountServer;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example: plays the engine's part. It starts the account server stand-in and
 * MainActivity, calls the engine-facing methods named in -Dcalls (e.g. "Init;Login" or
 * "Init;GetChannelID;Pay(6 gold extra orderExtra)"), runs the main looper and prints what the
 * engine received and the texts on screen. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		AccountServer server = AccountServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		for (String call : System.getProperty("calls", "Init;GetChannelID").split(";")) {
			call = call.trim();
			if (call.isEmpty()) continue;
			int open = call.indexOf('(');
			String name = open < 0 ? call : call.substring(0, open);
			String arg = open < 0 ? null : call.substring(open + 1, call.lastIndexOf(')'));
			System.out.println("engine -> " + call);
			for (Method m : MainActivity.class.getMethods()) {
				if (!m.getName().equals(name) || m.getParameterCount() != (arg == null ? 0 : 1)) continue;
				if (arg == null) m.invoke(activity);
				else m.invoke(activity, m.getParameterTypes()[0] == int.class ? (Object) Integer.valueOf(arg) : arg);
				break;
			}
			settle();
		}
		System.out.println("== the engine received:");
		for (String message : UnityPlayer.messages) System.out.println("  " + message);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		System.out.println("== on screen (" + (screen == activity.getWindow().getDecorView() ? "window" : "dialog") + "):");
		printTexts(screen);
		server.stop();
	}

	/** lets the server's answers arrive: one second of the main looper */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
