/*
 * Builds, in code rather than XML, a password-recovery form that resets an account's password
 * after an SMS code check, and appends it inside the scrolling container returned by the base
 * fragment. The send-code button validates account and phone, calls SDKHttpBiz.SendSMS, keeps the
 * code the server returns in SMSCode and starts a 300-second countdown that a Timer thread feeds
 * to the main-thread Handler. The submit button validates every field and compares the typed code
 * with SMSCode. Only on a match does it send the MD5 digest of the new password through
 * UserHttpBiz.SMSPassUpdate. A successful send must therefore come before any submit can pass.
 */
package com.weldeno.view.usercenter.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.biz.http.SDKHttpBiz;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.entity.UserInfoEntity;
import com.weldeno.view.base.PwdForLoginFragment;

import java.util.Timer;
import java.util.TimerTask;

public class Login_FindPwdForSMS extends PwdForLoginFragment {
	private EditText gameAccountEdit;
	private EditText phoneNumberEdit;
	private EditText validatedCodeEdit;
	private Button sendValidatedCodeBtn;
	/**
	 * Countdown timer; replaced on each successful send and cancelled both by the handler at zero
	 * and in onDestroy.
	 */
	private Timer timer;
	/**
	 * Seconds left in the countdown; set to 300 on each successful send and lowered once per tick
	 * on the Timer thread.
	 */
	private int seconds;
	/**
	 * Code text taken from the send response; it stays null until a send succeeds, so a submit
	 * before that fails the code check because equals against null is false.
	 */
	private String SMSCode;
	private EditText newPwdEdit;
	private EditText confirmPasswordEdit;
	/**
	 * Local database helper, created in onCreateView and used here only to read the last logged-in
	 * user for the account field.
	 */
	private DBUtilImpl dbUtil;

	// 手机短信找回密码
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化数据库工具
		dbUtil = new DBUtilImpl(getActivity());
		// Each input row stacks a label TextView over its EditText (FrameLayout, or RelativeLayout
		// for the phone row); the EditText's 80dp left padding keeps typed text clear of the
		// label.
		RelativeLayout findPwdLayout = new RelativeLayout(getActivity());
		findPwdLayout.setId(400);
		LinearLayout findPasswordByMessageMainLayout = new LinearLayout(
				getActivity());
		findPasswordByMessageMainLayout.setId(401);
		findPasswordByMessageMainLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams findPasswordByMessageMainParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 点击空白地方隐藏虚拟键盘
		findPasswordByMessageMainLayout
				.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Hides the keyboard only when some view holds focus, because
						// getCurrentFocus() returns null otherwise and the window-token lookup
						// would fail.
						InputMethodManager im = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (getActivity().getCurrentFocus() != null) {
							im.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						// Returning false leaves the touch unconsumed, so normal touch handling
						// still runs after the keyboard is hidden.
						return false;
					}
				});

		TextView findPasswordByMessageText = new TextView(getActivity());
		findPasswordByMessageText.setId(402);
		findPasswordByMessageText.setText("手机短信找回密码");
		findPasswordByMessageText.setTextSize(19);
		findPasswordByMessageText.setTextColor(Color.BLACK);
		// Fake bold on the paint makes the title bold without a bold typeface.
		TextPaint tp = findPasswordByMessageText.getPaint();
		tp.setFakeBoldText(true);
		LinearLayout.LayoutParams findPasswordByMessageTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		FrameLayout gameAccountFrameLayout = new FrameLayout(getActivity());
		gameAccountFrameLayout.setId(403);
		LinearLayout.LayoutParams gameAccountFrameLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gameAccountFrameLayoutParams.setMargins(0, dip2px(15),
				0, dip2px(0));
		gameAccountEdit = new EditText(getActivity());
		gameAccountEdit.setId(404);
		gameAccountEdit.setSingleLine(true);
		gameAccountEdit.setTextSize(14);
		gameAccountEdit.setHint("手机号/草花账号");
		// 初始化最后一次登陆用户
		UserInfoEntity uModel = dbUtil.GetLastLoginUser();
		// Prefills the account from the last stored login, if there is one, and puts the cursor
		// after the text.
		if (uModel != null) {
			gameAccountEdit.setText(uModel.UserName);
			gameAccountEdit.setSelection(gameAccountEdit.length());
		}
		gameAccountEdit.setTextColor(Color.parseColor("#666666"));
		gameAccountEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		gameAccountEdit.setPadding(dip2px(80), dip2px(0), dip2px(0),
				dip2px(0));
		gameAccountEdit.setBackgroundDrawable(ViewEffectUtil
				.addInputBorder());
		LinearLayout.LayoutParams gameAccountEditParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		TextView gameAccountText = new TextView(getActivity());
		gameAccountText.setId(405);
		gameAccountText.setText("游戏账号：");
		gameAccountText.setTextSize(14);
		gameAccountText.setTextColor(Color.parseColor("#666666"));
		gameAccountText.setPadding(dip2px(10), dip2px(9), dip2px(0),
				dip2px(0));
		LinearLayout.LayoutParams gameAccountTextParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		gameAccountFrameLayout.addView(gameAccountEdit,
				gameAccountEditParams);
		gameAccountFrameLayout.addView(gameAccountText,
				gameAccountTextParams);
		RelativeLayout phoneNumberFrameLayout = new RelativeLayout(
				getActivity());
		phoneNumberFrameLayout.setId(406);
		LinearLayout.LayoutParams phoneNumberFrameLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The border goes on the whole phone row and the phone EditText's own background is
		// removed below, so the send button sits inside the same bordered box.
		phoneNumberFrameLayout.setBackgroundDrawable(ViewEffectUtil
				.addInputBorder());
		phoneNumberFrameLayoutParams.setMargins(0, dip2px(15),
				0, dip2px(0));
		TextView phoneNumberText = new TextView(getActivity());
		phoneNumberText.setId(408);
		phoneNumberText.setText("手  机  号：");
		phoneNumberText.setTextSize(14);
		phoneNumberText.setTextColor(Color.parseColor("#666666"));
		phoneNumberText.setPadding(dip2px(10), dip2px(9), dip2px(0),
				dip2px(0));
		RelativeLayout.LayoutParams phoneNumberTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, dip2px(40));
		phoneNumberEdit = new EditText(getActivity());
		phoneNumberEdit.setId(407);
		phoneNumberEdit.setSingleLine(true);
		phoneNumberEdit.setTextSize(14);
		phoneNumberEdit.setPadding(dip2px(80), 0, 0, 0);
		phoneNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneNumberEdit.setHint("请输入手机号码");
		phoneNumberEdit.setTextColor(Color.parseColor("#666666"));
		phoneNumberEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		phoneNumberEdit.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams phoneNumberEditParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, dip2px(40));

		sendValidatedCodeBtn = new Button(getActivity());
		sendValidatedCodeBtn.setId(419);
		sendValidatedCodeBtn.setText("发送验证码");
		sendValidatedCodeBtn.setTextSize(14);
		sendValidatedCodeBtn.setTextColor(Color.parseColor("#3baa24"));
		sendValidatedCodeBtn.setBackgroundDrawable(ViewEffectUtil
				.addBtnBackgroundRound("#ffffff", true, 14, "#3baa24"));
		RelativeLayout.LayoutParams sendValidatedCodeBtnParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, dip2px(34));
		sendValidatedCodeBtnParams.setMargins(0, dip2px(3), dip2px(5),
				0);
		// ALIGN_PARENT_RIGHT is a boolean rule and RelativeLayout treats any non-zero subject as
		// true, so passing the row's id pins the button to the right edge.
		sendValidatedCodeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				phoneNumberFrameLayout.getId());

		phoneNumberFrameLayout.addView(phoneNumberText,
				phoneNumberTextParams);
		phoneNumberFrameLayout.addView(phoneNumberEdit,
				phoneNumberEditParams);
		phoneNumberFrameLayout.addView(sendValidatedCodeBtn,
				sendValidatedCodeBtnParams);
		FrameLayout validatedCodeFrameLayout = new FrameLayout(getActivity());
		validatedCodeFrameLayout.setId(409);
		LinearLayout.LayoutParams validatedCodeFrameLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		validatedCodeFrameLayoutParams.setMargins(0, dip2px(15),
				0, dip2px(0));
		validatedCodeEdit = new EditText(getActivity());
		validatedCodeEdit.setId(410);
		validatedCodeEdit.setSingleLine(true);
		validatedCodeEdit.setTextSize(14);
		validatedCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		validatedCodeEdit.setHint("请输入收到的短信验证码");
		validatedCodeEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		validatedCodeEdit.setTextColor(Color.parseColor("#666666"));
		validatedCodeEdit
				.setPadding(dip2px(80), dip2px(0), dip2px(0),
						dip2px(0));
		validatedCodeEdit.setBackgroundDrawable(ViewEffectUtil
				.addInputBorder());
		LinearLayout.LayoutParams validatedCodeEditParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		TextView validatedCodeText = new TextView(getActivity());
		validatedCodeText.setId(411);
		validatedCodeText.setText("验  证  码：");
		validatedCodeText.setTextSize(14);
		validatedCodeText.setTextColor(Color.parseColor("#666666"));
		validatedCodeText.setPadding(dip2px(10), dip2px(9),
				dip2px(0), dip2px(0));
		LinearLayout.LayoutParams validatedCodeTextParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		validatedCodeFrameLayout.addView(validatedCodeEdit,
				validatedCodeEditParams);
		validatedCodeFrameLayout.addView(validatedCodeText,
				validatedCodeTextParams);
		FrameLayout newPwdFrameLayout = new FrameLayout(getActivity());
		newPwdFrameLayout.setId(412);
		LinearLayout.LayoutParams newlayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		newlayoutParams.setMargins(0, dip2px(15),
				0, dip2px(15));
		newPwdEdit = new EditText(getActivity());
		newPwdEdit.setId(413);
		newPwdEdit.setSingleLine(true);
		newPwdEdit.setTextSize(14);
		newPwdEdit.setHint("请输入新密码");
		newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEdit.setTextColor(Color.parseColor("#666666"));
		newPwdEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		newPwdEdit.setPadding(dip2px(80), dip2px(0), dip2px(0),
				dip2px(0));
		newPwdEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams newPwdEditParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		TextView newPwdText = new TextView(getActivity());
		newPwdText.setId(414);
		newPwdText.setText("新  密  码：");
		newPwdText.setTextSize(14);
		newPwdText.setTextColor(Color.parseColor("#666666"));
		newPwdText.setPadding(dip2px(10), dip2px(9), dip2px(0),
				dip2px(0));
		LinearLayout.LayoutParams newPwdTextParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		newPwdFrameLayout.addView(newPwdEdit, newPwdEditParams);
		newPwdFrameLayout.addView(newPwdText, newPwdTextParams);
		FrameLayout confirmPasswordFrameLayout = new FrameLayout(getActivity());
		confirmPasswordFrameLayout.setId(415);
		LinearLayout.LayoutParams confirmPasswordFrameLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Top margin is zero because the new-password row above already adds a 15dp bottom margin.
		confirmPasswordFrameLayoutParams.setMargins(0, dip2px(0),
				0, dip2px(20));
		confirmPasswordEdit = new EditText(getActivity());
		confirmPasswordEdit.setId(416);
		confirmPasswordEdit.setSingleLine(true);
		confirmPasswordEdit.setTextSize(14);
		confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPasswordEdit.setHint("请再次输入密码，与新密码一致");
		confirmPasswordEdit.setTextColor(Color.parseColor("#666666"));
		confirmPasswordEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		confirmPasswordEdit.setPadding(dip2px(80), dip2px(0),
				dip2px(0), dip2px(0));
		confirmPasswordEdit.setBackgroundDrawable(ViewEffectUtil
				.addInputBorder());
		LinearLayout.LayoutParams confirmPasswordEditParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		TextView confirmPasswordText = new TextView(getActivity());
		confirmPasswordText.setId(417);
		confirmPasswordText.setText("确认密码：");
		confirmPasswordText.setTextSize(14);
		confirmPasswordText.setTextColor(Color.parseColor("#666666"));
		confirmPasswordText.setPadding(dip2px(10), dip2px(9),
				dip2px(0), dip2px(0));
		LinearLayout.LayoutParams confirmPasswordTextParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		confirmPasswordFrameLayout.addView(confirmPasswordEdit,
				confirmPasswordEditParams);
		confirmPasswordFrameLayout.addView(confirmPasswordText,
				confirmPasswordTextParams);

		// 确认提交按钮
		Button submit = new Button(getActivity());
		submit.setId(418);
		submit.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound(
				"#ff5000", false, 0, null));
		submit.setText("确认提交");
		submit.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 获取输得框的新密码、确认密码、验证码
				final String newpwd = newPwdEdit.getText().toString();
				// Checks run in a fixed order and stop at the first failure with a toast: account,
				// phone present, phone format, code present, code format, new password,
				// confirmation, match. Only after all of these is the typed code compared with
				// SMSCode.
				String checkPwd = confirmPasswordEdit.getText().toString();
				String CodeNum = validatedCodeEdit.getText().toString();

				// 验证输得框是否符合要求
				// 验证游戏账号
				if (gameAccountEdit.getText().toString() == null
						|| gameAccountEdit.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "游戏账号不能为空！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 验证手机号
				if (phoneNumberEdit.getText().toString() == null
						|| phoneNumberEdit.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "手机号码不能为空！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The same matchMobilePhone check guards the send button, so any number that could
				// request a code also passes here.
				boolean _bool = ValidateUtilImpl
						.matchMobilePhone(phoneNumberEdit.getText().toString());
				if (!_bool) {
					Toast.makeText(getActivity(), "手机号码不正确！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 验证验证码
				if (validatedCodeEdit.getText().toString() == null
						|| validatedCodeEdit.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "验证码不能为空！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				boolean _bool1 = ValidateUtilImpl
						.matchSMSCode(validatedCodeEdit.getText().toString());
				if (!_bool1) {
					// The toast speaks of six digits; the actual rule is whatever
					// ValidateUtilImpl.matchSMSCode accepts.
					Toast.makeText(getActivity(), "验证码只能为6为数字！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 新密码
				if (newpwd == null || newpwd.equals("")) {
					Toast.makeText(getActivity(), "新密码不能为空！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 确认密码
				if (checkPwd == null || checkPwd.equals("")) {
					Toast.makeText(getActivity(), "确认密码不能为空！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!newpwd.equals(checkPwd)) {
					Toast.makeText(getActivity(), "两次密码不一致！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 进入请求操作
				// 验证码校验操作
				if (!CodeNum.equals(SMSCode)) {
					// The code is checked locally against the value carried by the send response;
					// on a mismatch no request is made and no progress dialog appears.
					Toast.makeText(getActivity(), "验证码校验失败!",
							Toast.LENGTH_SHORT).show();
				} else {
					String Mobile = phoneNumberEdit.getText().toString();
					String UserName = gameAccountEdit.getText().toString();
					String OldPass = newpwd;
					// Only the MD5 digest from CommonUntilImpl.GetMD5Code is sent, and the same
					// digest, not the plain text, is later passed to the quick-login call.
					String PassWord = CommonUntilImpl.GetMD5Code(OldPass);
					// Both callbacks cancel this dialog first, so it closes whether the request
					// succeeds or fails.
					final Dialog progressDialog = ProgressDialog.show(
							getActivity(), "提示", "正在与服务器通信...");
					UserHttpBiz.SMSPassUpdate(UserName, Mobile, PassWord,
							new HttpDataCallBack() {
								@Override
								public void HttpSuccess(String _result) {
									progressDialog.cancel();
									// The response body is parsed as an integer. A value of 1
									// means success, -1 shows one failure reason, and any other
									// value shows the other reason.
									final int SDKResult = Integer
											.valueOf(_result);
									if (SDKResult == 1) {
										CommonControl.MsgBoxShowAction(
												"成功",
												"恭喜您,找回密码操作成功!",
												getActivity(),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Order on confirm: close this message box, finish
														// the hosting activity, dismiss the base class's
														// loginDialog, then start the quick login with the
														// account name and the password digest.
														dialog.dismiss();
														getActivity().finish();
														loginDialog.dismiss();
														UserRegLoginControl
																.UserQuickActivity(UserName, PassWord);
													}
												});
									} else {
										CommonControl
												.MsgBoxShow(
														"操作失败",
														"原因："
																+ (SDKResult == -1 ? "旧密码输入错误!"
																		: "用户信息不存在!"),
														getActivity());
									}
								}

								@Override
								public void HttpFail(int ErrCode) {
									progressDialog.cancel();
									// Transport failures go to the shared
									// CommonControl.ServerTranError handler with the error code
									// instead of a screen-specific message.
									CommonControl.ServerTranError(ErrCode,
											getActivity(), false);
								}
							});
				}
			}
		});
		sendValidatedCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 验证游戏账号
				if (gameAccountEdit.getText().toString() == null
						|| gameAccountEdit.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "游戏账号不能为空！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 验证手机号
				if (phoneNumberEdit.getText().toString() == null
						|| phoneNumberEdit.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "手机号码不能为空！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Same account and phone checks as submit, so a code can be requested only for a
				// non-empty account and a phone that passes matchMobilePhone.
				boolean _bool = ValidateUtilImpl
						.matchMobilePhone(phoneNumberEdit.getText().toString());
				if (!_bool) {
					Toast.makeText(getActivity(), "手机号码不正确！",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					final Dialog progressDialog = ProgressDialog.show(
							getActivity(), "提示", "验证码发送中..");
					// 执行验证码发送
					String UserName = gameAccountEdit.getText().toString();
					String Mobile = phoneNumberEdit.getText().toString();
					SDKHttpBiz.SendSMS(Mobile, UserName, 3,
							new HttpDataCallBack() {
								@Override
								public void HttpSuccess(String _result) {
									progressDialog.cancel();
									// The success body is read as "status|value". indexOf > 0
									// requires a pipe after at least one character; without one
									// nothing more happens, and the dialog is already closed.
									// Example: "1|482913" stores "482913" in SMSCode and starts
									// the countdown, while "0|reason" shows the text after the
									// pipe in a failure box.
									if (_result.indexOf('|') > 0) {
										String[] ReturnInfo = _result.split("\\|");
										if (ReturnInfo[0].equals("1")) {
											SMSCode = ReturnInfo[1];
											// Countdown trace: with delay 0 the first tick fires
											// at once and posts 300, then seconds drops to 299.
											// One tick per second follows, so the label runs from
											// 300 down to 1, and the button re-enables when 0
											// arrives about 300 seconds after the send.
											seconds = 300;
											// The button is disabled while the countdown runs, so
											// a new code can be requested only after the handler
											// re-enables it at zero.
											sendValidatedCodeBtn
													.setEnabled(false);
											if (timer != null) timer.cancel();// 两次发送时停掉前一个倒计时
											timer = new Timer();
											// The TimerTask runs on the Timer's own thread, so it
											// never touches views; it only posts the current
											// value, before the post-decrement, through handler to
											// the main thread.
											timer.schedule(new TimerTask() {
												@Override
												public void run() {
													handler.sendEmptyMessage(seconds--);
												}
											}, 0, 1000);
										} else {
											CommonControl.MsgBoxShow("发送失败",
													"原因：" + ReturnInfo[1],
													getActivity());
										}
									}
								}

								@Override
								public void HttpFail(int ErrCode) {
									// Same failure handling as the submit request: close the
									// dialog, then report the error code through the shared
									// handler.
									progressDialog.cancel();
									CommonControl.ServerTranError(ErrCode,
											getActivity(), false);
								}
							});
				}
			}
		});
		findPasswordByMessageMainLayout.addView(findPasswordByMessageText,
				findPasswordByMessageTextParams);
		findPasswordByMessageMainLayout.addView(gameAccountFrameLayout,
				gameAccountFrameLayoutParams);
		findPasswordByMessageMainLayout.addView(phoneNumberFrameLayout,
				phoneNumberFrameLayoutParams);
		findPasswordByMessageMainLayout.addView(validatedCodeFrameLayout,
				validatedCodeFrameLayoutParams);
		findPasswordByMessageMainLayout.addView(newPwdFrameLayout,
				newlayoutParams);
		findPasswordByMessageMainLayout.addView(confirmPasswordFrameLayout,
				confirmPasswordFrameLayoutParams);
		findPasswordByMessageMainLayout.addView(submit, submitParams);
		findPwdLayout.addView(findPasswordByMessageMainLayout,
				findPasswordByMessageMainParams);

		// Relies on the base fragment returning a ScrollView that holds a LinearLayout with id
		// 203. The form is appended after that layout's existing children, and the ScrollView is
		// what this fragment returns.
		ScrollView scrollView = (ScrollView) super.onCreateView(inflater,
				container, savedInstanceState);
		LinearLayout layout = (LinearLayout) scrollView
				.findViewById(203);
		layout.addView(findPwdLayout);
		return scrollView;
	}

	@Override
	public void onDestroy() {
		// Cancelling here schedules no further ticks, so the countdown stops posting to the
		// handler once the fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Created with the no-argument constructor while the fragment is constructed, so it is bound
	 * to that thread's looper. That is the thread where countdown values change the send button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the seconds left. Zero ends the countdown by re-enabling the
			// button, relabelling it for a new request and cancelling the timer. Any other value
			// is shown as the remaining wait.
			if (msg.what == 0) {
				sendValidatedCodeBtn.setEnabled(true);
				sendValidatedCodeBtn.setText("重新获取");
				timer.cancel();
			} else {
				sendValidatedCodeBtn.setText(msg.what + "秒后再次获取");
			}
		}
	};
}
