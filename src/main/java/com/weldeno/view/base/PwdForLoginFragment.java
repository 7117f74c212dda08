/*
 * Builds a password-recovery screen entirely in code and lets the user switch between SMS recovery
 * and security-question recovery. The mode comes from the host activity's intent extra "find" (1 =
 * SMS, 2 = security question). That mode picks which tab button is highlighted and which hint text
 * is shown. Switching mode, whether from a tab button or from the link inside the hint, starts
 * UserCenter with "jump" 6 and the other "find" value, then finishes the host activity. The hint
 * text is a SpannableString whose clickable ranges are fixed character offsets, and each range
 * dispatches through the inner Clickable wrapper.
 */
package com.weldeno.view.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.login2.UserLogin;
import com.weldeno.view.usercenter.UserCenter;

public class PwdForLoginFragment extends BaseFragment
{
	private Button findPasswordBySecurityQuestionBtn;
	private Button findPasswordByMessageBtn;
	private TextView findPasswordText;
	public static UserLogin loginDialog;
	/**
	 * Current mode, 1 for SMS and 2 for security question. The button listeners read this field
	 * when clicked, so the value set from the intent in onCreateView is what controls them.
	 */
	private int findNum = 1;
	/**
	 * Holds the hint string last built by getClickableSpan or getClickableSpan2; each builder
	 * writes it and then reads it back to create the span.
	 */
	private String text;
	
	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view tree is scroll > vertical layout > [button row, fixed-height block, hint text],
		// assembled at the end of this method.
		ScrollView scroll = new ScrollView(getActivity());
		scroll.setId(500);
		LinearLayout.LayoutParams scrollLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollLP.topMargin = dip2px(15f);
		scroll.setLayoutParams(scrollLP);
		
		LinearLayout findPasswordLayout = new LinearLayout(getActivity());
		findPasswordLayout.setId(501);
		findPasswordLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainLp.setMargins(dip2px(0f),dip2px(20f), 0, 0);
		
		LinearLayout findPasswordLayoutBtn = new LinearLayout(getActivity());
		findPasswordLayoutBtn.setId(200);
		findPasswordLayoutBtn.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams findPasswordLayoutLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		findPasswordLayoutLp.setMargins(dip2px(25f), 0, dip2px(25f), 0);
				
		findPasswordByMessageBtn = new Button(getActivity());
		findPasswordByMessageBtn.setId(201);
		findPasswordByMessageBtn.setText("手机短信找回");
		findPasswordByMessageBtn.setTextColor(Color.WHITE);
		findPasswordByMessageBtn.setTextSize(14f);
		LinearLayout.LayoutParams findPasswordByMessageBtnLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(35f));
		findPasswordByMessageBtnLp.weight = 1f;
		
		// Acts only when the current mode is 2. It reopens UserCenter in SMS mode and finishes the
		// host, so the screen is rebuilt rather than updated in place.
		findPasswordByMessageBtn.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(findNum == 2){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("jump", 6);
				bundle.putInt("find", 1);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserCenter.class);
				startActivity(intent);
				getActivity().finish();
				}
				
			}
		});
				
		findPasswordBySecurityQuestionBtn = new Button(getActivity());
		findPasswordBySecurityQuestionBtn.setId(202);
		findPasswordBySecurityQuestionBtn.setText("密保问题找回");
		findPasswordBySecurityQuestionBtn.setTextSize(14f);
		findPasswordBySecurityQuestionBtn.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams findPasswordByPasteBtnLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(35f));
		findPasswordByPasteBtnLp.weight = 1f;
		// Mirror of the SMS button: it acts only when the current mode is 1, and it relaunches
		// with find = 2.
		findPasswordBySecurityQuestionBtn.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(findNum == 1)
				{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("jump", 6);
				bundle.putInt("find", 2);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserCenter.class);
				startActivity(intent);
				getActivity().finish();
				}
			}
		});
		
		
		findPasswordLayoutBtn.addView(findPasswordByMessageBtn, findPasswordByMessageBtnLp);
		findPasswordLayoutBtn.addView(findPasswordBySecurityQuestionBtn,findPasswordByPasteBtnLp);
		
		
		
		
		
		
		LinearLayout findPasswordLayoutFigure = new LinearLayout(getActivity());
		findPasswordLayoutFigure.setId(203);
		findPasswordLayoutFigure.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(360f));
		layoutLP.setMargins(dip2px(25f), dip2px(20f), dip2px(25f), dip2px(15f));
		
		findPasswordText = new TextView(getActivity());
		findPasswordText.setId(204);
		findPasswordText.setText(getClickableSpan());
		findPasswordText.setTextColor(Color.parseColor("#666666"));
		// Without LinkMovementMethod the spans would still be coloured but touches would never
		// reach the ClickableSpan.
		findPasswordText.setMovementMethod(LinkMovementMethod.getInstance());
		LinearLayout.LayoutParams findPasswordTextLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		findPasswordTextLp.setMargins(dip2px(25f), dip2px(5f), dip2px(25f), dip2px(15f));
		
		// When the intent is null, findNum stays 1 and changeBg is never called, so neither button
		// gets a background.
		Intent intent = getActivity().getIntent();
		if(intent != null)
		{
			// Example: with find = 2, the question button turns black with white text, the SMS
			// button goes grey with black text, and the hint offers the SMS link. Any other value,
			// such as 3, takes the default branch. Then no backgrounds are set, the SMS-mode hint
			// from the earlier setText stays, and neither button listener acts, because each
			// checks for exactly 1 or 2.
			findNum = intent.getIntExtra("find", 1);
			switch (findNum)
			{
			case 1:
				changeBg(findPasswordByMessageBtn);
				findPasswordByMessageBtn.setTextColor(Color.WHITE);
				findPasswordBySecurityQuestionBtn.setTextColor(Color.BLACK);
				findPasswordText.setText(getClickableSpan());
				break;
			case 2:
				findPasswordText.setVisibility(View.VISIBLE);
				findPasswordBySecurityQuestionBtn.setTextColor(Color.WHITE);
				findPasswordByMessageBtn.setTextColor(Color.BLACK);
				changeBg(findPasswordBySecurityQuestionBtn);
				findPasswordText.setText(getClickableSpan2());
				break;
			default:
				break;
			}
		}
		
		// The order of these addView calls sets the top-to-bottom order on screen.
		findPasswordLayout.addView(findPasswordLayoutBtn, findPasswordLayoutLp);
		findPasswordLayout.addView(findPasswordLayoutFigure,layoutLP);
		findPasswordLayout.addView(findPasswordText, findPasswordTextLp);
		scroll.addView(findPasswordLayout, mainLp);
		return scroll;
	}
	
	/**
	 * Builds the SMS-mode hint. One range switches to security-question mode and another opens
	 * customer service.
	 */
	private SpannableString getClickableSpan(){
		// Updates the text and buttons to question mode, then relaunches UserCenter with find = 2
		// and finishes the host.
		OnClickListener listener1 = new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				findPasswordText.setVisibility(View.VISIBLE);
				findPasswordText.setText(getClickableSpan2());
				changeBg(findPasswordBySecurityQuestionBtn);
				findPasswordByMessageBtn.setTextColor(Color.BLACK);
				findPasswordBySecurityQuestionBtn.setTextColor(Color.WHITE);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("jump", 6);
				bundle.putInt("find", 2);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserCenter.class);
				startActivity(intent);
				getActivity().finish();
				
			}
		};
		// Opens UserCenter with jump 7 and isLogin 1 but does not finish the host, so going back
		// returns to this screen.
		OnClickListener listener2 = new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("jump", 7);
				bundle.putInt("isLogin", 1);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserCenter.class);
				startActivity(intent);
			}
		};
				
	setText("温馨提示:\n" + "您还可以选择密保找回密码，若都无法为您找回密码，" + "请移步客服中心，联系专属客服" + "进行申诉找回密码。");
	SpannableString spanableInfo = new SpannableString(getText());
	// The offsets are character indices into the whole text. The prefix "温馨提示:\n" takes indices
	// 0–5, so 12–18 covers the six characters 密保找回密码 and 33–37 covers 客服中心. Any change to earlier
	// wording shifts these ranges, and they must be recounted.
	spanableInfo.setSpan(new Clickable(listener1),12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3baa24")),12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	spanableInfo.setSpan(new Clickable(listener2),33, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3baa24")),33, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
	
	/**
	 * Builds the security-question-mode hint. Its wording swaps 密保 for 短信, which has the same
	 * length, so 12–18 lands on 短信找回密码 and 33–37 still lands on 客服中心.
	 */
	private SpannableString getClickableSpan2(){
		// Mirror of the SMS-mode link: it restores SMS mode in the view, then relaunches with find
		// = 1 and finishes the host.
		OnClickListener listener1 = new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				findPasswordText.setVisibility(View.VISIBLE);
				findPasswordText.setText(getClickableSpan());
				changeBg(findPasswordByMessageBtn);
				findPasswordByMessageBtn.setTextColor(Color.WHITE);
				findPasswordBySecurityQuestionBtn.setTextColor(Color.BLACK);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("jump", 6);
				bundle.putInt("find", 1);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserCenter.class);
				startActivity(intent);
				getActivity().finish();
			}
		};
		OnClickListener listener2 = new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("jump", 7);
				bundle.putInt("isLogin", 1);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserCenter.class);
				startActivity(intent);
			}
		};
				
	setText("温馨提示:\n" + "您还可以选择短信找回密码，若都无法为您找回密码，" + "请移步客服中心，联系专属客服" + "进行申诉找回密码。");
	SpannableString spanableInfo = new SpannableString(getText());
	spanableInfo.setSpan(new Clickable(listener1),12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3baa24")),12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	spanableInfo.setSpan(new Clickable(listener2),33, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3baa24")),33, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
	
	/**
	 * Paints both buttons grey first and then the given one black, so exactly one button looks
	 * selected. Both button fields must already exist, and btn should be one of them.
	 */
	public void changeBg(Button btn){
		findPasswordBySecurityQuestionBtn.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#c0c0c0", false, 0));
		findPasswordByMessageBtn.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#c0c0c0", false, 0));
		btn.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#000000", false, 0));
	}
	/**
	 * ClickableSpan and View.OnClickListener both declare onClick(View), so this single method
	 * satisfies both. A tap on the span forwards to the wrapped listener, with the TextView as v.
	 */
	class Clickable extends ClickableSpan implements OnClickListener
	{
		/**
		 * Must not be null; a null listener would throw NullPointerException on the first tap.
		 */
		private final OnClickListener mListener;

		public Clickable(OnClickListener listener)
		{
			this.mListener = listener;
		}

		@Override
		public void onClick(View v)
		{
			mListener.onClick(v);
		}

	}

}
