/*
 * Shows a countdown dialog for one-tap login and, after about three seconds, logs in with the
 * stored user name and password unless the user switches accounts. The constructor starts a Timer
 * at once that ticks every second into a Handler; when the tick value reaches 0, the Handler
 * cancels the timer and calls UserQuickLogin. showDialog builds the view and must run before
 * dismiss, which uses the dialog it creates. The login result either binds the session and reports
 * success, or shows an error and closes the dialog.
 */
package com.weldeno.view.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.view.common.FloatingPanel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 一键登录倒计时弹窗
 *
 */
public class FastLogin {  
	Activity activity; 
	private String UserName,PassWord; 
	AlertDialog dialog; 
	/**
	 * The countdown value, starting at 3; each tick sends the current value and then lowers it.
	 */
	private int seconds;
	public Timer timer;
	/**
	 * Set when the switch button is pressed; a login already in flight still binds the session but
	 * skips the success callback, the close and the floating panel.
	 */
	public Boolean isSwitch = false;
	
	public FastLogin(Activity activity,String userName,String Password) { 
		this.activity=activity; 
		this.UserName=userName;
		this.PassWord=Password;
		this.seconds=3;
		timer = new Timer();
		// With delay 0 and period 1000 ms, messages 3, 2, 1 and 0 arrive at about 0, 1, 2 and 3
		// seconds. The TimerTask runs on the Timer's own thread, so the work is handed to the
		// handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Post-decrement sends the value before lowering it, so the first message is 3 and
				// the fourth is 0.
				handler.sendEmptyMessage(seconds--);
			}
		}, 0, 1000);
	}

	public void showDialog(){
		RelativeLayout MainLayout = new RelativeLayout(activity);
		MainLayout.setId(1423);
		RelativeLayout.LayoutParams MainParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		RelativeLayout checkNumLayout = new RelativeLayout(activity);
		checkNumLayout.setId(1400);
		checkNumLayout.setBackgroundColor(Color.WHITE);
		// A white 320 × 120 dp card centred in the full-window layout. Its first row shows the
		// account label and name, and its second row shows the spinner, the status text and the
		// switch button.
		RelativeLayout.LayoutParams checkNumParams = new RelativeLayout.LayoutParams(dip2px(320), dip2px(120));  
		checkNumParams.addRule(RelativeLayout.CENTER_IN_PARENT, MainLayout.getId()); 
		
		RelativeLayout checkNumLayout2 = new RelativeLayout(activity);
		checkNumLayout2.setId(1402);
		RelativeLayout.LayoutParams checkNumParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkNumParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, checkNumLayout.getId());
		checkNumParams2.setMargins(0, dip2px(20), 0, dip2px(15));
		
		TextView accountText = new TextView(activity);
		accountText.setId(1403);
		accountText.setText("草花账号：");
		RelativeLayout.LayoutParams accountTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 
		TextView acount = new TextView(activity);
		acount.setId(1404);
		acount.setText(this.UserName);
		acount.setTextColor(Color.parseColor("#ffa500"));
		RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountParams.addRule(RelativeLayout.RIGHT_OF, accountText.getId());
		
		RelativeLayout checkNumLayout3 = new RelativeLayout(activity);
		checkNumLayout3.setId(1406);
		RelativeLayout.LayoutParams checkNumParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkNumParams3.setMargins(0, dip2px(0), 0, 0);
		checkNumParams3.addRule(RelativeLayout.BELOW, checkNumLayout2.getId()); 
		checkNumParams3.addRule(RelativeLayout.CENTER_HORIZONTAL, MainLayout.getId());
		
		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setId(1405);
		RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 
		TextView load = new TextView(activity);
		load.setId(1407); 
		load.setText("正在登录……");
		load.setTextSize(15);
		load.setTextColor(Color.parseColor("#666666"));
		RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadParams.addRule(RelativeLayout.RIGHT_OF, progressBar.getId());
		loadParams.addRule(RelativeLayout.CENTER_VERTICAL, checkNumLayout3.getId());
		
		Button changeAccount = new Button(activity);
		changeAccount.setId(1408);
		changeAccount.setBackgroundColor(Color.parseColor("#3baa24"));
		changeAccount.setText("切换账号");
		changeAccount.setTextColor(Color.WHITE);
		changeAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancelling before the 0 tick stops the automatic login; the flag covers a login
				// that has already started.
				timer.cancel();
				isSwitch = true;
				dismiss();
				UserRegLoginControl.UserLoginActivity();
			}
		});
		changeAccount.setTextSize(14);
		RelativeLayout.LayoutParams changeAccountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(35));
		changeAccountParams.addRule(RelativeLayout.RIGHT_OF, load.getId());
		changeAccountParams.setMargins(dip2px(10), dip2px(5), 0, 0);
		
 		
 		
 		checkNumLayout2.addView(accountText,accountTextParams);
 		checkNumLayout2.addView(acount,accountParams);
 		
 		checkNumLayout3.addView(progressBar,progressBarParams);
 		checkNumLayout3.addView(load,loadParams);
 		checkNumLayout3.addView(changeAccount,changeAccountParams);
 		
		checkNumLayout.addView(checkNumLayout2,checkNumParams2);
		checkNumLayout.addView(checkNumLayout3,checkNumParams3);
		MainLayout.addView(checkNumLayout,checkNumParams);
		
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();  
		Window window = dialog.getWindow();
		window.setContentView(MainLayout, MainParams);
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		
	}
 	
	/**
	 * Requires showDialog to have run, since dialog is assigned only there.
	 */
	public void dismiss(){ 
 		dialog.dismiss();  
	} 
	 
	// 根据手机分辨率从 dp 转成 px
	private int dip2px(float dipValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs FastLogin. Ticks 3, 2 and 1 are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				timer.cancel();
				UserQuickLogin();
			}
		}
	};
 

	private void UserQuickLogin() {
		UserHttpBiz.UserLogin(this.UserName, this.PassWord, new HttpDataCallBack() {
			@Override
			public void HttpSuccess(String _result) {
				// A '|' at any position after the first character counts as success, and
				// BindUserLoginInfo receives that result together with the credentials.
				if (_result.indexOf("|")>0) {
					UserRegLoginControl.BindUserLoginInfo(_result,UserName,PassWord);
					if (!isSwitch) {
						UserRegLoginControl.callBack.Success(WELDENOInstace.uEntity.UserID, WELDENOInstace.uEntity.Token);
						UserRegLoginControl.Close();
						
						// The handler has already cancelled the timer by this point, and
						// cancelling a Timer again has no effect.
						timer.cancel();
						dismiss(); 
						FloatingPanel.singleton().createFloatView(WELDENOInstace.Context);
					}
				} else {
					// Any other result is read as a numeric code: -1 shows the
					// missing-registration message, and every other value shows the wrong-password
					// message.
					int messageValue = Integer.valueOf(_result); 
					UserRegLoginControl.MsgBoxShow("失败",
							messageValue==-1?"原因：注册信息不存在!":"原因：用户密码错误!",
							activity);  
					dismiss();
				}
			}

			@Override
			public void HttpFail(int ErrCode) {
				// On a transport failure the dialog closes first, and then the error code is
				// passed to ServerTranError.
				dismiss();
				CommonControl.ServerTranError(ErrCode, activity, false);
			}
		});
	}
}
