/*
 * Builds a programmatic screen for resetting a forgotten password by SMS and attaches it to the
 * scroll container produced by the base fragment. The code button either sends an SMS to the
 * user's bound mobile or, if none is bound, jumps to the user center. A successful send stores the
 * returned code in SMSCode and starts a Timer whose ticks go through the Handler to count the
 * button down on the UI thread. Submit validates the three inputs locally, compares the typed code
 * with SMSCode, MD5-hashes the new password and sends it to the server, updating the in-memory and
 * database user on success.
 */
package com.weldeno.view.usercenter.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import com.weldeno.biz.http.SDKHttpBiz;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.base.PwdForUserCenterFragment;
import com.weldeno.view.usercenter.UserCenter;

import java.util.Timer;
import java.util.TimerTask;

//手机短信找回密码
public class FindPwdForSMS extends PwdForUserCenterFragment
{
	private EditText validatedCodeEdit;
	private EditText newPwdEdit;
	private EditText checkPwdEdit;
	private Button bindButton;
	private String SMSCode="";
	
	/**
	 * Runs on the Looper of the thread that constructs the fragment, so Timer ticks from the
	 * background thread can touch bindButton safely. msg.what carries the seconds left: 0 ends the
	 * countdown, and any other value becomes the button label.
	 */
	private Handler handler = new Handler()
	{  
        @Override  
        public void handleMessage(Message msg)
        {  
        	// Zero is the last tick, because seconds is decremented after it is sent. Cancelling
        	// the timer here stops further, negative values from arriving.
        	if (msg.what == 0) 
        	{  
        		bindButton.setEnabled(true);
        		bindButton.setText("重新获取");
        		timer.cancel();
        	}
        	else
        	{
        		bindButton.setText(msg.what+"秒后再次获取");
        	}  
        }  
	};
	
	/**
	 * Recreated on every successful send and cancelled in onDestroy, so a running countdown never
	 * posts to a destroyed view.
	 */
	private Timer timer;
	/**
	 * Remaining countdown seconds. It is set in the send callback and post-decremented on the
	 * Timer thread.
	 */
	private int seconds;

	/**
	 * Stops the countdown timer before teardown. Without this, the handler would keep updating
	 * bindButton after the fragment is gone.
	 */
	@Override
	public void onDestroy()
	{
		if(timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		RelativeLayout findPwdLayout = new RelativeLayout(getActivity());
		findPwdLayout.setId(400);
		LinearLayout findPwdBodyLayout = new LinearLayout(getActivity());
		findPwdBodyLayout.setId(401);
		findPwdBodyLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams findPwdBodyParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Hides the soft keyboard when the background is touched. It returns false so the touch
		// still reaches child views.
		findPwdBodyLayout.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);  
                if(getActivity().getCurrentFocus()!=null) { 
                	im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
				return false;
			}
		});

		TextView msgFindPwd = new TextView(getActivity());
		msgFindPwd.setId(415);
		msgFindPwd.setText("手机短信找回密码");
		msgFindPwd.setTextSize(17);
		msgFindPwd.setTextColor(Color.BLACK);
		msgFindPwd.getPaint().setFakeBoldText(true);
		LinearLayout.LayoutParams msgFindPwdParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		RelativeLayout bindPhone = new RelativeLayout(getActivity());
		bindPhone.setId(416);
		RelativeLayout.LayoutParams bindPhoneParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		TextView bindPhoneText = new TextView(getActivity());
		bindPhoneText.setId(417);
		bindPhoneText.setTextColor(Color.BLACK);
		bindPhoneText.setText("密保手机号：");
		RelativeLayout.LayoutParams bindPhoneTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bindPhoneTextParams.setMargins(0, dip2px(20), 0, 0);
		bindPhone.addView(bindPhoneText, bindPhoneTextParams);
		
		TextView bindPhoneNum = new TextView(getActivity());
		bindPhoneNum.setId(418);
		bindPhoneNum.setTextColor(Color.BLACK);
		// The mobile number decides both the label text and the button action. An empty string
		// means no phone is bound, so the button reads as a bind action instead of send code.
		String Mobile=WELDENOInstace.uEntity.Mobile;
		String ActionName="发送验证码";
		// The mask keeps the first three characters and everything from index 7 on, so an 11-digit
		// number shows as three digits, four asterisks and the last four digits. It expects at
		// least seven characters.
		if(Mobile.length()>0)
			bindPhoneNum.setText(Mobile.substring(0,3) + "****" + Mobile.substring(7));
		else
		{
			bindPhoneNum.setText("暂未绑定手机号");
			bindPhoneNum.setTextColor(Color.parseColor("#FF0000"));
			ActionName="立即绑定";
		}
		
		RelativeLayout.LayoutParams bindPhoneNumParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bindPhoneNumParams.addRule(RelativeLayout.RIGHT_OF,
				bindPhoneText.getId());
		bindPhoneNumParams.setMargins(0, dip2px(20), 0, 0);
		bindPhone.addView(bindPhoneNum, bindPhoneNumParams);

		bindButton = new Button(getActivity());
		bindButton.setId(418);
		bindButton.setText(ActionName);
		bindButton.setTextColor(Color.parseColor("#3baa24"));
		bindButton.setTextSize(14);
		bindButton.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound(
				"#FFFFFF", true, 12, "#3baa24"));
		RelativeLayout.LayoutParams bindButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, dip2px(35));
		bindButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				bindPhone.getId());
		bindButtonParams.setMargins(dip2px(12), dip2px(13), 0, 0);
		bindPhone.addView(bindButton, bindButtonParams);

		// Each FrameLayout stacks a label TextView on top of its EditText. The 80dp left padding
		// on the edit keeps typed text clear of the overlaid label.
		FrameLayout validatedCodeFrameLayout = new FrameLayout(getActivity());
		validatedCodeFrameLayout.setId(404);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, dip2px(15), 0, dip2px(0));

		validatedCodeEdit = new EditText(getActivity());
		validatedCodeEdit.setId(403);
		validatedCodeEdit.setSingleLine(true);
		validatedCodeEdit.setTextSize(14);
		validatedCodeEdit.setHint("请输入短信验证码");
		validatedCodeEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		validatedCodeEdit.setTextColor(Color.parseColor("#666666"));
		validatedCodeEdit.setPadding(dip2px(80), dip2px(0), dip2px(0), dip2px(0));
		validatedCodeEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams validatedCodeEditParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dip2px(40));

		TextView validatedCodeText = new TextView(getActivity());
		validatedCodeText.setId(405);
		validatedCodeText.setText("验  证  码：");
		validatedCodeText.setTextSize(14);
		validatedCodeText.setTextColor(Color.parseColor("#666666"));
		validatedCodeText.setPadding(dip2px(10), dip2px(10), dip2px(0), dip2px(0));
		LinearLayout.LayoutParams validatedCodeTextParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dip2px(40));

		validatedCodeFrameLayout.addView(validatedCodeEdit, validatedCodeEditParams);
		validatedCodeFrameLayout.addView(validatedCodeText, validatedCodeTextParams);

		FrameLayout newPwdFrameLayout = new FrameLayout(getActivity());
		newPwdFrameLayout.setId(408);
		LinearLayout.LayoutParams newlayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		newlayoutParams.setMargins(0, dip2px(5), 0, dip2px(5));

		newPwdEdit = new EditText(getActivity());
		newPwdEdit.setId(409);
		newPwdEdit.setSingleLine(true);
		newPwdEdit.setTextSize(14);
		newPwdEdit.setHint("请输入新密码");
		newPwdEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		// Password input type masks the characters. The same setting is applied to the confirm
		// field below.
		newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEdit.setTextColor(Color.parseColor("#c0c0c0"));
		newPwdEdit.setPadding(dip2px(80), dip2px(0), dip2px(0), dip2px(0));
		newPwdEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams newPwdEditParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dip2px(40));

		TextView newPwdText = new TextView(getActivity());
		newPwdText.setId(410);
		newPwdText.setText("新  密  码：");
		newPwdText.setTextSize(14);
		newPwdText.setTextColor(Color.parseColor("#666666"));
		newPwdText.setPadding(dip2px(10), dip2px(10), dip2px(0), dip2px(0));
		LinearLayout.LayoutParams newPwdTextParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dip2px(40));

		newPwdFrameLayout.addView(newPwdEdit, newPwdEditParams);
		newPwdFrameLayout.addView(newPwdText, newPwdTextParams);

		FrameLayout checkPwdFrameLayout = new FrameLayout(getActivity());
		checkPwdFrameLayout.setId(411);
		LinearLayout.LayoutParams checklayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		checklayoutParams.setMargins(0, dip2px(0), 0, dip2px(20));

		checkPwdEdit = new EditText(getActivity());
		checkPwdEdit.setId(412);
		checkPwdEdit.setSingleLine(true);
		checkPwdEdit.setTextSize(14);
		checkPwdEdit.setTextColor(Color.parseColor("#666666"));
		checkPwdEdit.setHint("请再次输入密码，与新密码一致");
		checkPwdEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		checkPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		checkPwdEdit.setTextColor(Color.parseColor("#c0c0c0"));
		checkPwdEdit.setPadding(dip2px(80), dip2px(0), dip2px(0), dip2px(0));
		checkPwdEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams checkPwdEditParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dip2px(40));

		TextView checkPwdText = new TextView(getActivity());
		checkPwdText.setId(413);
		checkPwdText.setText("确认密码：");
		checkPwdText.setTextColor(Color.parseColor("#666666"));
		checkPwdText.setTextSize(14);
		checkPwdText.setPadding(dip2px(10), dip2px(10), dip2px(0), dip2px(0));
		LinearLayout.LayoutParams checkPwdTextParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dip2px(40));

		checkPwdFrameLayout.addView(checkPwdEdit, checkPwdEditParams);
		checkPwdFrameLayout.addView(checkPwdText, checkPwdTextParams);

		Button submit = new Button(getActivity());
		submit.setId(414);
		submit.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound(
				"#ff5000", false, 0, null));
		submit.setText("确认提交");
		submit.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		submit.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// The checks run in a fixed order and stop at the first failure: empty code, code
				// format, empty new password, password rule, empty confirmation, mismatch, and
				// finally the code sent by SMS. Only when all pass is a request made.
				String CodeNum = validatedCodeEdit.getText().toString();
				final String newpwd = newPwdEdit.getText().toString();
				String checkPwd = checkPwdEdit.getText().toString();
				if(CodeNum == null || CodeNum.equals("") ){
					Toast.makeText(getActivity(), "验证码不能为空！", Toast.LENGTH_SHORT).show();
				}else {
					if(!ValidateUtilImpl.matchSMSCode(CodeNum)){
						Toast.makeText(getActivity(), "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
					}else {
						if(newpwd == null || newpwd.equals("")){
							Toast.makeText(getActivity(), "新密码不能为空！", Toast.LENGTH_SHORT).show();
						} else{
							if(!ValidateUtilImpl.matchPWD(newpwd)){
								Toast.makeText(getActivity(), "新密码长度为6-18位！", Toast.LENGTH_SHORT).show();
							}else {
								if (checkPwd == null || checkPwd.equals("")) {
									Toast.makeText(getActivity(), "确认密码不能为空！", Toast.LENGTH_SHORT).show();
								}else {
									if (!newpwd.equals(checkPwd)) {
										Toast.makeText(getActivity(), "两次密码不一样！", Toast.LENGTH_SHORT).show();
									} else {
										// SMSCode starts as an empty string, so any non-empty code
										// entered before a successful send fails here with a
										// verification error.
										if(!CodeNum.equals(SMSCode))
										{
											Toast.makeText(getActivity(), "验证码校验失败!", Toast.LENGTH_SHORT).show();
										}
										else
										{
											// The new password is sent as an MD5 hash. The hash is
											// also what gets stored on the user entity if the
											// server accepts it.
											final String passWord = CommonUntilImpl.GetMD5Code(newpwd);
											final Dialog progressDialog = ProgressDialog.show(getActivity(), "提示", "正在与服务器通信...");
											// The old-password argument is whatever PassWord
											// currently holds on the global user entity. The user
											// never types it on this screen.
											UserHttpBiz.UserPassUpdate(WELDENOInstace.uEntity.PassWord, passWord, new HttpDataCallBack() 
											{
												@Override
												public void HttpSuccess(String _result)
												{
													progressDialog.cancel();
													// Integer.valueOf expects the body to be a plain
													// integer string. A result of 1 is success, -1 is
													// reported as a wrong old password, and any other
													// value as a missing user.
													int SDKResult = Integer.valueOf(_result);
													if (SDKResult == 1)
													{
														// Updates memory first, then the local database
														// through UpdateUser. This keeps the next call's old
														// password in step with the server.
														WELDENOInstace.uEntity.PassWord = passWord;
														new DBUtilImpl(getActivity()).UpdateUser(WELDENOInstace.uEntity, true);
														CommonControl.MsgBoxShowFinish("成功","恭喜您,找回密码操作成功!",getActivity());
													} 
													else
													{
														CommonControl.MsgBoxShow("操作失败",SDKResult == -1 ? "原因：旧密码输入错误!"
																								: "原因：用户信息不存在!",
																								getActivity());
													}
												}

												@Override
												public void HttpFail(int ErrCode)
												{
													progressDialog.cancel();
													// Every path closes the progress dialog before
													// reporting, so a failed request never leaves the
													// spinner up.
													CommonControl.ServerTranError(ErrCode, getActivity(),false);
												}
											}
											);
										}
									}
								}
							}
						}
					}
				}
			}
		});
		bindButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// An empty mobile means nothing can be sent. In that case the current activity is
				// finished and UserCenter is opened with the extra jump set to 3.
				if(WELDENOInstace.uEntity.Mobile.length()<1)
				{
					getActivity().finish();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("jump", 3);
					intent.putExtras(bundle);
					intent.setClass(getActivity(), UserCenter.class);
					startActivity(intent);
				}
				else
				{
					final Dialog progressDialog = ProgressDialog.show(getActivity(), "提示", "验证码发送中..");
					// The third argument 3 is passed as-is to SendSMS alongside the mobile number
					// and user name.
					SDKHttpBiz.SendSMS(WELDENOInstace.uEntity.Mobile, WELDENOInstace.uEntity.UserName, 3, new HttpDataCallBack()
					{
						
						@Override
						public void HttpSuccess(String _result)
						{
							progressDialog.cancel();
							// The reply is expected as status|payload, with the separator after
							// the first character. A reply without one closes the dialog and does
							// nothing else.
							if (_result.indexOf('|') > 0) 
							{
								// split takes a regular expression, so the pipe is escaped. For a
								// reply of the form 1|<code>, index 0 is the status and index 1 is
								// the code to compare on submit.
								String[] ReturnInfo = _result.split("\\|");
								if(ReturnInfo[0].equals("1"))
								{
									SMSCode = ReturnInfo[1];
									//5分钟倒计时
									seconds = 60*5;        //记录秒数
									bindButton.setEnabled(false);
									// Cancelling any earlier timer prevents two timers from
									// decrementing the same seconds field at twice the rate.
									if (timer != null) timer.cancel();// 两次发送时停掉前一个倒计时
									timer = new Timer();
									// The zero initial delay shows 300 immediately, then each
									// later tick, one second apart, shows one less.
									timer.schedule(new TimerTask()
									{   
								            
								        @Override    
								        public void run()
								        {    
								        	handler.sendEmptyMessage(seconds--);
								        }
								    }, 0, 1000); 
								}
								else
								{
									// On a failed status, the second field is shown to the user as
									// the reason.
									CommonControl.MsgBoxShow("发送失败", "原因：" + ReturnInfo[1],getActivity());
								}
							}
						}

						@Override
						public void HttpFail(int ErrCode)
						{
							progressDialog.cancel();
							CommonControl.ServerTranError(ErrCode, getActivity(),false);
						}
					});
				}
			}
		});
		
		// 样式
		findPwdBodyLayout.addView(msgFindPwd, msgFindPwdParams);
		// The order of these addView calls sets the vertical order of the rows: title, phone row,
		// code, new password, confirmation, submit.
		findPwdBodyLayout.addView(bindPhone, bindPhoneParams);
		findPwdBodyLayout.addView(validatedCodeFrameLayout, layoutParams);
		findPwdBodyLayout.addView(newPwdFrameLayout, newlayoutParams);
		findPwdBodyLayout.addView(checkPwdFrameLayout, checklayoutParams);
		findPwdBodyLayout.addView(submit, submitParams);
		findPwdLayout.addView(findPwdBodyLayout, findPwdBodyParams);
		// The base fragment must return a ScrollView that contains a LinearLayout with id 203.
		// Otherwise the cast or the later addView fails.
		ScrollView scrollView = (ScrollView) super.onCreateView(inflater, container, savedInstanceState);
		LinearLayout layout = (LinearLayout) scrollView.findViewById(203);
		layout.addView(findPwdLayout);
		return scrollView;
	}
	
}
