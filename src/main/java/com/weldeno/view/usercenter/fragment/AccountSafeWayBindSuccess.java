/*
 * Builds the whole view tree in code for a screen that tells the user their account protection
 * level is high, then lists their bound phone number in masked form and their chosen security
 * question. onCreateView reads both values from the shared user entity WELDENOInstace.uEntity, so
 * that entity must be filled before the view is created. The question text comes from
 * CommonControl.GetQuesList(). Both detail lines pass through setTextBold, so their
 * eight-character label prints in bold while the value stays regular. Touching the body hides the
 * soft keyboard.
 */
package com.weldeno.view.usercenter.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.view.base.BaseFragment;

import java.util.ArrayList;

/**
 * 账号安全级别页：显示已绑定的手机号和密保问题
 *
 */
public class AccountSafeWayBindSuccess extends BaseFragment
{
	PopupWindow pw;
	int clickPsition=-1;
	EditText checkPwdEdit;
	EditText newPwdEdit;
	TextView newPwdEdit2;
	ArrayList<String> list;
    TextView MyButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// Root container; the vertical body layout built below becomes its only child at the end
		// of this method.
		RelativeLayout findPwdLayout=new RelativeLayout(getActivity());
		findPwdLayout.setId(400);
		LinearLayout findPwdBodyLayout=new LinearLayout(getActivity());
		findPwdBodyLayout.setId(401);
		findPwdBodyLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams findPwdBodyParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Touching the body area dismisses the keyboard, so a tap outside any input closes it.
		findPwdBodyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The window token comes from the focused view; with nothing focused there is no
				// token, so the call is skipped.
				if(getActivity().getCurrentFocus()!=null){
					im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the event unconsumed, so normal touch handling continues
				// after the keyboard is hidden.
				return false;
			}
		});
		// Horizontal row that centres the label and the level word side by side; both children
		// carry the same top margin so their baselines line up.
		LinearLayout accountLevel = new LinearLayout(getActivity());
		accountLevel.setId(701);
		accountLevel.setOrientation(LinearLayout.HORIZONTAL);
		accountLevel.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams accountLevelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		accountLevelParams.setMargins(0, dip2px(5), 0, 0);

		TextView accountLevelText = new TextView(getActivity());
		accountLevelText.setId(702);
		accountLevelText.setText("您的账号安全级别：");
		accountLevelText.setTextColor(Color.BLACK);
		accountLevelText.setTextSize(16);
		TextPaint tp = accountLevelText.getPaint();
		tp.setFakeBoldText(true);
		LinearLayout.LayoutParams accountLevelTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		accountLevelTextParams.setMargins(dip2px(0), dip2px(20), 0, 0);
		accountLevel.addView(accountLevelText, accountLevelTextParams);

		TextView level = new TextView(getActivity());
		level.setId(703);
		// The level is fixed text rather than computed from the account, so this screen always
		// reports the highest level.
		level.setText("高");
		TextPaint levelPaint = level.getPaint();
		levelPaint.setFakeBoldText(true);
		level.setTextSize(20);
		level.setTextColor(Color.parseColor("#44b649"));
		LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		levelParams.setMargins(dip2px(0), dip2px(20), 0, 0);
		accountLevel.addView(level, levelParams);

		TextView textV = new TextView(getActivity());
		textV.setId(703);
		textV.setText("恭喜您");
		textV.setTextSize(17);
		textV.setTextColor(Color.parseColor("#44b649"));
		LinearLayout.LayoutParams textVParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textVParams.setMargins(0,dip2px(10),0,dip2px(10));
		textVParams.gravity= Gravity.CENTER_HORIZONTAL;

		TextView msgFindPwd = new TextView(getActivity());
		msgFindPwd.setId(415);
		msgFindPwd.setText("您的账号保护状态已经为最高，您的帐户坚不可摧。");
		msgFindPwd.setTextColor(Color.parseColor("#666666"));
		msgFindPwd.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams msgFindPwdParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		msgFindPwdParams.setMargins(dip2px(0), 0, 0, dip2px(20));

		// An empty TextView one unit high with a grey background serves as a horizontal divider
		// line under the message.
		TextView xian = new TextView(getActivity());
		xian.setId(416);
		xian.setBackgroundColor(Color.parseColor("#666666"));
		xian.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams xianParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				dip2px(1));
		xianParams.setMargins(dip2px(20), 0, dip2px(20), dip2px(20));

		TextView bindPhoneText = new TextView(getActivity());
		bindPhoneText.setId(415);
		tp.setFakeBoldText(true);
		// Mobile must be non-null and at least seven characters long, or the substring calls below
		// throw.
		String Mobile=WELDENOInstace.uEntity.Mobile;
		// Keeps the first three and everything from index 7 on, replacing indices 3 to 6 with
		// stars: 13812345678 becomes 138****5678.
		bindPhoneText.setText(setTextBold("已绑定手机号码： "+Mobile.substring(0,3)+"****"+Mobile.substring(7)));
		bindPhoneText.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams bindPhoneTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bindPhoneTextParams.setMargins(dip2px(20), 0, dip2px(20), dip2px(20));

		TextView BindEncryptedText = new TextView(getActivity());
		BindEncryptedText.setId(417);
		// QuesType is a one-based number held as text; a non-numeric value throws
		// NumberFormatException here.
		int QuesType=Integer.valueOf(WELDENOInstace.uEntity.QuesType);

		// The one-based type is shifted to a zero-based list index, so "2" selects item 1; a type
		// of 0 or above the list size throws.
		BindEncryptedText.setText(setTextBold("已绑定密保问题： "+CommonControl.GetQuesList().get(QuesType-1)));
		BindEncryptedText.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams BindEncryptedTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		BindEncryptedTextParams.setMargins(dip2px(20), 0, dip2px(20), dip2px(20));

		// The order of these addView calls sets the top-to-bottom order on screen.
		findPwdBodyLayout.addView(accountLevel, accountLevelParams);
		findPwdBodyLayout.addView(textV, textVParams);
		findPwdBodyLayout.addView(msgFindPwd, msgFindPwdParams);
		findPwdBodyLayout.addView(xian, xianParams);
		findPwdBodyLayout.addView(bindPhoneText, bindPhoneTextParams);
		findPwdBodyLayout.addView(BindEncryptedText,BindEncryptedTextParams);
		findPwdLayout.addView(findPwdBodyLayout, findPwdBodyParams);

		return findPwdLayout;
	}
	//前8个字符加粗
	private SpannableString setTextBold(String str){

		SpannableString spanableInfo = new SpannableString(str);
		int start = 0;
		// The end of 8 fits the labels passed in here: 已绑定手机号码： and 已绑定密保问题： are each eight
		// characters, so the label and its full-width colon turn bold while the following space
		// and value do not. A string shorter than eight characters makes setSpan throw
		// IndexOutOfBoundsException.
		int end = 8;
		spanableInfo.setSpan(new StyleSpan(Typeface.BOLD), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanableInfo;

	}

}
