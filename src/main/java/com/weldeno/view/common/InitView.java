/*
 * Shows a full-screen, non-cancelable loading dialog with a dark background, a centred logo, a
 * text line and three dots near the bottom. After showDialog lays out the window, it starts a
 * Timer whose ticks post messages to a Handler. The handler cycles a counter from 1 to 3 and
 * lights the matching dot green. dismiss() stops the timer and then closes the dialog, and it
 * expects showDialog to have assigned the dialog first. Images are loaded through
 * AssetsAccessUtil.
 */
package com.weldeno.view.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.core.AssetsAccessUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 初始化显示页面
 */
public class InitView {
	protected static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	protected static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

	/**
	 * Assigned only in showDialog. dismiss() dereferences it, so showDialog must run first.
	 */
	private AlertDialog dialog;
	private Activity activity;
	/**
	 * The three indicator dots are kept as fields so setView can recolour them on each tick.
	 */
	private ImageView dianI;
	private ImageView dianII;
	private ImageView dianIII;

	public InitView(Activity activity) {
		this.activity = activity;
	}

	public void showDialog() {
		RelativeLayout.LayoutParams MainParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);

		// show() runs before the window is customised so the AlertDialog's window exists. The
		// content set afterwards replaces the builder's default layout.
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		// Not cancelable, so the back key does not close the dialog; only dismiss() does.
		dialog.setCancelable(false);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Dims the content behind the dialog by 30%. The dim takes effect once FLAG_DIM_BEHIND is
		// added below.
		lp.dimAmount = 0.3f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Window window = dialog.getWindow();
		window.setContentView(initView(), MainParams);
		// Fills the whole screen so the dark background covers the display.
		window.setLayout(MATCH_PARENT, MATCH_PARENT);
		window.setGravity(Gravity.CENTER);

		startTimer();
	}

	public void dismiss() {
		// Stops the dot animation before closing, so no more ticks recolour views of the dismissed
		// dialog.
		if (timer != null) {
			timer.cancel();
		}
		dialog.dismiss();
	}

	private RelativeLayout initView() {

		RelativeLayout mainRelativeLayout = new RelativeLayout(activity);
		mainRelativeLayout.setBackgroundColor(Color.parseColor("#353535"));

		ImageView logoImage = new ImageView(activity);
		logoImage.setId(100);
		logoImage.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("initlogo.png"));
		RelativeLayout.LayoutParams logoImageParams = getRLayoutParams(dip2px(242f), dip2px(70f));
		// The logo is 242×70 dp, centred in the screen. At density 2.0 that is 484×140 px.
		logoImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView initText = new TextView(activity);
		initText.setId(101);
		initText.setText("正在初始化中");
		initText.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams initTextParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		// The text has no vertical rule, so it sits at the top of its group, with the dots placed
		// 10 dp below it.
		initTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		LinearLayout dianLinearLayout = new LinearLayout(activity);
		dianLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams dianParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		dianParams.addRule(RelativeLayout.BELOW, initText.getId());
		dianParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dianParams.topMargin = dip2px(10f);

		dianI = new ImageView(activity);
		dianI.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("black_dian.png"));
		LinearLayout.LayoutParams dianIParams = new LinearLayout.LayoutParams(dip2px(10f), dip2px(10f));

		dianII = new ImageView(activity);
		dianII.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("black_dian.png"));
		LinearLayout.LayoutParams dianIIParams = new LinearLayout.LayoutParams(dip2px(10f), dip2px(10f));
		// Only the middle dot has margins, so the row is 10 + 5 + 10 + 5 + 10 = 40 dp wide.
		dianIIParams.leftMargin = dip2px(5f);
		dianIIParams.rightMargin = dip2px(5f);

		dianIII = new ImageView(activity);
		dianIII.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("black_dian.png"));
		LinearLayout.LayoutParams dianIIIParams = new LinearLayout.LayoutParams(dip2px(10f), dip2px(10f));

		dianLinearLayout.addView(dianI, dianIParams);
		dianLinearLayout.addView(dianII, dianIIParams);
		dianLinearLayout.addView(dianIII, dianIIIParams);

		RelativeLayout initLinearLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams initParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		initParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		initParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The text and dots group is centred horizontally and sits 30 dp above the bottom edge.
		initParams.bottomMargin = dip2px(30f);

		initLinearLayout.addView(initText, initTextParams);
		initLinearLayout.addView(dianLinearLayout, dianParams);

		mainRelativeLayout.addView(logoImage, logoImageParams);
		mainRelativeLayout.addView(initLinearLayout, initParams);
		return mainRelativeLayout;
	}

	protected RelativeLayout.LayoutParams getRLayoutParams(int width, int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}

	protected LinearLayout.LayoutParams getLLayoutParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	protected LinearLayout.LayoutParams getLLayoutParams(int width, int height, int weight) {
		return new LinearLayout.LayoutParams(width, height, weight);
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel, the same as the other dialog
	 * classes.
	 */
	protected int dip2px(float dipValue) {
		float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Which dot lights on the next tick, cycling 1, 2, 3.
	 */
	private int point = 1;

	/**
	 * Runs on the Looper of the thread that constructed this object, so the timer thread never
	 * touches the dots directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			setView(point);
			point++;
			// setView runs before the increment, so the sequence is 1, 2, 3 and then wraps to 1
			// instead of reaching 4.
			if (point == 4) {
				point = 1;
			}

		}
	};

	private void startTimer() {
		// Reuses an existing Timer and TimerTask when the fields are already set.
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);

				}
			};
		}
		// First tick after 100 ms, then every 500 ms. Dots 1, 2 and 3 light at 100, 600 and 1100
		// ms, and dot 1 lights again at 1600 ms.
		timer.schedule(timerTask, 100, 500);
	}

	/**
	 * Lights one dot green and resets the other two to black. Values other than 1 to 3 change
	 * nothing.
	 */
	private void setView(int point) {
		switch (point) {
			case 1:
				dianI.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("green_dian.png"));
				dianII.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("black_dian.png"));
				dianIII.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("black_dian.png"));
				break;
			case 2:
				dianI.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("black_dian.png"));
				dianII.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("green_dian.png"));
				dianIII.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("black_dian.png"));
				break;
			case 3:
				dianI.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("black_dian.png"));
				dianII.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("black_dian.png"));
				dianIII.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("green_dian.png"));
				break;
		}
	}
}
