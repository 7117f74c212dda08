/*
 * Shows a non-cancelable dialog that counts down and then logs in with a stored user name and
 * password. The constructor starts a Timer whose ticks post to a Handler. At zero the handler
 * stops the timer and UserQuickLogin sends the credentials through UserHttpBiz. The reply decides
 * whether success goes to UserRegLoginControl.callBack, a notice or error box appears, or the
 * login screen reopens. The isSwitch flag, shared by the switch-account bar, the error box and the
 * reply handler, stops a late reply from reporting success. showDialog must run before the
 * countdown ends, since the reply paths call dismiss on the dialog it creates.
 */
package com.weldeno.view.login2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.SDKControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.AssetsAccessUtil;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.common.FloatingPanel;
import com.weldeno.view.common.ProgressBarItem;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动登录界面
 * 
 */
public class FastLogin {

	private String UserName;
	private String PassWord;
	private Activity activity;
	private Timer timer;
	private int seconds;
	private AlertDialog dialog;

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread
	 * constructing FastLogin and handleMessage runs there; only what == 0, the fourth tick about
	 * three seconds after construction, triggers the login.
	 */
	private Handler handler = new Handler() { //倒计时，3秒后自动登录
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				timer.cancel();
				UserQuickLogin();
			}
		}

	};

	/**
	 * Set true once the user leaves for the login screen; the success branch checks it so nothing
	 * is reported and no floating panel is created after switching.
	 */
	private Boolean isSwitch = false;
	
	public FastLogin(Activity activity,String userName,String Password) {
		this.activity = activity;
		UserName=userName;
		PassWord=Password;
		seconds = 3;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread: the post-decrement sends 3 at 0 ms, 2 at 1000
				// ms, 1 at 2000 ms and 0 at 3000 ms, and the Handler carries each value over to
				// its own thread.
				handler.sendEmptyMessage(seconds--);
			}
		}, 0, 1000);
	}

	

	/**
	 * 显示对话框
	 * 
	 * */
	public void showDialog() {
		LayoutParams MainParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// show() comes before setContentView because an AlertDialog installs its own layout the
		// first time it is shown; setting the window content afterwards replaces that layout.
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		dialog.setCancelable(false);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount=0.3f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Window window = dialog.getWindow();
		window.setContentView(initView(), MainParams);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * Called from the reply paths and the switch bar; dialog is null until showDialog has run.
	 */
	public void dismiss(){
		dialog.dismiss();
	}
	
	/**
	 * 初始化UI
	 * 
	 * */
	private RelativeLayout initView() {
		// 自动登录界面
		RelativeLayout MainLayout = new RelativeLayout(activity);
		MainLayout.setId(100);
		// 中间布局
		RelativeLayout checkNumLayout = new RelativeLayout(activity);
		checkNumLayout.setId(104);
		checkNumLayout.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#ffffff", true, 8));
		// The card is a fixed 280 by 160 dp, white with rounded corners, and centered in the
		// dialog.
		RelativeLayout.LayoutParams checkNumParams = new RelativeLayout.LayoutParams(
				dip2px(280), dip2px(160));
		checkNumParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				MainLayout.getId());

		// 自动登录状态布局
		RelativeLayout checkNumLayout3 = new RelativeLayout(activity);
		checkNumLayout3.setId(1406);
		RelativeLayout.LayoutParams checkNumParams3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkNumParams3.addRule(RelativeLayout.CENTER_HORIZONTAL,
								MainLayout.getId());
		checkNumParams3.setMargins(0, dip2px(25), 0, dip2px(20));
		// 进度条
		ProgressBarItem progressBar = new ProgressBarItem(activity);
		progressBar.setId(1405);
		RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, dip2px(35));
		// 自动登录文字
		TextView load = new TextView(activity);
		load.setId(1407);
		load.setText("自动登录中...");
		load.setTextSize(15);
		load.setTextColor(Color.parseColor("#666666"));
		RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadParams.addRule(RelativeLayout.CENTER_VERTICAL,
				checkNumLayout3.getId());
		loadParams.addRule(RelativeLayout.RIGHT_OF, progressBar.getId());
		loadParams.leftMargin = dip2px(1);

		checkNumLayout3.addView(progressBar, progressBarParams);
		checkNumLayout3.addView(load, loadParams);

		// 账号信息
		// 欢迎您：+ 账号
		RelativeLayout checkNumLayout2 = new RelativeLayout(activity);
		checkNumLayout2.setId(1402);
		RelativeLayout.LayoutParams checkNumParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkNumParams2.addRule(RelativeLayout.BELOW, checkNumLayout3.getId());
		checkNumParams2.addRule(RelativeLayout.CENTER_HORIZONTAL,
				checkNumLayout.getId());
		// 欢迎您文字
		TextView accountText = new TextView(activity);
		accountText.setId(1403);
		accountText.setText("欢迎您：");
		RelativeLayout.LayoutParams accountTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 账号文字
		TextView acount = new TextView(activity);
		acount.setId(1404);
		acount.setText(UserName);
		acount.setTextColor(Color.parseColor("#44b649"));
		RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountParams.addRule(RelativeLayout.RIGHT_OF, accountText.getId());

		checkNumLayout2.addView(accountText, accountTextParams);
		checkNumLayout2.addView(acount, accountParams);

		// 切换账号
		RelativeLayout switchAccountRLayout = new RelativeLayout(activity);
		ViewEffectUtil.addBtnGradient(switchAccountRLayout);
		switchAccountRLayout.setId(101);
		switchAccountRLayout.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundAllRound("#44b649", true, new float[] { 0, 0, 0, 0,
						8, 8, 8, 8 }));
		// Tapping the bottom bar stops the countdown, sets isSwitch so a reply already in flight
		// reports nothing, closes the dialog and opens the login screen.
		switchAccountRLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				timer.cancel();
				isSwitch = true;
				dismiss();
				/* 开启登录界面 */
				UserRegLoginControl.UserLoginActivity();
			}
		});
		RelativeLayout.LayoutParams switchAccountRLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(20));

		switchAccountRLayoutParams.setMargins(0, dip2px(20), 0, 0);
		switchAccountRLayoutParams.addRule(RelativeLayout.BELOW,
				checkNumLayout2.getId());
		switchAccountRLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// 切换账号图片
		ImageView switchImage = new ImageView(activity);
		switchImage.setId(102);
		switchImage.setBackgroundDrawable(AssetsAccessUtil.singletion(activity)
				.accessImage("qiehuan.png"));
		RelativeLayout.LayoutParams switchImageParams = new RelativeLayout.LayoutParams(
				dip2px(20), dip2px(20));
		switchImageParams.addRule(RelativeLayout.CENTER_VERTICAL,
				switchAccountRLayout.getId());

		// 切换账号文字
		TextView switchText = new TextView(activity);
		switchText.setId(103);
		switchText.setText("切换账号");
		switchText.setTextSize(15);
		switchText.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams switchTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		switchTextParams.addRule(RelativeLayout.CENTER_VERTICAL,
				switchAccountRLayout.getId());
		switchTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// With the text right-aligned and the icon LEFT_OF it, icon and label sit on the bar's
		// right side, 10dp from the edge and 5dp apart.
		switchImageParams.addRule(RelativeLayout.LEFT_OF, switchText.getId());
		switchTextParams.rightMargin = dip2px(10);
		switchTextParams.leftMargin = dip2px(5);

		switchAccountRLayout.addView(switchImage, switchImageParams);
		switchAccountRLayout.addView(switchText, switchTextParams);

		// BELOW resolves by id, so the welcome row can be added before the status row it depends
		// on; RelativeLayout orders children by their rules, not by the order they are added.
		checkNumLayout.addView(checkNumLayout2, checkNumParams2);
		checkNumLayout.addView(checkNumLayout3, checkNumParams3);
		checkNumLayout.addView(switchAccountRLayout, switchAccountRLayoutParams);

		MainLayout.addView(checkNumLayout, checkNumParams);
		return MainLayout;
	}

	/**
	 * 使用已保存的账号登录
	 * */
	private void UserQuickLogin() {
		UserHttpBiz.UserLogin(UserName, PassWord, new HttpDataCallBack() {

			@Override
			public void HttpSuccess(String _result) {
				// A reply is read as code and message only when a '|' appears after position 0:
				// "1|..." splits to code "1", while a reply with no '|' is shown whole as the
				// failure text.
				if(_result.indexOf('|')>0){
					String[] ReturnInfo = _result.split("\\|");
					if (ReturnInfo[0].equals("1")) {
						UserRegLoginControl.BindUserLoginInfo(_result,UserName,PassWord);
						// Skipped once isSwitch is set; otherwise BindUserLoginInfo has already
						// run, then the callback gets UserID and Token from WELDENOInstace.uEntity
						// before the dialog and login screen close.
						if (isSwitch == false) {
							UserRegLoginControl.callBack.Success(
									WELDENOInstace.uEntity.UserID,
									WELDENOInstace.uEntity.Token);
							UserRegLoginControl.Close();
							timer.cancel();
							dismiss();
							FloatingPanel.singleton().createFloatView(
									WELDENOInstace.Context);
							SDKControl.gameNotice();
						}
					}
					else if(ReturnInfo[0].equals("-2")){
						// Code "-2": ReturnInfo[1] goes through CommonUntilImpl.EnBase64 and is
						// shown as a game notice, then the dialog closes.
						SDKControl.GameNoticeShow(CommonUntilImpl.EnBase64(ReturnInfo[1]),
								activity,1);
						dismiss();
					}
					else {
						// Any other code shows ReturnInfo[1] in a box; confirming it leaves for
						// the login screen just as the switch bar does, and also records this
						// account in UserLogin.cleanPwdUser.
						CommonControl.MsgBoxShowAction("失败", ReturnInfo[1], activity, new OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								timer.cancel();
								isSwitch = true;
								dismiss();
								/*切换帐号，被标记清空*/
								UserLogin.cleanPwdUser=UserName;
								/* 开启登录界面 */
								UserRegLoginControl.UserLoginActivity();
							}
						});
					}
				}
				else{
					UserRegLoginControl.MsgBoxShow("登录失败", _result,
							activity);
					dismiss();
				}
			}

			@Override
			public void HttpFail(int ErrCode) {
				// On transport failure the dialog closes before the error is reported, and no
				// login screen is opened.
				dismiss();
				CommonControl.ServerTranError(ErrCode, activity,false);
			}
		});
	}

	/**
	 * dp转px
	 * 
	 * @param dipValue
	 *            dp值
	 * */
	private int dip2px(float dipValue) {
		// Same rounding as BaseLogin.dip2px, which FastLogin does not extend: 280dp at density 2.0
		// gives 560 + 0.5 = 560.5, truncated to 560 px.
		final float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
