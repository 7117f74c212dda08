/*
 * Builds the password tab screen of the user center in code: a row of two tab buttons for changing
 * or recovering a password, an empty fixed-height container and a hint text, all inside a scroll
 * view. Which tab is highlighted, and what the hint shows, comes from the hosting activity's
 * intent extras "jump" and "find", read once in onCreateView. Switching tabs or tapping a hint
 * link does not redraw this screen in place. Instead it starts UserCenter again with new extras
 * and finishes the current activity, so the new instance redraws from those extras. changeBg and
 * the two span builders use the button and hint fields, which onCreateView creates, so it must
 * have run first.
 */
package com.weldeno.view.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.usercenter.UserCenter;

/**
 * 用户中心--->修改密码、找回密码
 */
public class PwdForUserCenterFragment extends BaseFragment {
	// 修改密码、找回密码
	private Button modifyPwdBtn, findPwdBtn;
	// 温馨提示
	private TextView hint;
	// 跳转标识
	private int jumpNum = 0;
	// 找回方式标识
	private int findNum = 0;
	/**
	 * Holds the hint text. Each span builder writes it and then reads it back to build its
	 * SpannableString.
	 */
	public void setText(String text){
		PwdForUserCenterFragment.this.text = text;
	}
	public String getText(){
		return text;
	}
	private String text;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The ids set here with setId (500, 501 and 200 to 204) let other code find these views
		// with findViewById. This class never looks views up by these ids.
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.setId(500);
		LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(scrollViewParams);
		// 主线性布局,用来现在其他三个的布局
		LinearLayout linearLayout = new LinearLayout(getActivity());
		// 设置主线性布局的id
		linearLayout.setId(501);
		// 设置主线性布局的方向为垂直
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// 设置主线性布局的尺寸
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Touching the main layout closes the soft keyboard whenever some view holds focus.
		// Returning false lets the touch go on to normal handling.
		linearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(getActivity().getCurrentFocus()!=null)
                im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);    
				return false;
			}
		});
		//线性布局
		LinearLayout bellowLinearLayout = new LinearLayout(getActivity());
		bellowLinearLayout.setId(200);
		bellowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams bellowLinearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bellowLinearParams.setMargins(dip2px(25), 0, dip2px(25), 0);

		// 修改密码
		modifyPwdBtn = new Button(getActivity());
		modifyPwdBtn.setId(201);
		modifyPwdBtn.setText("修改密码");
		modifyPwdBtn.setTextSize(14);
		LinearLayout.LayoutParams modifyPwdParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40));
		// Both buttons get weight 1 in the horizontal row, so they split its width evenly.
		modifyPwdParams.weight = 1;
		modifyPwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Acts only when the modify tab is not already shown. It restyles the tabs, then
				// restarts UserCenter with jump=1 and finishes this activity, so the new screen
				// opens on the modify tab.
				if (jumpNum != 1) {
					modifyPwdBtn.setTextColor(Color.parseColor("#FFFFFF"));
					findPwdBtn.setTextColor(Color.parseColor("#000000"));
					hint.setVisibility(View.GONE);
					changeBg(modifyPwdBtn);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("jump", 1);
					intent.putExtras(bundle);
					intent.setClass(getActivity(), UserCenter.class);
					PwdForUserCenterFragment.this.startActivity(intent);
					getActivity().finish();
				}
			}
		});

		// 找回方式密码
		findPwdBtn = new Button(getActivity());
		findPwdBtn.setId(202);
		findPwdBtn.setText("找回密码");
		findPwdBtn.setTextSize(14);
		LinearLayout.LayoutParams findPwdParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40));
		findPwdParams.weight = 1;
		findPwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reacts only while jumpNum is 1. On jump 2 or 3 the find tab is already selected,
				// and on jump 0 a tap does nothing. The restart passes jump=2 and find=1, which
				// opens the hint for the security-question variant.
				if (jumpNum == 1) {
					findPwdBtn.setTextColor(Color.parseColor("#FFFFFF"));
					modifyPwdBtn.setTextColor(Color.parseColor("#000000"));
					changeBg(findPwdBtn);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("jump", 2);
					bundle.putInt("find", 1);
					intent.putExtras(bundle);
					intent.setClass(getActivity(), UserCenter.class);
					PwdForUserCenterFragment.this.startActivity(intent);
					getActivity().finish();
				}
			}
		});

		//添加布局
		bellowLinearLayout.addView(modifyPwdBtn, modifyPwdParams);
		bellowLinearLayout.addView(findPwdBtn, findPwdParams);

		// 修改密码
		LinearLayout alertPwdLayout = new LinearLayout(getActivity());
		// A fixed 280dp vertical container placed between the tab row and the hint. This fragment
		// adds no children to it, but other code can find it by id 203.
		alertPwdLayout.setId(203);
		alertPwdLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams alertPwdLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(280));
		alertPwdLayoutParams.setMargins(dip2px(25), dip2px(20), dip2px(25),
				dip2px(15));

		hint = new TextView(getActivity());
		hint.setId(204);
		hint.setTextColor(Color.parseColor("#666666"));
		// LinkMovementMethod is what passes taps on this text to the ClickableSpans set on it.
		// Without it the spans still render, but their clicks are not delivered.
		hint.setMovementMethod(LinkMovementMethod.getInstance());
		LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		hintParams.setMargins(dip2px(25), dip2px(15), dip2px(25), dip2px(15));

		Intent intent = getActivity().getIntent();
		// A missing "jump" gives 0, which matches no branch below: neither tab is highlighted and
		// the hint stays visible but empty. A missing "find" gives 1, the security-question
		// variant.
		jumpNum = intent.getIntExtra("jump", 0);
		findNum = intent.getIntExtra("find", 1);
		if (jumpNum == 1) {
			hint.setVisibility(View.GONE);
			changeBg(modifyPwdBtn);
			modifyPwdBtn.setTextColor(Color.parseColor("#FFFFFF"));
			findPwdBtn.setTextColor(Color.parseColor("#000000"));
		} else if (jumpNum == 2) {
			hint.setVisibility(View.VISIBLE);
			changeBg(findPwdBtn);
			findPwdBtn.setTextColor(Color.parseColor("#FFFFFF"));
			modifyPwdBtn.setTextColor(Color.parseColor("#000000"));
			// find=1 shows the text offering security-question recovery plus support, and find=2
			// the SMS variant. Any other value leaves the hint empty.
			if (findNum == 1) {
				hint.setText(getClickableSpan());
			}else if (findNum == 2) {
				hint.setText(getClickableSpan2());
			}
		}else if (jumpNum == 3) {
			//如果是接收到了跳转消息，把点击事件给null
			modifyPwdBtn.setOnClickListener(null);
			// With jump 3 the find tab is highlighted and the hint made visible, but no hint text
			// is set here.
			hint.setVisibility(View.VISIBLE);
			changeBg(findPwdBtn);
			findPwdBtn.setTextColor(Color.parseColor("#FFFFFF"));
			modifyPwdBtn.setTextColor(Color.parseColor("#000000"));
		}

		//把布局加至ScrollView中
		linearLayout.addView(bellowLinearLayout, bellowLinearParams);
		linearLayout.addView(alertPwdLayout, alertPwdLayoutParams);
		linearLayout.addView(hint, hintParams);

		scrollView.addView(linearLayout, linearLayoutParams);
		return scrollView;
	}

	//更换背景
	private void changeBg(Button btn) {
		// Both tabs are reset to grey first and the chosen one is painted black afterwards.
		// Reversing the order would overwrite the selection, since every caller passes one of
		// these two buttons.
		modifyPwdBtn.setBackgroundDrawable(ViewEffectUtil
				.addBtnBackgroundRound("#c0c0c0", false, 0));
		findPwdBtn.setBackgroundDrawable(ViewEffectUtil
				.addBtnBackgroundRound("#c0c0c0", false, 0));
		btn.setBackgroundDrawable(ViewEffectUtil
				.addBtnBackgroundRound("#000000", false, 0));
	}
	//找回密码提示,可切换密保找回或联系客服
	private SpannableString getClickableSpan() {
		// Builds the hint text with clickable ranges. Which text and how many links depend on
		// whether the logged-in entity has a question type.
		SpannableString spanableInfo;
		int start, end, start2, end2;
		// Switches to the SMS variant. It shows that text at once, then restarts UserCenter with
		// jump=2 and find=2, so the new instance opens on the same hint.
		View.OnClickListener firstListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				hint.setVisibility(View.VISIBLE);
				hint.setText(getClickableSpan2());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("jump", 2);
				bundle.putInt("find", 2);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserCenter.class);
				PwdForUserCenterFragment.this.startActivity(intent);
				getActivity().finish();
			}
		};
		// The support link restarts UserCenter with jump=7 and finishes this activity.
		View.OnClickListener secondListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("jump", 7);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserCenter.class);
				PwdForUserCenterFragment.this.startActivity(intent);
				getActivity().finish();
			}
		};
		// A non-empty QuesType gives the two-link text. Otherwise only the support link is
		// offered.
		if (WELDENOInstace.uEntity.QuesType.length() > 0) {
			setText("温馨提示:\n您还可以选择密保找回密码，若都无法为您找回密码，请移步客服中心，联系专属客服进行申诉找回密码。");
			// Offsets are char indices into the text, end exclusive. 温馨提示: takes 0 to 4 and the
			// newline is 5, so 12 to 18 covers 密保找回密码 and 33 to 37 covers 客服中心. Any edit to the
			// text means recounting these.
			start=12;
			end=18;
			start2=33;
			end2=37;
			spanableInfo = new SpannableString(getText());
			spanableInfo.setSpan(new Clickable(firstListener), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new Clickable(secondListener), start2, end2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			setText("温馨提示:\n若无法为您找回密码，请移步客服中心，联系专属客服进行申诉找回密码。");
			// In this shorter text 若 sits at 6, so 客服中心 runs from 19 to 23.
			start=19;
			end=23;
			spanableInfo = new SpannableString(getText());
			spanableInfo.setSpan(new Clickable(secondListener), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanableInfo;
	}
	//找回密码提示,可切换短信找回或联系客服
	private SpannableString getClickableSpan2() {
		setText("温馨提示:\n您还可以选择短信找回密码，若都无法为您找回密码，请移步客服中心，联系专属客服进行申诉找回密码。");
		SpannableString spanableInfo = new SpannableString(getText());
		// Same layout as the two-link text in getClickableSpan, with 短信 in place of 密保. So 12 to
		// 18 covers 短信找回密码 and 33 to 37 covers 客服中心.
		int start=12,end=18,start2=33,end2=37;
		// Links back to the security-question variant: it shows that text, then restarts
		// UserCenter with jump=2 and find=1.
		View.OnClickListener firstListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				hint.setVisibility(View.VISIBLE);
				hint.setText(getClickableSpan());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("jump", 2);
				bundle.putInt("find", 1);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserCenter.class);
				PwdForUserCenterFragment.this.startActivity(intent);
				getActivity().finish();
			}
		};
		View.OnClickListener secondListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("jump", 7);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserCenter.class);
				PwdForUserCenterFragment.this.startActivity(intent);
				getActivity().finish();
			}
		};
		spanableInfo.setSpan(new Clickable(firstListener), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new Clickable(secondListener), start2, end2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
	
	//再次重写一个ClickableSpan的内部类
	class Clickable extends ClickableSpan implements View.OnClickListener {
		/**
		 * ClickableSpan leaves onClick abstract. Clickable forwards it to a plain
		 * View.OnClickListener, so the span builders can pass ordinary listeners.
		 */
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener listener) {
			mListener = listener;
		}

		public void onClick(View v) {
			mListener.onClick(v);
		}
	}
}
