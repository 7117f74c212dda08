/*
 * Builds a form in code that binds a mobile number to the logged-in account, then makes two server
 * round trips from it. Tapping the code link checks the number and calls SDKHttpBiz.SendSMS. A
 * "1|code" reply stores the code in SMSCode and starts a one-second Timer whose ticks reach the
 * handler, which counts the link text down. Tapping the submit button checks the fields, compares
 * the typed code with SMSCode and the MD5 of the typed password with WELDENOInstace.uEntity, and
 * only then calls UserHttpBiz.UserMobileUpdate. The timer is shared: a new send, the handler at
 * zero and onDestroy each cancel it.
 */
package com.weldeno.view.usercenter.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.http.SDKHttpBiz;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.base.BaseFragment;
import com.weldeno.view.usercenter.UserCenter;

import java.util.Timer;
import java.util.TimerTask;

public class AccountSafeWayBindPhone extends BaseFragment {
	private LinearLayout bodyLayout;
	private EditText phoneEdit;
	private EditText validatedCodeEdit;
	private EditText PwdEdit;
	private TextView validatedCodeText;
	private TextView hint;
	/**
	 * Created anew on each successful send and null before the first one, which is why every
	 * cancel outside the handler checks it for null first.
	 */
	private Timer timer;
	/**
	 * Countdown value; set to 300 on send and decremented by the timer thread after each post, so
	 * the handler receives 300, 299, ... down to 0.
	 */
	private int seconds;
	/**
	 * Read and written only through getText and setText; nothing else in this class uses it.
	 */
	private String text;
	/**
	 * Code taken from the server's send reply; it stays null until a send succeeds, so before that
	 * the submit check CodeNum.equals(SMSCode) is false and shows "验证码校验失败".
	 */
	private String SMSCode;

	@Override
	public void onDestroy() {
		// Stops the countdown so the timer thread does not keep posting ticks to the handler after
		// the fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout bindPhoneLayout = new LinearLayout(getActivity());
		bindPhoneLayout.setId(300);
		bindPhoneLayout.setOrientation(LinearLayout.VERTICAL);
		
		bodyLayout = new LinearLayout(getActivity());
		bodyLayout.setId(700);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Touching the body hides the soft keyboard; returning false lets the touch continue to
		// the normal handling of the views underneath.
		bodyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus is null when no view has focus, and its window token is what
				// hideSoftInputFromWindow needs, so the call is skipped in that case.
				if (getActivity().getCurrentFocus() != null) {
					im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				} 
				return false;
			}
		});
		LinearLayout accountLevel=new LinearLayout(getActivity());
		accountLevel.setId(701);
		accountLevel.setOrientation(LinearLayout.HORIZONTAL);
		accountLevel.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams accountLevelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView accountLevelText = new TextView(getActivity());
		accountLevelText.setId(702);
		accountLevelText.setText("您的账号安全级别：");
		accountLevelText.setTextColor(Color.BLACK);
		accountLevelText.setTextSize(16);
		TextPaint accountLevelPaint = accountLevelText.getPaint();   
		accountLevelPaint.setFakeBoldText(true);
		LinearLayout.LayoutParams accountLevelTextParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		accountLevelTextParams.setMargins(dip2px(0), dip2px(20), 0, 0);
		accountLevel.addView(accountLevelText, accountLevelTextParams);
		
		TextView level = new TextView(getActivity());
		level.setId(703);
		level.setText("低");
		TextPaint levelPaint = level.getPaint();   
		levelPaint.setFakeBoldText(true);
		level.setTextSize(20);
		level.setTextColor(Color.RED);
		LinearLayout.LayoutParams levelParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		levelParams.setMargins(dip2px(0), dip2px(20), 0, 0);
		accountLevel.addView(level, levelParams);
		
		TextView suggestText = new TextView(getActivity());
		suggestText.setId(704);
		suggestText.setText("建议绑定手机");
		suggestText.setTextColor(Color.parseColor("#666666"));
		suggestText.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams suggestTextParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		suggestTextParams.setMargins(dip2px(0), dip2px(10), 0, 0);
		
		TextView suggestText2 = new TextView(getActivity());
		suggestText2.setId(705);
		suggestText2.setText("绑定后可以在忘记密码或账号被盗时找回密码");
		suggestText2.setTextColor(Color.parseColor("#666666"));
		suggestText2.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams suggestTextParams2 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		suggestTextParams2.setMargins(dip2px(0), dip2px(10), 0, 0);
		
		// The FrameLayout stacks the "手机号：" label over the left end of the edit field; the edit
		// field's 80dp left padding keeps typed digits clear of that label.
		FrameLayout phoneFrameLayout = new FrameLayout(getActivity());
		phoneFrameLayout.setId(404);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dip2px(20), dip2px(45), dip2px(20), dip2px(0));
		phoneEdit = new EditText(getActivity());
		phoneEdit.setId(403);
		phoneEdit.setSingleLine(true);
		phoneEdit.setTextSize(14);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdit.setHint("请输入要绑定的手机号");
		phoneEdit.setTextColor(Color.parseColor("#c0c0c0"));
		phoneEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		phoneEdit.setPadding(dip2px(80), dip2px(0), dip2px(0), dip2px(0));
		phoneEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams phoneEditParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40));
		TextView phoneText = new TextView(getActivity());
		phoneText.setId(405);
		phoneText.setText("手机号：");
		phoneText.setTextSize(14);
		phoneText.setTextColor(Color.parseColor("#666666"));
		phoneText.setPadding(dip2px(10), dip2px(10), dip2px(0), dip2px(0));
		LinearLayout.LayoutParams phoneTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40));
		phoneFrameLayout.addView(phoneEdit, phoneEditParams);
		phoneFrameLayout.addView(phoneText, phoneTextParams);
		
		// The bordered background is drawn on this container, and the edit inside has its own
		// background cleared, so the code field and the link look like one input box.
		RelativeLayout validatedCodeFrameLayout = new RelativeLayout(getActivity());
		validatedCodeFrameLayout.setId(404);
		validatedCodeFrameLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams validatedCodeFrameLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				dip2px(40));
		validatedCodeFrameLayoutParams.setMargins(dip2px(20), dip2px(15), dip2px(20), dip2px(0));
		
		this.validatedCodeEdit = new EditText(getActivity());
		validatedCodeEdit.setId(403);
		validatedCodeEdit.setBackgroundDrawable(null);
		validatedCodeEdit.setSingleLine(true);
		validatedCodeEdit.setTextSize(14);
		validatedCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		validatedCodeEdit.setHint("请输入短信验证码");
		validatedCodeEdit.setTextColor(Color.parseColor("#c0c0c0"));
		validatedCodeEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		validatedCodeEdit.setPadding(dip2px(10), dip2px(0), dip2px(0), dip2px(0));
		RelativeLayout.LayoutParams validatedCodeEditParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40));
		
		validatedCodeText = new TextView(getActivity());
		validatedCodeText.setId(405);
		validatedCodeText.setText("获取验证码");
		validatedCodeText.setClickable(true);
		validatedCodeText.setTextSize(14);
		validatedCodeText.setTextColor(Color.parseColor("#3baa24"));
		RelativeLayout.LayoutParams validatedCodeTextParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(35));
		validatedCodeTextParams.setMargins(0, dip2px(10), dip2px(10), 0);
		// Pins the link to the right edge of the bordered container, on the same row as the code
		// field.
		validatedCodeTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, phoneFrameLayout.getId());
		
		validatedCodeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is checked for emptiness first and then for format; each failure
				// shows its own toast and returns before any dialog or request.
				final String phone = phoneEdit.getText().toString();
				if (ValidateUtilImpl.isEmpty(phone)) {
					Toast.makeText(getActivity(), "手机号码不能为空！",
							Toast.LENGTH_SHORT).show();
					return;
				} else if(!ValidateUtilImpl.matchMobilePhone(phone)){
					Toast.makeText(getActivity(), "手机号码不正确！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog stays up until one of the two callbacks cancels it.
				final Dialog progressDialog = ProgressDialog.show(getActivity(),"提示", "验证码发送中..");
				SDKHttpBiz.SendSMS(phone, "",2, new HttpDataCallBack() {

					@Override
					public void HttpSuccess(String _result) {
						progressDialog.cancel();
						// The reply is read as "status|detail". indexOf > 0 needs a '|' after at
						// least one character, so a reply with no '|' or starting with '|' goes to
						// the else branch and is shown raw. Example: "1|123456" splits to
						// ["1","123456"] and sets SMSCode to "123456"; "0|reason" shows "reason".
						if (_result.indexOf('|') > 0) {
							String[] ReturnInfo = _result.split("\\|");
							if( ReturnInfo[0].equals("1")){
								SMSCode = ReturnInfo[1];
								// 300 one-second ticks give a five-minute wait before the link
								// works again.
								seconds = 300;
								// Disabled so the link cannot be tapped during the countdown; the
								// handler enables it again when the count reaches 0.
								validatedCodeText.setEnabled(false);
								if (timer != null) timer.cancel();// a second send stops the first countdown
								timer = new Timer();
								// run executes on the Timer's own thread, so it only posts the
								// count and the handler changes the views. With delay 0 the first
								// tick fires at once. The postfix decrement sends the current
								// value before lowering it, so 300 is shown first and 0 last.
								timer.schedule(new TimerTask() {
									
									@Override
									public void run() {
										handler.sendEmptyMessage(seconds--);
									}
								}, 0,1000);
							}else {
								CommonControl.MsgBoxShow("发送失败", "原因：" + ReturnInfo[1], getActivity());
							}
						} else {
							CommonControl.MsgBoxShow("发送失败", "原因：" + _result, getActivity());
						}

					}

					@Override
					public void HttpFail(int ErrCode) {
						progressDialog.cancel();
						// Transport failures pass only the error code to
						// CommonControl.ServerTranError, which does the reporting.
						CommonControl.ServerTranError(ErrCode, getActivity(),false);
					}
				});
			}
		});
		validatedCodeFrameLayout.addView(validatedCodeEdit, validatedCodeEditParams);
		validatedCodeFrameLayout.addView(validatedCodeText, validatedCodeTextParams);
		
		PwdEdit = new EditText(getActivity());
		PwdEdit.setId(403);
		PwdEdit.setSingleLine(true);
		PwdEdit.setTextSize(14);
		PwdEdit.setHint("验证当前登录密码");
		PwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		PwdEdit.setTextColor(Color.parseColor("#c0c0c0"));
		PwdEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		PwdEdit.setPadding(dip2px(10), dip2px(0), dip2px(0), dip2px(0));
		PwdEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams PwdEditParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40));
		PwdEditParams.setMargins(dip2px(20), dip2px(15), dip2px(20), 0);
		
		Button submit = new Button(getActivity());
		submit.setId(414);
		submit.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#ff5000",false,0,null));
		submit.setText("立即绑定");
		submit.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		submitParams.setMargins(dip2px(20), dip2px(25), dip2px(20), 0);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checks run in order: phone empty, phone format, code empty, password empty,
				// code match. The first one that fails shows a toast and nothing else runs.
				final String phone = phoneEdit.getText().toString();
				String passWord = PwdEdit.getText().toString();
				String CodeNum = validatedCodeEdit.getText().toString();
				if (ValidateUtilImpl.isEmpty(phone)) {
					Toast.makeText(getActivity(), "手机号码不能为空!",
							Toast.LENGTH_SHORT).show();
				} else if (!ValidateUtilImpl.matchMobilePhone(phone)) {
					Toast.makeText(getActivity(), "手机号码不正确!",
							Toast.LENGTH_SHORT).show();
				} else if (ValidateUtilImpl.isEmpty(CodeNum)) {
					Toast.makeText(getActivity(), "请填验证码!",
							Toast.LENGTH_SHORT).show();
				} else if (ValidateUtilImpl.isEmpty(passWord)) {
					Toast.makeText(getActivity(), "请填输入密码!",
							Toast.LENGTH_SHORT).show();
				} else if (!CodeNum.equals(SMSCode)) {
					Toast.makeText(getActivity(), "验证码校验失败!",
							Toast.LENGTH_SHORT).show();
				} else {
					// The typed password is hashed with GetMD5Code before the comparison, so
					// uEntity.PassWord must hold the same MD5 form. A mismatch stops here before
					// any request is sent.
					passWord = CommonUntilImpl.GetMD5Code(passWord);
					if (!passWord.equals(WELDENOInstace.uEntity.PassWord)) {
						Toast.makeText(getActivity(), "密码输入错误!",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						final Dialog progressDialog = ProgressDialog.show(getActivity(), "提示","正在与服务器通信...");
						// Only the phone number goes to the server; the code and the password were
						// checked locally above.
						UserHttpBiz.UserMobileUpdate(phone, new HttpDataCallBack() {

							@Override
							public void HttpSuccess(String _result) {
								progressDialog.cancel();
								// Only an exact "1" counts as success. The in-memory user entity's
								// Mobile is then updated so the rest of the app sees the new
								// number, and MsgBoxShowOpen is given UserCenter.class. Any other
								// reply is reported as the user not existing.
								if (_result.equals("1")) {
									WELDENOInstace.uEntity.Mobile = phone;
									CommonControl.MsgBoxShowOpen("成功",
											"恭喜您,绑定手机操作成功!", getActivity(), UserCenter.class);
								} else {
									CommonControl.MsgBoxShow("发送失败", "原因：用户信息不存在!", getActivity());
								}

							}

							@Override
							public void HttpFail(int ErrCode) {
								progressDialog.cancel();
								CommonControl.ServerTranError(ErrCode, getActivity(),
										false);
							}
						});
					}
				}

			}
		});
		// The order of these addView calls sets the top-to-bottom order of the form.
		bodyLayout.addView(accountLevel, accountLevelParams);
		bodyLayout.addView(suggestText, suggestTextParams);
		bodyLayout.addView(suggestText2, suggestTextParams2);
		bodyLayout.addView(phoneFrameLayout, layoutParams);
		bodyLayout.addView(validatedCodeFrameLayout, validatedCodeFrameLayoutParams);
		bodyLayout.addView(PwdEdit, PwdEditParams);
		bodyLayout.addView(submit, submitParams);
		// LinkMovementMethod makes ClickableSpan text in this view respond to taps; no text is set
		// on it in this class.
		hint = new TextView(getActivity());
		hint.setId(204);
		hint.setTextColor(Color.parseColor("#666666"));
		hint.setMovementMethod(LinkMovementMethod.getInstance()); 
		LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		hintParams.setMargins(dip2px(25), dip2px(25), dip2px(25), dip2px(15));

		bindPhoneLayout.addView(bodyLayout, bodyParams);
		bindPhoneLayout.addView(hint, hintParams);
		return bindPhoneLayout;
	}
	
	// Shows the resend countdown; at 0 the button is re-enabled and the timer stopped.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				validatedCodeText.setEnabled(true);
				validatedCodeText.setText("重新获取");
				// timer is non-null here, because only a scheduled timer posts these messages.
				timer.cancel();
			} else {
				// Any non-zero count is shown as the remaining wait, e.g. 42 becomes "42秒后再次获取".
				validatedCodeText.setText(msg.what + "秒后再次获取");
			}      
		}
	};
	
	/**
	 * Plain accessor pair for the text field.
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Adapts a View.OnClickListener into a ClickableSpan, so a listener can be attached to a span
	 * of text shown in a TextView with LinkMovementMethod. The span's onClick passes the view
	 * straight to the wrapped listener given to the constructor.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {   
		private final View.OnClickListener mListener;   
		public Clickable(View.OnClickListener l) {   
			mListener = l;   
		}   
		@Override  
		public void onClick(View v) {   
			mListener.onClick(v);   
		}   
    }
}
