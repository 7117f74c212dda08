/*
 * Builds a phone-number registration dialog entirely in code and runs its two-stage flow.
 * showDialog creates an AlertDialog whose content comes from initView, and onClick dispatches on
 * the numeric view IDs that initView assigns. sendCode validates the number and requests an SMS
 * through SDKHttpBiz. On a "1" reply it keeps the returned code in SMSCode, swaps the phone row
 * for the code row, and starts a per-second Timer that the Handler turns into resend-button text.
 * enterGame checks the typed code against SMSCode, then registers through UserHttpBiz, stores the
 * user in WELDENOInstace.uEntity and the local database, and reports to
 * UserRegLoginControl.callBack; showDialog must run before dismiss.
 */
package com.weldeno.view.login2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.SDKControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.biz.http.SDKHttpBiz;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.AssetsAccessUtil;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.entity.UserInfoEntity;
import com.weldeno.view.common.FloatingPanel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for clicks on all of its own clickable views; dip2px and the layout-param helpers it
 * calls are inherited, not defined here.
 */
public class PhoneRegister extends BaseLogin implements OnClickListener{
	
	private EditText codeEdit;
	private EditText phoneEdit;
	
	private LinearLayout rowTwo_LinearLayout;
	private LinearLayout rowThree_LinearLayout;
	private TextView hintText;
	private TextView hintCodeText;
	private TextView sendBtn;
	/**
	 * Replaced on each successful send and cancelled when the countdown ends, on a re-send, and in
	 * dismiss; stays null until the first successful send.
	 */
	private Timer  timer;
	private Activity activity;
	
	/**
	 * Remaining countdown seconds, decremented on the Timer thread and passed to the handler as
	 * msg.what.
	 */
	private int seconds;
	
	private String phone;
	/**
	 * Code returned by the SMS request; null until a send succeeds, and enterGame compares the
	 * typed code against it.
	 */
	private String SMSCode;
	
	private DBUtilImpl dbUtil;
	private AlertDialog dialog;
	
	/**
	 * The no-argument Handler binds to the looper of the thread constructing this object, so
	 * Timer-thread ticks become button updates there; msg.what 0 ends the countdown and any other
	 * value is shown as seconds left.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				sendBtn.setEnabled(true);
				sendBtn.setText("重新获取");
				// Without this cancel the task would keep posting -1, -2 and so on, shown as a
				// negative countdown.
				timer.cancel();
			}else{
				sendBtn.setText("重新发送("+msg.what+"s)");
			}			
		}
	};
	
	public PhoneRegister(Activity _activity){
		super(_activity);
		activity = _activity;
		// Used only by enterGame to save the registered user when no row with that user name
		// exists.
		dbUtil  = new DBUtilImpl(activity);
	}
	
	/*
	 * 展示对话框
	 */
	public void showDialog() {
		RelativeLayout.LayoutParams MainParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The window content is set only after show(), because showing an AlertDialog installs its
		// own layout, which would replace a view set earlier.
		dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        // Back key and outside touches cannot close it; only the tab, back link or a successful
        // registration call dismiss.
        dialog.setCancelable(false);
        // AlertDialog sets these flags when it has no editors of its own; clearing them lets the
        // EditTexts in the custom content get focus and the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Opens the keyboard as soon as the dialog appears, for the prefilled phone field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        
        WindowManager.LayoutParams lp =  dialog.getWindow().getAttributes();
        /*设置该属性，数值越大阴影越深*/
        lp.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(lp); 
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
		Window window = dialog.getWindow();
        window.setContentView(initView(), MainParams);
        // Full width but only as tall as the content; the inner margins in initView decide the
        // visible card width.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
	}
	
	/*
	 * 关闭
	 */
	public void dismiss(){
		if(timer != null){
			timer.cancel();
		}
		dialog.dismiss();
	}
	
	/*
	 * 初始化主菜单
	 */
	private RelativeLayout initView(){

		RelativeLayout outsideRelativeLayout = new RelativeLayout(activity);
		// onClick switches on these literal IDs (103, 105, 106, 108, 109, 110), so renumbering a
		// view means changing its case too.
		outsideRelativeLayout.setId(101);
		outsideRelativeLayout.setBackgroundColor(Color.WHITE);
		// Alpha 0 makes the white outer background fully transparent, so only the rounded inner
		// card is seen over the dimmed screen.
		outsideRelativeLayout.getBackground().setAlpha(0);
		
		RelativeLayout insideRelativeLayout = new RelativeLayout(activity);
		LayoutParams insideParams = getRLayoutParams(dip2px(600), LayoutParams.WRAP_CONTENT);
		// Portrait uses 25dp on every side; landscape uses 130dp left and right so the card does
		// not span the whole wide screen.
		if(activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
			insideParams.setMargins(dip2px(25), dip2px(25), dip2px(25), dip2px(25)); //设置手机竖向时，登录边距值
		}else{
			insideParams.setMargins(dip2px(130), 0, dip2px(130), 0); //设置手机横向时，登录边距值
		}
		insideParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		LinearLayout bodyLinearLayout = new LinearLayout(activity);
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLinearLayout.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#f4f4f4", true, 8));
		
		TextView phoneRegisterText = new TextView(activity);
		phoneRegisterText.setText("手机号注册");
		phoneRegisterText.setTextColor(Color.parseColor("#44b649"));
		phoneRegisterText.setTextSize(15);
		phoneRegisterText.setGravity(Gravity.CENTER);
		Drawable  phone_logo =AssetsAccessUtil.singletion(activity).accessImage( "shouji-lv.png");
		// setCompoundDrawables draws nothing without bounds, so each icon gets an explicit size
		// first.
		phone_logo.setBounds(1, 1, dip2px(15), dip2px(20));
		phoneRegisterText.setCompoundDrawables(phone_logo, null,null, null);
		phoneRegisterText.setCompoundDrawablePadding(20);
		
		LinearLayout phoneRegisterLinearLayout = new LinearLayout(activity);
		phoneRegisterLinearLayout.setId(102);
		phoneRegisterLinearLayout.setGravity(Gravity.CENTER);
		phoneRegisterLinearLayout.addView(phoneRegisterText, getLLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Both tabs use weight 1 with MATCH_PARENT, so they split the 45dp row equally.
		LinearLayout.LayoutParams phoneRegisterParams = getLLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
		
		TextView fastRegisterText = new TextView(activity);
		fastRegisterText.setText("快速注册");
		fastRegisterText.setTextColor(Color.WHITE);
		fastRegisterText.setTextSize(15);
		fastRegisterText.setGravity(Gravity.CENTER);
		Drawable  fast_logo =AssetsAccessUtil.singletion(activity).accessImage( "zhuce-l.png");
		fast_logo.setBounds(1, 1, dip2px(20), dip2px(20));
		fastRegisterText.setCompoundDrawables(fast_logo, null,null, null);
		fastRegisterText.setCompoundDrawablePadding(20);
		
		LinearLayout fastRegisterLinearLayout = new LinearLayout(activity);
		fastRegisterLinearLayout.setId(103);
		fastRegisterLinearLayout.setGravity(Gravity.CENTER);
		ViewEffectUtil.addBtnGradient(fastRegisterLinearLayout);
		// Only the fast-register tab is clickable; the phone tab stands for the current screen and
		// has no listener.
		fastRegisterLinearLayout.setOnClickListener(this);
		fastRegisterLinearLayout.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundAllRound("#44b649", true, new float[]{0,0,8,8,0,0,0,0}));
		fastRegisterLinearLayout.addView(fastRegisterText, getLLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams fastRegisterParams = getLLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
		
		LinearLayout rowOne_RelativeLayout = new LinearLayout(activity);
		rowOne_RelativeLayout.addView(phoneRegisterLinearLayout, phoneRegisterParams);
		rowOne_RelativeLayout.addView(fastRegisterLinearLayout, fastRegisterParams);
		LinearLayout.LayoutParams rowOneParams = getLLayoutParams(LayoutParams.MATCH_PARENT,dip2px(45));
		
		phoneEdit = new EditText(activity);
		phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneEdit.setTextColor(Color.parseColor("#000000"));
		phoneEdit.setTextSize(15);
		// The field is prefilled with whatever GetPhoneNum returns, and the user may overwrite it.
		String MobileNum = CommonUntilImpl.GetPhoneNum(activity);
		phoneEdit.setHint("请输入手机号");
		phoneEdit.setText(MobileNum);
		phoneEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		phoneEdit.setSingleLine(true);
		phoneEdit.setBackgroundDrawable(null);
		phoneEdit.setPadding(dip2px(15), dip2px(1), 0, 0);
		RelativeLayout.LayoutParams phoneEditParams = getRLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneEditParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		phoneEditParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		RelativeLayout phoneRelativeLayout  = new RelativeLayout(activity);
		phoneRelativeLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		phoneRelativeLayout.addView(phoneEdit, phoneEditParams);
		LinearLayout.LayoutParams phoneParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(50));
		phoneParams.topMargin = dip2px(15);
		phoneParams.bottomMargin = dip2px(8);
		
		// sendCode later reuses this hint, turning it red, to say the number is already
		// registered.
		hintText = new TextView(activity);
		hintText.setId(104);
		hintText.setText("输入手机号码后，点击下面按钮将发送验证码到您手机！");
		hintText.setTextColor(Color.parseColor("#D1D1D1"));
		hintText.setTextSize(10);		
		hintText.setGravity(Gravity.LEFT);	
		hintText.setPadding(0, 0, 0, dip2px(8));
		RelativeLayout.LayoutParams hintTextParams= getRLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	
		// ID 105 is the first-stage send button; it and the resend link 106 both lead to sendCode.
		Button phoneSendCodeBtn= new Button(activity);
		phoneSendCodeBtn.setId(105);
		phoneSendCodeBtn.setOnClickListener(this);
		ViewEffectUtil.addBtnGradient(phoneSendCodeBtn, "#EE9A49","#ff7200");
		phoneSendCodeBtn.setPadding(0, dip2px(0.5f), 0, 0);
		phoneSendCodeBtn.setText("发送验证码");
		phoneSendCodeBtn.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#ff7200", true, 8));
		phoneSendCodeBtn.setTextColor(Color.WHITE);
		phoneSendCodeBtn.setTextSize(15);
		LinearLayout.LayoutParams phoneSendCodeBtnParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(40));
		
		// First stage: phone entry, hint and send button; hidden once the server accepts the SMS
		// request.
		rowTwo_LinearLayout = new LinearLayout(activity);
		rowTwo_LinearLayout.setOrientation(LinearLayout.VERTICAL);
		rowTwo_LinearLayout.setGravity(Gravity.CENTER);
		rowTwo_LinearLayout.addView(phoneRelativeLayout,phoneParams);
		rowTwo_LinearLayout.addView(hintText,hintTextParams);
		rowTwo_LinearLayout.addView(phoneSendCodeBtn,phoneSendCodeBtnParams);
		LinearLayout.LayoutParams rowTwoParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		codeEdit = new EditText(activity);
		codeEdit.setTextColor(Color.parseColor("#000000"));
		codeEdit.setTextSize(15);
		codeEdit.setHint("请输入验证码");
		codeEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		codeEdit.setSingleLine(true);
		codeEdit.setBackgroundDrawable(null);		
		codeEdit.setPadding(dip2px(15), dip2px(1), 0, 0);
		RelativeLayout.LayoutParams codeEditParams = getRLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		codeEditParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		codeEditParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// A TextView used as the resend link inside the code row; it stays disabled during the
		// countdown, and the handler rewrites its text.
		sendBtn = new TextView(activity);
		sendBtn.setBackgroundDrawable(ViewEffectUtil.addInputBorder3());
		sendBtn.setId(106);
		sendBtn.setOnClickListener(this);
		sendBtn.setTextSize(12);
		sendBtn.setTextColor(Color.parseColor("#1E90FF"));
		sendBtn.setText("发送验证码");
		sendBtn.setPadding(dip2px(3), dip2px(4), dip2px(3), dip2px(3));
		RelativeLayout.LayoutParams sendBtnParams = getRLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sendBtnParams.rightMargin=dip2px(10);
		sendBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sendBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		RelativeLayout codeRelativeLayout  = new RelativeLayout(activity);
		codeRelativeLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		codeRelativeLayout.addView(codeEdit, codeEditParams);
		codeRelativeLayout.addView(sendBtn, sendBtnParams);
		LinearLayout.LayoutParams codeParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(50));
		codeParams.topMargin = dip2px(15);
		codeParams.bottomMargin = dip2px(8);
				
		// Left empty here; sendCode fills it with the number the code was sent to.
		hintCodeText = new TextView(activity);
		hintCodeText.setId(107);
		hintCodeText.setTextColor(Color.parseColor("#D1D1D1"));
		hintCodeText.setTextSize(12);		
		hintCodeText.setGravity(Gravity.LEFT);	
		hintCodeText.setPadding(0, 0, 0, dip2px(8));
		RelativeLayout.LayoutParams hintCodeTextParams= getRLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		Button fastLoginBtn =new Button(activity);
		fastLoginBtn.setId(108);
		fastLoginBtn.setOnClickListener(this);
		fastLoginBtn.setPadding(0, dip2px(0.5f), 0, 0);
		fastLoginBtn.setText("进入游戏");
		ViewEffectUtil.addBtnGradient(fastLoginBtn, "#EE9A49","#ff7200");
		fastLoginBtn.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#ff7200", true, 8));
		fastLoginBtn.setTextColor(Color.WHITE);
		fastLoginBtn.setTextSize(15);
		LinearLayout.LayoutParams fastLoginBtnParams = getLLayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));
		
		rowThree_LinearLayout = new LinearLayout(activity);
		rowThree_LinearLayout.setOrientation(LinearLayout.VERTICAL);
		rowThree_LinearLayout.setGravity(Gravity.CENTER);
		rowThree_LinearLayout.addView(codeRelativeLayout, codeParams);
		rowThree_LinearLayout.addView(hintCodeText,hintCodeTextParams);
		rowThree_LinearLayout.addView(fastLoginBtn, fastLoginBtnParams);
		// The code-entry stage starts hidden and is shown only after a "1" reply to the SMS
		// request, so both stages share one dialog.
		rowThree_LinearLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams rowThreeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		TextView agreeView= new TextView(activity);
		agreeView.setId(109);
		agreeView.setText("注册即同意《示例服务条款》");
		agreeView.setTextColor(Color.parseColor("#D1D1D1"));
		agreeView.setTextSize(12);
		agreeView.setGravity(Gravity.LEFT);
		agreeView.setOnClickListener(this);
		agreeView.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams agreeViewParams = getRLayoutParams(LayoutParams.WRAP_CONTENT, dip2px(35));
		agreeViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		TextView backView= new TextView(activity);
		backView.setId(110);
		backView.setText("< 返回登录");
		backView.setTextColor(Color.parseColor("#1E90FF"));
		backView.setTextSize(12);
		backView.setGravity(Gravity.RIGHT);		
		backView.setOnClickListener(this);
		backView.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams backViewParams = getRLayoutParams(LayoutParams.WRAP_CONTENT, dip2px(35));
		backViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		RelativeLayout rowFour_LinearLayout =new RelativeLayout(activity);
		rowFour_LinearLayout.addView(agreeView, agreeViewParams);
		rowFour_LinearLayout.addView(backView, backViewParams);
		RelativeLayout.LayoutParams rowFourParams = getRLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		LinearLayout llayoutLayout = new LinearLayout(activity);
		llayoutLayout.setOrientation(LinearLayout.VERTICAL);
		llayoutLayout.setGravity(Gravity.CENTER);
		llayoutLayout.setPadding(dip2px(10), 0, dip2px(10), 0);
		LinearLayout.LayoutParams lllLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		llayoutLayout.addView(rowTwo_LinearLayout,rowTwoParams);
		llayoutLayout.addView(rowThree_LinearLayout,rowThreeParams);
		llayoutLayout.addView(rowFour_LinearLayout,rowFourParams);	

		bodyLinearLayout.addView(rowOne_RelativeLayout,rowOneParams);
		bodyLinearLayout.addView(llayoutLayout,lllLayoutParams);
		
		insideRelativeLayout.addView(bodyLinearLayout, getRLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		outsideRelativeLayout.addView(insideRelativeLayout, insideParams);
		
		// Becomes the dialog window's content in showDialog.
		return outsideRelativeLayout;
	}
	
	/* 添加监听事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// Views with other IDs (101, 102, 104, 107) either have no listener or fall to default and
		// do nothing.
		switch (v.getId()) {
		case 105:sendCode();
			break;
		case 106:sendCode();
			break;
		case 108:enterGame();
			break;
		case 103:{
			// Dismissing first also cancels any running countdown before the next dialog, built on
			// WELDENOInstace.Context, opens.
			dismiss();
			new FastRegister(WELDENOInstace.Context,0).showDialog();
		} 
			break;
		// The terms dialog opens on top without dismissing this one, so registration can continue
		// afterwards.
		case 109:new ServerProtocol(WELDENOInstace.Context).showDialog();
			break;
		case 110:
		{
			dismiss();
			new UserLogin(WELDENOInstace.Context).showDialog(); 
		}
			break;
		default:
			break;
		}
	}
	
	/*
	 * 发送验证码
	 */
	private void sendCode(){
		// Kept in a field because enterGame registers this stored number rather than re-reading
		// phoneEdit, which is hidden by then.
		phone = phoneEdit.getText().toString();
		if(ValidateUtilImpl.isEmpty(phone)){
			Toast.makeText(activity, "请填写手机号码!", Toast.LENGTH_SHORT).show();	
			return;
		}
		if(!ValidateUtilImpl.matchMobilePhone(phone)){
			Toast.makeText(activity, "请填写正确的手机号码!", Toast.LENGTH_SHORT).show();	
			return;
		}
		SDKHttpBiz.SendSMS(phone, "", 1, new HttpDataCallBack() {
			@Override
			public void HttpSuccess(String _result) {
				// The reply must contain '|' after its first character; otherwise nothing happens
				// and no message is shown. For example, "1|4821" splits to ["1","4821"] and stores
				// "4821" as SMSCode.
				if(_result.indexOf('|')>0){
					String[] ReturnInfo = _result.split("\\|");
					if(ReturnInfo[0].equals("1")){
						SMSCode=ReturnInfo[1];
						rowTwo_LinearLayout.setVisibility(View.GONE);
						rowThree_LinearLayout.setVisibility(View.VISIBLE);
						codeEdit.requestFocus();
						hintCodeText.setText("正在向" + phone + "发送验证码");
						sendBtn.setEnabled(false);
						// 5 * 60 = 300 seconds; the first tick fires at once (delay 0) and sends
						// 300, then 299 each second down to 0.
						seconds = 5 * 60;
						if (timer != null) timer.cancel();// 两次发送时停掉前一个倒计时
						// A cancelled java.util.Timer cannot be scheduled again, so a fresh one is
						// created on every send.
						timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// Post-decrement sends the current value and then lowers it, so
								// the handler sees 0 exactly once before cancelling.
								handler.sendEmptyMessage(seconds--);
							}
						}, 0, 1000);
					}else{
						// Any status other than "1" in a '|' reply is treated as the number
						// already being registered.
						hintText.setText("该手机号码已被注册，请输入新手机号码");
						hintText.setTextColor(Color.RED);
					}
				}
			}
			@Override
			public void HttpFail(int ErrCode) {				
				// The error is shown first, then the registration callback, if set, gets failure
				// code "9999".
				CommonControl.ServerTranError(ErrCode, activity, false);
				if(UserRegLoginControl.callBack!=null){
					UserRegLoginControl.callBack.Fail("9999");
				}
			}

		});
	}

	/*
	 * 进入游戏
	 */
	private void enterGame(){
		String code = codeEdit.getText().toString();
		if(ValidateUtilImpl.isEmpty(code)){
			Toast.makeText(activity, "请填验证码!", Toast.LENGTH_SHORT).show();	
			return;
		}
		// If no code was ever received, SMSCode is null, equals returns false, and the
		// check-failed toast appears.
		if(!code.equals(SMSCode)){
			Toast.makeText(activity, "验证码校验失败", Toast.LENGTH_SHORT).show();	
			return;
		}
		// Every path through the callbacks below cancels this progress dialog first.
		final Dialog progressDialog = ProgressDialog.show(activity, "提示", "正在与服务器通信...");	
		UserHttpBiz.UserReg(phone, "", phone, new HttpDataCallBack() {
			@Override
			public void HttpSuccess(String _result) {
				progressDialog.cancel();
				// A reply without '|' in a later position, or a null callBack, falls through to
				// the "注册失败" box that shows the raw reply.
				if(_result.indexOf('|')>0 && UserRegLoginControl.callBack!=null){
					String loginDate = String.valueOf(System.currentTimeMillis());
					String[] ReturnInfo = _result.split("\\|");
					if(ReturnInfo[0].equals("1")){
						// Status "1" needs at least five fields, and field 1 must parse as a Long
						// or Long.valueOf throws; for example "1|1001|a|b|c" gives ID 1001.
						WELDENOInstace.uEntity = new UserInfoEntity(Long.valueOf(ReturnInfo[1]), ReturnInfo[2], ReturnInfo[4], ReturnInfo[3], loginDate,true,false);
						WELDENOInstace.uEntity.Mobile=phone;
						
						// A row is inserted only if no stored user has this UserName, which
						// prevents duplicate rows on repeated registrations.
						if(!dbUtil.CheckUserInfoForName(WELDENOInstace.uEntity.UserName)){
							dbUtil.InsertUser(WELDENOInstace.uEntity);
						}
						// On success the caller gets UserID and Token, then the login control
						// closes, this dialog closes, and the floating panel and game notice
						// appear.
						UserRegLoginControl.callBack.Success(WELDENOInstace.uEntity.UserID, WELDENOInstace.uEntity.Token);
						UserRegLoginControl.Close();
						dismiss();
						FloatingPanel.singleton().createFloatView(WELDENOInstace.Context);
						SDKControl.gameNotice();
					}else if(ReturnInfo[0].equals("-2")){
						WELDENOInstace.uEntity = new UserInfoEntity(Long.valueOf(ReturnInfo[1]), ReturnInfo[2], ReturnInfo[4], ReturnInfo[3], loginDate,true,false);
						WELDENOInstace.uEntity.Mobile=phone;
						if(!dbUtil.CheckUserInfoForName(WELDENOInstace.uEntity.UserName)){
							dbUtil.InsertUser(WELDENOInstace.uEntity);
						}
						SDKControl.GameNoticeShow(CommonUntilImpl.EnBase64(ReturnInfo[5]), activity, 1);
						dismiss();
					}else{
						// For any other status, field 1 is shown as the failure message.
						CommonControl.MsgBoxShow("失败", ReturnInfo[1], activity);
					}
				}else{
					CommonControl.MsgBoxShow( "注册失败",_result, activity);
				}
			}
			@Override
			public void HttpFail(int ErrCode) {
				// On transport failure only the error is shown; unlike sendCode, the registration
				// callback is not told.
				progressDialog.cancel();
				CommonControl.ServerTranError(ErrCode, activity, false);
			}
		});
	}
}
