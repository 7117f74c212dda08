/*
 * Runs a phone-number registration screen as a fragment: the whole form is built in code, the send
 * button asks the server for an SMS code, and the register button submits the number once the
 * typed code matches. A successful send stores the returned code in SMSCode and starts a Timer
 * that posts the remaining seconds to the handler once a second. The same seconds counter decides
 * whether a typed code has expired. Pausing cancels the timer and resuming restarts it from the
 * saved count. A successful registration fills the shared WELDENOInstace.uEntity, stores it
 * locally if it is new, reports through UserRegLoginControl.callBack and closes the host activity.
 */
package com.weldeno.view.login.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.biz.http.SDKHttpBiz;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.entity.UserInfoEntity;
import com.weldeno.view.base.BaseFragment;
import com.weldeno.view.common.FloatingPanel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Taps on the back image, the send button and the register button all go to onClick, which tells
 * them apart by the numeric view ids 104, 106 and 108 set in initView.
 */
public class PhoneRegister extends BaseFragment implements View.OnClickListener {

	private EditText phoneEdit;
	private EditText codeEdit;
	private Button sendBtn;
	private Activity activity;
	/**
	 * Used only after a successful registration, to store the new user if no row exists for that
	 * name.
	 */
	private DBUtilImpl dbUtil;
	/**
	 * Code taken from the second field of a successful send reply; register compares the typed
	 * code against it.
	 */
	private String SMSCode;
	/**
	 * Countdown set to 60 by each successful send and lowered by the timer thread after each post;
	 * once it is 0 or below, register treats the code as expired. It starts at 0, so registering
	 * before any send reports a timeout.
	 */
	private int seconds;
	/**
	 * Stays non-null after the first send even when cancelled; onResume uses that, together with
	 * seconds > 0, to know a countdown was interrupted.
	 */
	private Timer timer;
	// Receives the remaining countdown seconds; 0 re-enables the send button
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 0 is the last tick: seconds has just been posted as 0 and lowered to -1, so the
			// button reopens, the timer stops, and onResume will not restart it.
			if (msg.what == 0) {
				sendBtn.setEnabled(true);
				sendBtn.setBackgroundColor(Color.parseColor("#44b649"));
				sendBtn.setText("重新获取");
				timer.cancel();
			} else {
				// Ticks arrive here as 60, 59, ... 1, one per second, because the first post is
				// scheduled with no delay.
				sendBtn.setText(msg.what + "秒后再次获取");
			}
		}

	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity is captured before initView runs because every view is constructed
		// with it as the context.
		activity = this.getActivity();
		dbUtil = new DBUtilImpl(activity);
		return initView();
	}

	@Override
	public void onDestroy() {
		// Stops the tick thread so it no longer posts to the handler once the fragment is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Cancelling here stops the countdown while the screen is hidden, but seconds keeps its
		// value and timer stays non-null, which onResume relies on.
		if (timer != null) {
			timer.cancel();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 倒计时中离开过，回来时接着倒计时
		if (timer != null && seconds > 0) {
			// A cancelled Timer cannot take new tasks, so a fresh one is created; it resumes from
			// the stored seconds, so time spent paused is not counted against the code.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Posts the current value and then lowers it, e.g. seconds 60 posts 60 and
					// leaves 59.
					handler.sendEmptyMessage(seconds--);
				}
			}, 0, 1000);
		}
	}

	/**
	 * Builds a black full-screen layout holding a grey card 600dp wide, whose vertical body stacks
	 * six rows: title bar, tip, phone row with send button, code row, register button and
	 * agreement text. Every view that a layout rule or onClick refers to gets an id.
	 */
	private RelativeLayout initView() {
		RelativeLayout.LayoutParams outRP = null;
		RelativeLayout outsideRelativeLayout = new RelativeLayout(activity);
		// The id must be set before outRP refers to it in its centering rule below.
		outsideRelativeLayout.setId(101);
		outsideRelativeLayout.setBackgroundColor(Color.BLACK);
		outsideRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout insideRelativeLayout = new RelativeLayout(activity);
		outRP = this.getRLayoutParams(this.dip2px(600),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		outRP.setMargins(dip2px(50), dip2px(25), dip2px(50), dip2px(25));
		outRP.addRule(RelativeLayout.CENTER_IN_PARENT,
				outsideRelativeLayout.getId());
		LinearLayout bodyLinearLayout = new LinearLayout(activity);
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLinearLayout.setPadding(dip2px(50), dip2px(20), dip2px(50), dip2px(20));
		bodyLinearLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
		RelativeLayout RowOneRL = null;
		ImageView logoImage = new ImageView(activity);
		logoImage.setId(102);
		logoImage.setBackgroundDrawable(this.assetsAccessUtil.accessImage("logo.png"));
		RelativeLayout.LayoutParams logoImageRP = this.getRLayoutParams(dip2px(50),
				dip2px(41));

		TextView lineText = new TextView(activity);
		lineText.setId(103);
		lineText.setBackgroundColor(Color.parseColor("#dcdcdc"));
		RelativeLayout.LayoutParams lineTextRP = this.getRLayoutParams(dip2px(1),
				dip2px(35));
		lineTextRP.leftMargin = dip2px(15);
		// RIGHT_OF and ALIGN_BOTTOM anchor on logoImage's id, so that id must be set before these
		// rules are added.
		lineTextRP.addRule(RelativeLayout.RIGHT_OF, logoImage.getId());
		lineTextRP.addRule(RelativeLayout.ALIGN_BOTTOM, logoImage.getId());

		TextView loginText = new TextView(activity);
		loginText.setText("手机注册");
		loginText.setTextColor(Color.parseColor("#3baa24"));
		loginText.setTextSize(30);
		RelativeLayout.LayoutParams loginTextRP = this.getRLayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginTextRP.leftMargin = dip2px(15);
		loginTextRP.addRule(RelativeLayout.RIGHT_OF, lineText.getId());
		loginTextRP.addRule(RelativeLayout.ALIGN_BOTTOM, lineText.getId());

		ImageView backImage = new ImageView(activity);
		backImage.setId(104);
		// Id 104 routes taps on this image to the back case in onClick.
		backImage.setOnClickListener(this);
		backImage.setBackgroundDrawable(this.assetsAccessUtil.accessImage("back2_1.png"));
		ViewEffectUtil.addBtnGradient(backImage,
				this.assetsAccessUtil.accessImage("back2_1.png"), this.assetsAccessUtil.accessImage("back2_2.png"));
		RelativeLayout.LayoutParams backImageRP = this.getRLayoutParams(dip2px(75),
				dip2px(31));
		backImageRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backImageRP.addRule(RelativeLayout.ALIGN_BOTTOM, lineText.getId());

		RowOneRL = new RelativeLayout(activity);
		RowOneRL.addView(logoImage, logoImageRP);
		RowOneRL.addView(lineText, lineTextRP);
		RowOneRL.addView(loginText, loginTextRP);
		RowOneRL.addView(backImage, backImageRP);

		LinearLayout.LayoutParams RowOneRL_LP = this.getLLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout RowTwoRL = null;
		TextView tipText = new TextView(activity);
		tipText.setText("温馨提示：若无法收到短信,请点击右上角\"返回\"使用一键注册功能。");
		tipText.setTextColor(Color.BLACK);
		tipText.setTextSize(12);
		RelativeLayout.LayoutParams tipTextRP = this.getRLayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		RowTwoRL = new RelativeLayout(activity);
		RowTwoRL.addView(tipText, tipTextRP);

		LinearLayout.LayoutParams RowTwoRL_LP = this.getLLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RowTwoRL_LP.topMargin = dip2px(10);

		RelativeLayout RowThreeRL = null;
		TextView phoneTipText = new TextView(activity);
		phoneTipText.setId(105);
		phoneTipText.setTextSize(15);
		phoneTipText.setTextColor(Color.BLACK);
		phoneTipText.setEnabled(false);
		phoneTipText.setText("手机号:");
		RelativeLayout.LayoutParams phoneTipTextRP = this.getRLayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		phoneTipTextRP.leftMargin = dip2px(10);
		phoneTipTextRP.addRule(RelativeLayout.CENTER_VERTICAL);

		phoneEdit = new EditText(activity);
		phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);//设置键盘右下角 操作按钮
		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字
		phoneEdit.setTextColor(Color.parseColor("#000000"));
		phoneEdit.setTextSize(15);
		//获取本机手机号码
		String MobileNum = CommonUntilImpl.GetPhoneNum(activity);
		phoneEdit.setHint("请输入手机号");
		// The device number, if one is found, is filled in; the hint shows only while the text is
		// empty.
		phoneEdit.setText(MobileNum);
		phoneEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		phoneEdit.setSingleLine(true);
		phoneEdit.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams phoneEditRP = this.getRLayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The edit box fills the rest of the row right of the label; sendBtn is added after it and
		// aligned to the parent's right, so it draws over the edit's right end.
		phoneEditRP.addRule(RelativeLayout.RIGHT_OF, phoneTipText.getId());
		phoneEditRP.addRule(RelativeLayout.CENTER_VERTICAL);

		sendBtn = new Button(activity);
		// Id 106 selects the send case in onClick.
		sendBtn.setId(106);
		sendBtn.setText("发送验证码");
		sendBtn.setBackgroundColor(Color.parseColor("#44b649"));
		sendBtn.setTextColor(Color.WHITE);
		sendBtn.setTextSize(15);
		sendBtn.setOnClickListener(this);
		RelativeLayout.LayoutParams sendBtnRP = this.getRLayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, dip2px(40));
		sendBtnRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RowThreeRL = new RelativeLayout(activity);
		RowThreeRL.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		RowThreeRL.addView(phoneTipText, phoneTipTextRP);
		RowThreeRL.addView(phoneEdit, phoneEditRP);
		RowThreeRL.addView(sendBtn, sendBtnRP);

		LinearLayout.LayoutParams RowThreeRL_LP = this.getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(40));
		RowThreeRL_LP.topMargin = dip2px(10);

		RelativeLayout RowFourRL = null;
		TextView codeTipText = new TextView(activity);
		codeTipText.setId(107);
		codeTipText.setTextSize(15);
		codeTipText.setTextColor(Color.BLACK);
		codeTipText.setEnabled(false);
		codeTipText.setText("验证码:");
		RelativeLayout.LayoutParams codeTipTextRP = this.getRLayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		codeTipTextRP.leftMargin = dip2px(10);
		codeTipTextRP.addRule(RelativeLayout.CENTER_VERTICAL);

		codeEdit = new EditText(activity);
		codeEdit.setTextColor(Color.parseColor("#000000"));
		codeEdit.setTextSize(15);
		codeEdit.setHint("请输入验证码");
		codeEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		codeEdit.setSingleLine(true);
		codeEdit.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams codeEditRP = this.getRLayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		codeEditRP.addRule(RelativeLayout.RIGHT_OF, codeTipText.getId());
		codeEditRP.addRule(RelativeLayout.CENTER_VERTICAL);

		RowFourRL = new RelativeLayout(activity);
		RowFourRL.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		RowFourRL.addView(codeTipText, codeTipTextRP);
		RowFourRL.addView(codeEdit, codeEditRP);

		LinearLayout.LayoutParams RowFourRL_LP = this.getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(40));
		RowFourRL_LP.topMargin = dip2px(5);

		LinearLayout RowFiveLL = null;
		Button RegisterBtn = new Button(activity);
		// Id 108 selects the register case in onClick.
		RegisterBtn.setId(108);
		ViewEffectUtil.addBtnGradient(RegisterBtn);
		RegisterBtn.setText("完成注册");
		RegisterBtn.setBackgroundColor(Color.parseColor("#44b649"));
		RegisterBtn.setTextColor(Color.WHITE);
		RegisterBtn.setTextSize(15);
		RegisterBtn.setOnClickListener(this);
		LinearLayout.LayoutParams RegisterBtnLP = this.getLLayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40), 1);

		RowFiveLL = new LinearLayout(activity);
		RowFiveLL.addView(RegisterBtn, RegisterBtnLP);
		LinearLayout.LayoutParams RowFiveLP = this.getLLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RowFiveLP.topMargin = dip2px(5);


		RelativeLayout RowSixRL = null;
		TextView protocolText = new TextView(activity);
		protocolText.setText("注册即同意《用户服务协议》");
		protocolText.setTextColor(Color.BLACK);
		protocolText.setTextSize(15);
		RelativeLayout.LayoutParams protocolTextRP = this.getRLayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		protocolTextRP.addRule(RelativeLayout.CENTER_IN_PARENT);

		RowSixRL = new RelativeLayout(activity);
		RowSixRL.addView(protocolText, protocolTextRP);

		LinearLayout.LayoutParams RowSix_LP = this.getLLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RowSix_LP.topMargin = dip2px(10);

		// 添加BodyLinearLayout
		bodyLinearLayout.addView(RowOneRL, RowOneRL_LP);
		bodyLinearLayout.addView(RowTwoRL, RowTwoRL_LP);
		bodyLinearLayout.addView(RowThreeRL, RowThreeRL_LP);
		bodyLinearLayout.addView(RowFourRL, RowFourRL_LP);
		bodyLinearLayout.addView(RowFiveLL, RowFiveLP);
		bodyLinearLayout.addView(RowSixRL, RowSix_LP);

		// 添加insideRelativeLayout
		insideRelativeLayout.addView(bodyLinearLayout, this.getRLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		// 添加outsideRelativeLayout
		outsideRelativeLayout.addView(insideRelativeLayout, outRP);

		return outsideRelativeLayout;
	}

	@Override
	public void onClick(View v) {
		String getMobile = "";
		switch (v.getId()) {
			case 104:
				// With a null name and POP_BACK_STACK_INCLUSIVE, the whole fragment back stack is
				// popped.
				getActivity().getSupportFragmentManager()
						.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				break;
			case 106:
				getMobile = phoneEdit.getText().toString();
				// Empty input is checked first, then the mobile pattern; only a number passing
				// both reaches the server.
				if (ValidateUtilImpl.isEmpty(getMobile)) {
					Toast.makeText(activity, "请填写手机号码!", Toast.LENGTH_SHORT).show();
				} else if (!ValidateUtilImpl.matchMobilePhone(getMobile)) {
					Toast.makeText(activity, "请填写正确的手机号码!",
							Toast.LENGTH_SHORT).show();
				} else {
					final ProgressDialog progressDialog = ProgressDialog.show(
							activity, "提示", "验证码发送中..");
					SDKHttpBiz.SendSMS(getMobile, "", 1, new HttpDataCallBack() {
						@Override
						public void HttpSuccess(String result) {
							progressDialog.cancel();
							// The reply must contain '|' after at least one character. For example
							// "1|482913" gives status "1" and stores "482913" as the code, while
							// any other status shows field 1 as the reason. A reply without '|' is
							// shown whole as the reason.
							if (result.indexOf('|') > 0) {
								String[] ReturnInfo = result.split("\\|");
								if (ReturnInfo[0].equals("1")) {
									SMSCode = ReturnInfo[1];
									// The send button stays disabled and grey until the handler
									// receives tick 0.
									sendBtn.setEnabled(false);
									sendBtn.setBackgroundColor(Color.parseColor("#c0c0c0"));
									seconds = 60;
									if (timer != null) timer.cancel();// 两次发送时停掉前一个倒计时
									timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											handler.sendEmptyMessage(seconds--);
										}
									}, 0, 1000);
								} else {
									CommonControl.MsgBoxShow("发送失败",
											"原因：" + ReturnInfo[1], activity);
								}
							} else {
								CommonControl.MsgBoxShow("发送失败", "原因：" + result, activity);
							}
						}

						@Override
						public void HttpFail(int ErrCode) {
							progressDialog.cancel();
							CommonControl.ServerTranError(ErrCode, activity, false);
							// A failed send is also reported to the registration callback, when
							// one is set, with the code "9999".
							if(UserRegLoginControl.callBack != null)
								UserRegLoginControl.callBack.Fail("9999");
						}

					});
				}
				break;
			case 108:
				getMobile = phoneEdit.getText().toString();
				if (ValidateUtilImpl.isEmpty(getMobile)) {
					Toast.makeText(activity, "请填写手机号码!", Toast.LENGTH_SHORT).show();
				} else if (!ValidateUtilImpl.matchMobilePhone(getMobile)) {
					Toast.makeText(activity, "请填写正确的手机号码!",
							Toast.LENGTH_SHORT).show();
				} else {
					String mCode = codeEdit.getText().toString();
					if (ValidateUtilImpl.isEmpty(mCode)) {
						Toast.makeText(activity, "请填写验证码!", Toast.LENGTH_SHORT).show();
					} else if (seconds <= 0) {
						Toast.makeText(activity, "验证码已超时,请重新发送!", Toast.LENGTH_SHORT).show();
					} else if (!mCode.equals(SMSCode)) {
						Toast.makeText(activity, "验证码校验失败", Toast.LENGTH_SHORT).show();
					} else {
						final ProgressDialog regDialog = ProgressDialog.show(activity,
								"提示", "正在与服务器通信...");
						// The phone number is passed as both the first and the third argument,
						// with an empty string between them.
						UserHttpBiz.UserReg(getMobile, "", getMobile, new HttpDataCallBack() {
							@Override
							public void HttpSuccess(String result) {
								regDialog.cancel();
								// Success needs a reply with '|' past the first character and a
								// set callback; fields 0 to 3 are then read by index, with field 0
								// parsed as a long id.
								if (result.indexOf('|') > 0 && UserRegLoginControl.callBack != null) {
									// Login time is recorded as milliseconds since the epoch, kept
									// as a string.
									String loginDate = String.valueOf(System.currentTimeMillis());
									String[] ReturnInfo = result.split("\\|");
									WELDENOInstace.uEntity = new UserInfoEntity(Long
											.valueOf(ReturnInfo[0]),
											ReturnInfo[1], ReturnInfo[3],
											ReturnInfo[2], loginDate, true, false);
									//给Mobile赋值
									WELDENOInstace.uEntity.Mobile = ReturnInfo[1];
									// The user is inserted only if no row exists for field 1, so
									// registering the same name again does not add a duplicate.
									if (!dbUtil.CheckUserInfoForName(ReturnInfo[1])) {
										dbUtil.InsertUser(WELDENOInstace.uEntity);
									}
									// The callback receives the parsed id and field 2 before the
									// registration UI is closed and the host activity finished;
									// the floating panel is then created on the context held in
									// WELDENOInstace.
									UserRegLoginControl.callBack.Success(Long
											.valueOf(ReturnInfo[0]), ReturnInfo[2]);
									UserRegLoginControl.Close();
									getActivity().finish();
									FloatingPanel.singleton().createFloatView(WELDENOInstace.Context);
								} else {
									// Any other reply is read as a plain integer: 0 reports the
									// number as already registered, and any other value reports
									// incomplete information.
									int SDKResult = Integer.valueOf(result);
									CommonControl.MsgBoxShow("注册失败",
											SDKResult == 0 ? "原因：该手机号已注册!" : "原因：注册信息不完整!",
											activity);
								}
							}

							@Override
							public void HttpFail(int ErrCode) {
								regDialog.cancel();
								// Unlike the send path, a failed registration request does not
								// notify UserRegLoginControl.callBack.
								CommonControl.ServerTranError(ErrCode, activity, false);
							}
						});
					}
				}
				break;
		}
	}
}
