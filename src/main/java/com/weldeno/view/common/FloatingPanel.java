/*
 * Shows a draggable floating button over an activity's window. Tapping it opens a horizontal popup
 * menu whose icons open user-center screens or hide the button. One shared instance holds the
 * window parameters, the button, the popup and a fade timer. createFloatView builds the button and
 * adds it to the window, and each touch or tap moves the button and restarts the timer. When the
 * timer ticks, the handler fades the button and closes the menu. A static flag records whether the
 * button is currently added, so close() only removes a view that exists.
 */
package com.weldeno.view.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.weldeno.biz.control.CommonControl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class FloatingPanel {

	private static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
	private static final int MATCH_PARENT = LayoutParams.MATCH_PARENT;
	// Created lazily by singleton() and kept in a static field, so every caller shares the same
	// views, popup and timer.
	private static FloatingPanel instance;
	private LinearLayout mFloatLayout;
	private WindowManager.LayoutParams wmParams;
	private WindowManager mWindowManager;
	private Button btn;
	private Activity context;
	private PopupWindow pop;
	private boolean showFlag = false;
	private Timer timer;
	// Delay in seconds before the first fade tick. The schedule repeats every second, but the
	// handler cancels the timer on its first run, so each restart fades the button only once.
	private int seconds = 5;
	// Set only by createFloatView and close. It is true while mFloatLayout is added to the window
	// manager.
	private static boolean ifShowFloating = false;

	private FloatingPanel() {

	}

	public static FloatingPanel singleton() {

		// Not synchronized. The first call also constructs the handler field, which binds to the
		// Looper of the calling thread.
		if (instance == null) {
			instance = new FloatingPanel();
		}
		return instance;
	}

	public static boolean getIfShowFloating() {
		return ifShowFloating;
	}

	public void createFloatView(final Activity context) {

		// Removes any button left by an earlier call, so repeated calls leave one button on screen
		// instead of stacking windows.
		FloatingPanel.this.close();

		ifShowFloating = true;

		FloatingPanel.this.context = context;

		// The display size is read once and captured by the listeners below. It is not refreshed
		// after rotation, which is why the click handler compares width with height.
		final Display mDisplay = context.getWindowManager().getDefaultDisplay();
		final int width = mDisplay.getWidth();// 宽度
		final int height = mDisplay.getHeight();// 高度

		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input keeps going to the activity behind the button.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Starts near the right edge, a third of the way down. On a 1080×1920 display, x = 1080 −
		// 270 = 810 and y = 640.
		wmParams.x = width - (width / 4);
		wmParams.y = height / 3;
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		btn = new Button(context);
		btn.setId(100);
		btn.setBackgroundDrawable(FloatingPanel.this.getLogoDrawable("floating_ixdevel_logo.png"));

		final Activity activity = context;
		RelativeLayout.LayoutParams btnParams = getRLayoutParams(dip2px(50f), dip2px(50f));

		btn.setOnTouchListener(new View.OnTouchListener() {// 给button设置拖动事件
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Centres the layout on the finger: the raw screen coordinates minus half
						// the layout's size, with y lifted a further 40 pixels.
						wmParams.x = (int) event.getRawX() - mFloatLayout.getWidth() / 2;
						wmParams.y = (int) event.getRawY() - mFloatLayout.getHeight() / 2 - 40;
						mWindowManager.updateViewLayout(mFloatLayout, wmParams);
						// Each touch restores full opacity and replaces the fade timer with a
						// fresh one, so the fade comes five seconds after the last touch.
						btn.getBackground().setAlpha(255);
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								handler.sendEmptyMessage(291);

							}
						}, seconds * 1000, 1000);
						// Returning false leaves the event unconsumed, so the Button's own
						// handling still runs and a tap reaches the click listener below.
						return false;
					}
				});
		btn.setOnClickListener(new View.OnClickListener() {// 设置监听器点击事件，弹出popupwindow
			public void onClick(View v) {

				int orienataion = activity.getResources().getConfiguration().orientation;
				// On a tap the button snaps to the nearer side edge: x becomes 0 in the left half,
				// or the full width in the right half.
				if (orienataion == Configuration.ORIENTATION_PORTRAIT) {
					if (wmParams.x < width / 2) {
						wmParams.x = 0;
					} else {
						wmParams.x = width;
					}
				} else {
					// In landscape, the captured size may come from a portrait start. If width is
					// not the larger value, height is the landscape width. Example: created at
					// 1080×1920 and then rotated, x is compared with 960 and snaps to 0 or 1920.
					if (width > height) {
						if (wmParams.x < width / 2) {
							wmParams.x = 0;
						} else {
							wmParams.x = width;
						}
					} else {
						if (wmParams.x < height / 2) {
							wmParams.x = 0;
						} else {
							wmParams.x = height;
						}
					}
				}
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				btn.getBackground().setAlpha(255);
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(291);

					}
				}, seconds * 1000, 1000);
				if (!showFlag) {
					showPopUp(v);// 调用popupwindow
				} else {
					pop.dismiss();
				}
			}
		});
		mFloatLayout = new LinearLayout(context);
		mFloatLayout.addView(btn, btnParams);
		mWindowManager = context.getWindowManager();
		// The window manager is kept in a field because close() must remove the layout through the
		// same manager it was added to.
		mWindowManager.addView(mFloatLayout, wmParams);
		// Starts the first fade countdown as soon as the button appears.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(291);

			}
		}, seconds * 1000, 1000);

	}

	// Timer ticks arrive on a background thread. They reach the views only through this handler,
	// which runs on the Looper of the thread that first called singleton().
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("msg.what: " + msg.what);
			switch (msg.what) {
				case 291:
					// Fades the button to 80 of 255 opacity and hides any open menu. Cancelling
					// the timer here makes each schedule fire only once.
					FloatingPanel.this.btn.getBackground().setAlpha(80);

					if (FloatingPanel.this.pop != null && FloatingPanel.this.pop.isShowing()) {
						FloatingPanel.this.pop.dismiss();
					}
					FloatingPanel.this.timer.cancel();
					break;
			}
		}
	};

	private void showPopUp(View v) {

		LinearLayout menuLinearLayout = new LinearLayout(context);

		menuLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		getLLayoutParams(dip2px(30f), dip2px(30f));

		// Each icon is 25×40 dp with a 21 dp left margin. Five icons need 5 × 46 = 230 dp, which
		// fits inside the 255 dp popup width.
		int imageWidth = dip2px(25f);
		int imageHeight = dip2px(40f);
		int imageMargin = dip2px(21f);

		ImageView acctounImage = new ImageView(context);
		acctounImage.setId(101);
		acctounImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of the first four icons passes its own index, 0 to 3, to CommonControl. The
				// fifth icon hides the button instead.
				CommonControl.UserCenterActivity(0);
			}
		});

		acctounImage.setBackgroundDrawable(FloatingPanel.this.getLogoDrawable("account_logo.png"));
		LinearLayout.LayoutParams accountParam = getLLayoutParams(imageWidth, imageHeight);
		accountParam.gravity = Gravity.CENTER;
		accountParam.leftMargin = imageMargin;

		ImageView customerImage = new ImageView(context);
		customerImage.setId(102);
		customerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonControl.UserCenterActivity(1);
			}
		});
		customerImage.setBackgroundDrawable(FloatingPanel.this.getLogoDrawable("customer_logo.png"));
		LinearLayout.LayoutParams customerParam = getLLayoutParams(imageWidth, imageHeight);
		customerParam.gravity = Gravity.CENTER;
		customerParam.leftMargin = imageMargin;

		ImageView giftImage = new ImageView(context);
		giftImage.setId(103);
		giftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonControl.UserCenterActivity(2);
			}
		});
		giftImage.setBackgroundDrawable(FloatingPanel.this.getLogoDrawable("gift_logo.png"));
		LinearLayout.LayoutParams giftParam = getLLayoutParams(imageWidth, imageHeight);
		giftParam.gravity = Gravity.CENTER;
		giftParam.leftMargin = imageMargin;

		ImageView bbsImage = new ImageView(context);
		bbsImage.setId(104);
		bbsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonControl.UserCenterActivity(3);
			}
		});
		bbsImage.setBackgroundDrawable(FloatingPanel.this.getLogoDrawable("bbs_logo.png"));
		LinearLayout.LayoutParams bbsParam = getLLayoutParams(imageWidth, imageHeight);
		bbsParam.gravity = Gravity.CENTER;
		bbsParam.leftMargin = imageMargin;

		ImageView hiddenImage = new ImageView(context);
		hiddenImage.setId(105);
		hiddenImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FloatingPanel.this.close();
			}
		});
		hiddenImage.setBackgroundDrawable(FloatingPanel.this.getLogoDrawable("hidden_logo.png"));
		LinearLayout.LayoutParams hiddenParam = getLLayoutParams(imageWidth, imageHeight);
		hiddenParam.gravity = Gravity.CENTER;
		hiddenParam.leftMargin = imageMargin;

		// 获取悬浮球所在位置
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		Display mDisplay = context.getWindowManager().getDefaultDisplay();
		// Button in the left half: the icons run from account to hide, and the popup opens to the
		// right of the button.
		if (location[0] < mDisplay.getWidth() / 2) {
			menuLinearLayout.addView(acctounImage, accountParam);
			menuLinearLayout.addView(customerImage, customerParam);
			menuLinearLayout.addView(giftImage, giftParam);
			menuLinearLayout.addView(bbsImage, bbsParam);
			menuLinearLayout.addView(hiddenImage, hiddenParam);

			pop = new PopupWindow(menuLinearLayout, dip2px(255f), dip2px(50f));
			BitmapDrawable bitmapDrawable = FloatingPanel.this.getLogoDrawable("floating_window.png");
			bitmapDrawable.setAlpha(100);
			pop.setBackgroundDrawable(bitmapDrawable);
			// With focus and a background drawable, the popup takes key input while it is open and
			// can close on an outside touch.
			pop.setFocusable(true);
			System.out.println("x: " + location[0] + " -  y: " + location[1]);
			System.out.println("v.getWidth(): " + v.getWidth());
			if (location[0] > 0) {
				location[0] = location[0] / 2;
			}
			if (location[1] > 0) {
				location[1] = location[1] / 2;
			}
			System.out.println("x: " + location[0] + " -  y: " + location[1]);
			// x is the button width plus a third of it. For a 150 px button, x = 150 + 50 = 200,
			// and y is 0.
			pop.showAtLocation(v, Gravity.NO_GRAVITY, v.getWidth() + v.getWidth() / 3, 0);
		} else {

			hiddenImage.setBackgroundDrawable(FloatingPanel.this.getLogoDrawable("hidden_logo.png"));

			// Button in the right half: hide comes first and account last. The popup is shifted
			// left by its own 255 dp width plus a third of the button width.
			menuLinearLayout.addView(hiddenImage, hiddenParam);
			menuLinearLayout.addView(bbsImage, bbsParam);
			menuLinearLayout.addView(customerImage, customerParam);
			menuLinearLayout.addView(giftImage, giftParam);
			menuLinearLayout.addView(acctounImage, accountParam);

			pop = new PopupWindow(menuLinearLayout, dip2px(255), dip2px(50f));
			BitmapDrawable bitmapDrawable = FloatingPanel.this.getLogoDrawable("floating_window.png");
			bitmapDrawable.setAlpha(100);
			pop.setBackgroundDrawable(bitmapDrawable);
			pop.setFocusable(true);
			System.out.println("x: " + location[0] + " -  y: " + location[1]);
			System.out.println("v.getWidth(): " + v.getWidth());
			if (location[0] > 0) {
				location[0] = location[0] / 2;
			}
			if (location[1] > 0) {
				location[1] = location[1] / 2;
			}
			System.out.println("x: " + location[0] + " -  y: " + location[1]);
			// 设置菜单显示的位置

			pop.showAtLocation(v, Gravity.NO_GRAVITY, -v.getWidth() / 3 - dip2px(255), 0);

		}

	}

	// Does nothing when no button is shown, so it can be called twice; the timer is stopped first
	// so no tick touches a removed view, and an open menu is closed with the button.
	public void close() {
		if (FloatingPanel.ifShowFloating == true) {
			if (timer != null) {
				timer.cancel();
			}
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			}
			// Removes the layout through the manager saved in createFloatView. The flag checked
			// above guarantees the layout was added.
			mWindowManager.removeView(mFloatLayout);
			ifShowFloating = false;
		}
	}

	// Loads an image from the IxdeVelSDK/Images asset folder. On a read error the bitmap stays null
	// and an empty drawable is returned instead of throwing.
	private BitmapDrawable getLogoDrawable(String logoName) {
		// Uses context, which is set only in createFloatView, so images can load only after a
		// button has been created.
		AssetManager assetManager = context.getAssets();
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = assetManager.open("IxdeVelSDK/Images/" + logoName);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new BitmapDrawable(bitmap);
	}

	// Rounds to the nearest pixel. For example, 50 dp at density 1.33 gives 66.5 + 0.5 = 67.
	private int dip2px(float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private RelativeLayout.LayoutParams getRLayoutParams(int width, int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}

	private LinearLayout.LayoutParams getLLayoutParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}
}
