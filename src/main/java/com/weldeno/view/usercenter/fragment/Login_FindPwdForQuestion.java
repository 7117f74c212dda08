/*
 * Builds a password reset form in code that uses a security question, and sends the reset to the
 * server. onCreateView creates every view and gives each a fixed id from 400 upward. It prefills
 * the account from the last login read through DBUtilImpl, then places the form inside the
 * LinearLayout with id 203 in the ScrollView that the base fragment returns. Tapping the question
 * field or its arrow calls showPopUp, which lists the questions from CommonControl.GetQuesList and
 * stores the chosen index in clickPsition. The submit handler turns that index into the question
 * type it sends, and a reply starting with "1" closes the activity and starts a quick login.
 */
package com.weldeno.view.usercenter.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.entity.UserInfoEntity;
import com.weldeno.view.base.ListViewAdapter;
import com.weldeno.view.base.PwdForLoginFragment;

import java.util.ArrayList;

public class Login_FindPwdForQuestion extends PwdForLoginFragment {

	//游戏账号编辑框
	private EditText gameAccountEdit;
	//新密码编辑框
	private EditText newPwdEdit;
	//密码确认编辑框
	private EditText confirmPasswordEdit;
	//密保问题选择框
	private RelativeLayout SecurityQuestionFrameLayout;
	//密保问题显示框
	private EditText securityQuestionEdit;
	//密保答案编辑框
	private EditText answerEdit;
	//密保问题下拉框列表
	private ArrayList<String> list;
	/**
	 * Popup that holds the question list. showPopUp creates a new one each time, and the popup's
	 * own item click handler dismisses it.
	 */
	private PopupWindow pw;
	/**
	 * Zero-based index into list of the chosen question. It starts at 0 to match the first
	 * question that is shown by default, and submit sends it as index plus one.
	 */
	private int clickPsition = 0;
	//实例化DBUtil
	private DBUtilImpl dbUtil;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created first because the account prefill below reads the last login user through it.
		dbUtil = new DBUtilImpl(getActivity());
		//密保问题找回密码布局
		RelativeLayout findPwdLayout = new RelativeLayout(getActivity());
		// Every view gets a hard-coded id so that RelativeLayout rules such as RIGHT_OF can refer
		// to a sibling by getId().
		findPwdLayout.setId(400);
		
		//密保问题找回密码主布局
		LinearLayout findPasswordBySecurityQuestionMainLayout = new LinearLayout(getActivity());
		findPasswordBySecurityQuestionMainLayout.setId(401);
		findPasswordBySecurityQuestionMainLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams findPasswordBySecurityQuestionMainParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		//点击空白处隐藏键盘
		findPasswordBySecurityQuestionMainLayout.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Touching empty space in the form hides the soft keyboard for whichever view
				// currently has focus.
				InputMethodManager im = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(getActivity().getCurrentFocus() != null)
				{
					im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the touch unconsumed, so normal touch handling is not
				// blocked.
				return false;
			}
		});
		TextView findPasswordBySecurityQuestionText = new TextView(getActivity());
		findPasswordBySecurityQuestionText.setId(402);
		findPasswordBySecurityQuestionText.setText("密保问题找回密码");
		findPasswordBySecurityQuestionText.setTextSize(19);
		findPasswordBySecurityQuestionText.setTextColor(Color.BLACK);
		TextPaint tp = findPasswordBySecurityQuestionText.getPaint(); 
		tp.setFakeBoldText(true);
		LinearLayout.LayoutParams findPasswordBySecurityQuestionTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);	
		//游戏账号布局
		FrameLayout gameAccountFrameLayout = new FrameLayout(getActivity());
		gameAccountFrameLayout.setId(403);
		LinearLayout.LayoutParams gameAccountFrameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		gameAccountFrameLayoutParams.setMargins(0, dip2px(15), 0, dip2px(0));
		gameAccountEdit = new EditText(getActivity());
		gameAccountEdit.setId(404);
		gameAccountEdit.setSingleLine(true);
		gameAccountEdit.setTextSize(14);
		gameAccountEdit.setHint("手机号/示例账号");
		gameAccountEdit.setTextColor(Color.parseColor("#666666"));
		gameAccountEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		// The 80dp left padding keeps typed text clear of the label that the FrameLayout draws
		// over the left side of this field.
		gameAccountEdit.setPadding(dip2px(80), dip2px(0), dip2px(0), dip2px(0));
		gameAccountEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		//读取上次登录的用户名
		UserInfoEntity uModel = dbUtil.GetLastLoginUser();
		// A null result means no earlier login is stored, so the field keeps only its hint.
		if (uModel != null)
		{
			gameAccountEdit.setText(uModel.UserName);
			// Moves the caret to the end of the prefilled name so that typing appends to it.
			gameAccountEdit.setSelection(gameAccountEdit.length());
		}
		LinearLayout.LayoutParams gameAccountEditParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));
		
		TextView gameAccountText = new TextView(getActivity());
		gameAccountText.setId(405);
		gameAccountText.setText("游戏账号：");
		gameAccountText.setTextSize(14);
		gameAccountText.setTextColor(Color.parseColor("#666666"));
		gameAccountText.setPadding(dip2px(10), dip2px(9), dip2px(0), dip2px(0));		
		LinearLayout.LayoutParams gameAccountTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));
		
		// The edit is added before its label so that the label is drawn on top, inside the edit's
		// padded area. The answer, new password and confirm rows repeat this pattern.
		gameAccountFrameLayout.addView(gameAccountEdit, gameAccountEditParams);
		gameAccountFrameLayout.addView(gameAccountText, gameAccountTextParams);
		//密保问题选择框布局
		SecurityQuestionFrameLayout = new RelativeLayout(getActivity());
		SecurityQuestionFrameLayout.setId(406);
		LinearLayout.LayoutParams SecurityQuestionFrameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		SecurityQuestionFrameLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		SecurityQuestionFrameLayoutParams.setMargins(0, dip2px(15), 0, dip2px(0));
		TextView SecurityQuestionText = new TextView(getActivity());
		SecurityQuestionText.setId(408);
		SecurityQuestionText.setText("密保问题：");
		SecurityQuestionText.setTextSize(14);
		SecurityQuestionText.setTextColor(Color.parseColor("#666666"));
		SecurityQuestionText.setPadding(dip2px(10), dip2px(9), dip2px(0), dip2px(0));		
		RelativeLayout.LayoutParams SecurityQuestionTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,dip2px(40));
		securityQuestionEdit = new EditText(getActivity());
		securityQuestionEdit.setId(407);
		securityQuestionEdit.setSingleLine(true);
		securityQuestionEdit.setTextSize(14);
		// This field has no border of its own; the surrounding RelativeLayout supplies the input
		// border.
		securityQuestionEdit.setPadding(dip2px(-1), 0, 0, 0);
		securityQuestionEdit.setTextColor(Color.parseColor("#666666"));
		securityQuestionEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		securityQuestionEdit.setBackgroundDrawable(null);
		// TYPE_NULL stops the keyboard from opening, so the question can only change through the
		// popup list.
		securityQuestionEdit.setInputType(InputType.TYPE_NULL);
		securityQuestionEdit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showPopUp(v);
			}			
		});
		RelativeLayout.LayoutParams securityQuestionEditParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,dip2px(40));
		securityQuestionEditParams.addRule(RelativeLayout.RIGHT_OF,SecurityQuestionText.getId());
		list = CommonControl.GetQuesList();
		// Shows the first question by default, which matches clickPsition starting at 0.
		// GetQuesList must return at least one entry, or get(0) throws.
		securityQuestionEdit.setText(list.get(0));
		ImageView sendanswerBtn= new ImageView(getActivity());
		sendanswerBtn.setId(419);
		// The arrow image comes from the assets through assetsAccessUtil. Tapping it opens the
		// same list as tapping the text does.
		sendanswerBtn.setBackgroundDrawable(assetsAccessUtil.accessImage("triangle_logo.png"));
		RelativeLayout.LayoutParams sendanswerBtnParams = new RelativeLayout.LayoutParams(dip2px(22),dip2px(15));
		sendanswerBtnParams.setMargins(0, dip2px(13), dip2px(5), 0);
		sendanswerBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, SecurityQuestionFrameLayout.getId());
		sendanswerBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showPopUp(v);
			}			
		});

		SecurityQuestionFrameLayout.addView(SecurityQuestionText, SecurityQuestionTextParams);
		SecurityQuestionFrameLayout.addView(securityQuestionEdit, securityQuestionEditParams);
		SecurityQuestionFrameLayout.addView(sendanswerBtn, sendanswerBtnParams);
		
		//答案布局
		FrameLayout answerFrameLayout = new FrameLayout(getActivity());
		answerFrameLayout.setId(409);
		LinearLayout.LayoutParams answerFrameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		answerFrameLayoutParams.setMargins(0, dip2px(15), 0, dip2px(0));
		answerEdit = new EditText(getActivity());
		answerEdit.setId(410);
		answerEdit.setSingleLine(true);
		answerEdit.setTextSize(14);
		answerEdit.setHint("1-5个中文或1-10个英文");
		answerEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		answerEdit.setTextColor(Color.parseColor("#666666"));
		answerEdit.setPadding(dip2px(80), dip2px(0), dip2px(0), dip2px(0));
		answerEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams answerEditParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));
		
		TextView answerText = new TextView(getActivity());
		answerText.setId(411);
		answerText.setText("答        案：");
		answerText.setTextSize(14);
		answerText.setTextColor(Color.parseColor("#666666"));
		answerText.setPadding(dip2px(10), dip2px(9), dip2px(0), dip2px(0));
		LinearLayout.LayoutParams answerTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));		
		
		answerFrameLayout.addView(answerEdit, answerEditParams);
		answerFrameLayout.addView(answerText, answerTextParams);
		
		//新密码布局
		FrameLayout newPwdFrameLayout = new FrameLayout(getActivity());
		newPwdFrameLayout.setId(412);
		LinearLayout.LayoutParams newlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		newlayoutParams.setMargins(0, dip2px(15), 0, dip2px(15));
		newPwdEdit = new EditText(getActivity());
		newPwdEdit.setId(413);
		newPwdEdit.setSingleLine(true);
		newPwdEdit.setTextSize(14);
		newPwdEdit.setHint("请输入新密码");
		// The password variation masks the typed characters. The confirm field below uses the same
		// flags.
		newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEdit.setTextColor(Color.parseColor("#666666"));
		newPwdEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
	
		newPwdEdit.setPadding(dip2px(80), dip2px(0), dip2px(0), dip2px(0));		
		newPwdEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		
		LinearLayout.LayoutParams newPwdEditParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));
		TextView newPwdText = new TextView(getActivity());
		newPwdText.setId(414);
		newPwdText.setText("新  密  码：");
		newPwdText.setTextSize(14);
		newPwdText.setTextColor(Color.parseColor("#666666"));
		newPwdText.setPadding(dip2px(10), dip2px(9), dip2px(0), dip2px(0));
		LinearLayout.LayoutParams newPwdTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));		
		
		newPwdFrameLayout.addView(newPwdEdit, newPwdEditParams);
		newPwdFrameLayout.addView(newPwdText, newPwdTextParams);
		//密码确认布局
		FrameLayout confirmPasswordFrameLayout = new FrameLayout(getActivity());
		confirmPasswordFrameLayout.setId(415);
		LinearLayout.LayoutParams confirmPasswordFrameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// The top margin is 0 because the new password row above already adds a 15dp bottom
		// margin.
		confirmPasswordFrameLayoutParams.setMargins(0, dip2px(0), 0, dip2px(20));
		confirmPasswordEdit = new EditText(getActivity());
		confirmPasswordEdit.setId(416);
		confirmPasswordEdit.setSingleLine(true);
		confirmPasswordEdit.setTextSize(14);
		confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPasswordEdit.setHint("请再次输入密码，与新密码一致");
		confirmPasswordEdit.setTextColor(Color.parseColor("#666666"));
		confirmPasswordEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		confirmPasswordEdit.setPadding(dip2px(80), dip2px(0), dip2px(0), dip2px(0));		
		confirmPasswordEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams confirmPasswordEditParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));
		TextView confirmPasswordText = new TextView(getActivity());
		confirmPasswordText.setId(417);
		confirmPasswordText.setText("确认密码：");
		confirmPasswordText.setTextSize(14);
		confirmPasswordText.setTextColor(Color.parseColor("#666666"));
		confirmPasswordText.setPadding(dip2px(10), dip2px(9), dip2px(0), dip2px(0));
		LinearLayout.LayoutParams confirmPasswordTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));		
		
		confirmPasswordFrameLayout.addView(confirmPasswordEdit, confirmPasswordEditParams);
		confirmPasswordFrameLayout.addView(confirmPasswordText, confirmPasswordTextParams);
		
		//确认提交按钮
		Button submit = new Button(getActivity());
		submit.setId(418);
		submit.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound(
				"#ff5000", false, 0, null));
		submit.setText("确认提交");
		submit.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		submit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				final String newpwd = newPwdEdit.getText().toString();
				final String checkPwd = confirmPasswordEdit.getText().toString();
				final String UserName = gameAccountEdit.getText().toString();
				String Answer = answerEdit.getText().toString();
				// Converts the zero-based list index to the server's question type. For example,
				// picking the third question (position 2) sends "3".
				String QuesType = String.valueOf(clickPsition + 1);

				// The checks run in form order, and only the first failing one shows a toast. The
				// request is sent only when every field is filled and the two passwords match
				// exactly.
				if(gameAccountEdit.getText().toString() ==  null || gameAccountEdit.getText().toString().equals(""))
				{
					Toast.makeText(getActivity(), "游戏账号不能为空！", Toast.LENGTH_SHORT).show();
				}
				else if(securityQuestionEdit.getText().toString() ==  null || securityQuestionEdit.getText().toString().equals(""))
				{
					Toast.makeText(getActivity(), "密保问题不能为空！", Toast.LENGTH_SHORT).show();
				}
				else if(answerEdit.getText().toString() ==  null || answerEdit.getText().toString().equals(""))
				{
					Toast.makeText(getActivity(), "密保答案不能为空！", Toast.LENGTH_SHORT).show();
				}
				else if(newpwd == null || newpwd.equals(""))
				{
					Toast.makeText(getActivity(), "新密码不能为空！", Toast.LENGTH_SHORT).show();
				}
				else if(checkPwd == null || checkPwd.equals(""))
				{
					Toast.makeText(getActivity(), "确认密码不能为空！", Toast.LENGTH_SHORT).show();
				}
				else if (!newpwd.equals(checkPwd))
				{
					Toast.makeText(getActivity(), "两次密码不一致！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The server receives only the value returned by GetMD5Code, never the typed
					// text. The same value is passed to the quick login after success.
					final String PassWord = CommonUntilImpl.GetMD5Code(newpwd);
					
					// The progress dialog blocks the form until the callback runs, and both
					// HttpSuccess and HttpFail cancel it.
					final Dialog progressDialog = ProgressDialog.show(
							getActivity(), "提示", "正在与服务器通信...");
					UserHttpBiz.QuesPassUpdate(UserName, QuesType, Answer, PassWord, new HttpDataCallBack() {
						//服务器通讯成功，解析以"|"分隔的返回数据
						@Override
						public void HttpSuccess(String _result) {
							progressDialog.cancel();
							// The pipe is escaped because split takes a regular expression, where
							// a bare | means alternation. For example, "1|x" becomes ["1", "x"].
							String[] returnInfo = _result.split("\\|");
							if (returnInfo != null && returnInfo.length > 0) {
								//找回密码成功
								if ("1".equals(returnInfo[0])) {
									CommonControl.MsgBoxShowAction("成功",
									"恭喜您," + "找回密码操作成功!", getActivity(), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										    dialog.dismiss();
											// Once the user confirms, the message dialog closes,
											// then the hosting activity finishes and loginDialog
											// is dismissed. After that, the quick login starts
											// with the account name and the hashed new password.
											getActivity().finish();
											loginDialog.dismiss();
											UserRegLoginControl.UserQuickActivity(UserName, PassWord);
										}
									});
								} else {
									CommonControl.MsgBoxShow("失败", "原因：" + returnInfo[1]
											+ "!", getActivity());
								}
							}
						}

						//服务器通讯失败
						@Override
						public void HttpFail(int ErrCode) {
							progressDialog.cancel();
							// Communication errors are passed to CommonControl.ServerTranError
							// with the numeric error code, which reports them.
							CommonControl.ServerTranError(ErrCode,
									getActivity(), false);
						}
					});
				}
			}			
		});
		
		// The order of these addView calls sets the top-to-bottom order of the rows: title,
		// account, question, answer, new password, confirm, then submit.
		findPasswordBySecurityQuestionMainLayout.addView(findPasswordBySecurityQuestionText, findPasswordBySecurityQuestionTextParams);	
		findPasswordBySecurityQuestionMainLayout.addView(gameAccountFrameLayout, gameAccountFrameLayoutParams);
		findPasswordBySecurityQuestionMainLayout.addView(SecurityQuestionFrameLayout, SecurityQuestionFrameLayoutParams);
		findPasswordBySecurityQuestionMainLayout.addView(answerFrameLayout, answerFrameLayoutParams);
		findPasswordBySecurityQuestionMainLayout.addView(newPwdFrameLayout, newlayoutParams);
		findPasswordBySecurityQuestionMainLayout.addView(confirmPasswordFrameLayout, confirmPasswordFrameLayoutParams);
		findPasswordBySecurityQuestionMainLayout.addView(submit, submitParams);
		findPwdLayout.addView(findPasswordBySecurityQuestionMainLayout, findPasswordBySecurityQuestionMainParams);
		
		// The base fragment must return a ScrollView that contains a LinearLayout with id 203;
		// otherwise these casts fail. The form is appended to that inner layout.
		ScrollView scrollView = (ScrollView)super.onCreateView(inflater, container, savedInstanceState);
		
		LinearLayout layout=(LinearLayout)scrollView.findViewById(203);
		layout.addView(findPwdLayout);		
		
		return scrollView; 
	}
	
	
	/**
	 * Opens a drop-down list of the questions under the question row. Choosing an item copies its
	 * text into securityQuestionEdit, records its index in clickPsition for submit to send, and
	 * closes the popup.
	 */
	private void showPopUp(View v) {
		
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setBackgroundColor(Color.WHITE);
		ListView listView = new ListView(getActivity());
		listView.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(listView);
		// The adapter is built from the same list that the default text and QuesType rely on, so
		// positions stay aligned with question types.
		listView.setAdapter(new ListViewAdapter(getActivity(), list));
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				securityQuestionEdit.setText(list.get(position));
				// After this line clickPsition always equals position, so a repeated pick of the
				// same item leaves it unchanged.
				if(clickPsition != position)
					clickPsition = position;
				pw.dismiss();            
			}
		});
		// The popup matches the question row's width, which is already laid out because this only
		// runs from a click. The height is a fixed 350 pixels and is not converted from dip.
		pw = new PopupWindow(layout, SecurityQuestionFrameLayout.getWidth(),350);
		// A background drawable is set so that, together with setOutsideTouchable, a tap outside
		// the popup closes it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		// Focusable lets the list receive touches and lets the back key dismiss the popup.
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The popup is anchored to the whole question row rather than to v. It therefore opens in
		// the same place whether the text or the arrow was tapped.
		pw.showAsDropDown(SecurityQuestionFrameLayout);
	}
}
