package com.weldeno.view.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.weldeno.core.AssetsAccessUtil;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.base.BaseFragment;

/**
 * 用戶协议
 * 
 */
public class UserProtocol extends BaseFragment implements OnClickListener{
	
	/**
	 * Set only inside initView; initView2 keeps its button in a local variable of the same name,
	 * so nothing on the onCreateView path writes this field.
	 */
	private Button btn;
	 /** 创建Fragment的视图 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	 // The inflater and container are not used; a fresh view tree is built on each call, so
    	 // the WebView reloads the agreement whenever the fragment recreates its view.
    	 return initView2();
    }
    
    
	/**
	 * Card variant: a black full-screen RelativeLayout centers a 600dp-wide box with 100dp side
	 * and 30dp vertical margins, and a vertical LinearLayout inside it stacks the header, the page
	 * box and the button.
	 */
	private View initView(){
		RelativeLayout mainRelativeLayout=new RelativeLayout(getActivity());
		LayoutParams mainRelativeParams=new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Ids give the RelativeLayout rules below their anchors, and 105 on the button is the
		// value onClick matches.
		mainRelativeLayout.setId(101);
		mainRelativeLayout.setBackgroundColor(Color.BLACK);
		mainRelativeLayout.setLayoutParams(mainRelativeParams);
		
		RelativeLayout relativeLayout=new RelativeLayout(getActivity());
		LayoutParams RelativeParams=new LayoutParams(dip2px(600), LayoutParams.WRAP_CONTENT);
		relativeLayout.setId(102);
		RelativeParams.setMargins(dip2px(100),dip2px(30), dip2px(100), dip2px(30));
		// CENTER_IN_PARENT is a boolean rule, so the anchor argument only has to be non-zero:
		// passing the parent's id 101 acts the same as RelativeLayout.TRUE.
		RelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT,mainRelativeLayout.getId());
		LinearLayout mLinearLayout=new LinearLayout(getActivity());
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
		mLinearLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
		
		RelativeLayout relativeLayout2=new RelativeLayout(getActivity());
		 LayoutParams reLayoutParams=new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeLayout2.setId(103);
		ImageView imageView=new ImageView(getActivity());
		imageView.setBackgroundDrawable(assetsAccessUtil.accessImage("protocol_logo.png"));
		imageView.setId(104);
		LayoutParams imageViewParams=new LayoutParams(dip2px(36),dip2px(36));
		TextView textView=new TextView(getActivity());
		textView.setText("用户协议");
		textView.setTextColor(Color.parseColor("#3baa24"));
		textView.setTextSize(30);
		LayoutParams textViewParams=new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textViewParams.leftMargin=dip2px(10);
		// The image's id is set before this rule reads it, so the title is placed to the right of
		// the logo with a 10dp gap.
		textViewParams.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
		
		relativeLayout2.addView(imageView, imageViewParams);
		relativeLayout2.addView(textView, textViewParams);
		
		LinearLayout mLinearLayout2=new LinearLayout(getActivity());
		mLinearLayout2.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(0, dip2px(8), 0, dip2px(8));
		
		LinearLayout.LayoutParams  editviewParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(120));
		editviewParams.setMargins(dip2px(2), dip2px(2), dip2px(2), dip2px(2));
		
		WebView webView=new WebView(getActivity());
		// The HTML is passed as a string read from assets; with a null base URL the page's base is
		// about:blank, so relative references in the file are not resolved against the asset
		// folder.
		webView.loadDataWithBaseURL(null, assetsAccessUtil.accessHtml("Protocol.html")
				, "text/html", "utf-8", null);
		mLinearLayout2.addView(webView,editviewParams);
		
		LayoutParams btnParams=new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(40));
		
		btn=new Button(getActivity());
		btn.setBackgroundColor(Color.parseColor("#3baa24"));
		btn.setId(105);
		ViewEffectUtil.addBtnGradient(btn);
		btn.setOnClickListener(this);
		btn.setTextSize(15);
		btn.setText("我同意");
		btn.setTextColor(Color.WHITE);
		
	    btnParams.addRule(RelativeLayout.BELOW,webView.getId());
	    btnParams.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
		mLinearLayout.addView(relativeLayout2,reLayoutParams);
		mLinearLayout.addView(mLinearLayout2,layoutParams2);
		mLinearLayout.addView(btn,btnParams);
		relativeLayout.addView(mLinearLayout,layoutParams);
		mainRelativeLayout.addView(relativeLayout, RelativeParams);
		
		return mainRelativeLayout;
	}
	
	/**
	 * Full-screen variant used by onCreateView: content fills the screen less a 40dp left and top
	 * margin, the header sits at the top, the page box fills the space below it and the button is
	 * pinned to the bottom.
	 */
	private View initView2(){
		RelativeLayout mainRelativeLayout=new RelativeLayout(getActivity());
		LayoutParams mainRelativeParams=new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		mainRelativeLayout.setId(101);
		
		RelativeLayout relativeLayout=new RelativeLayout(getActivity());
		LayoutParams RelativeParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		relativeLayout.setId(102);
		RelativeParams.setMargins(dip2px(40),dip2px(40), dip2px(0), dip2px(0));
		RelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT,mainRelativeLayout.getId());
		RelativeLayout contentLayout=new RelativeLayout(getActivity());
		LayoutParams layoutParams=new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setPadding(dip2px(0), dip2px(5), dip2px(0), dip2px(0));
		contentLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
		
		RelativeLayout relativeLayout2=new RelativeLayout(getActivity());
		// Gravity.CENTER centers the logo and title as one group inside the full-width header row.
		relativeLayout2.setGravity(Gravity.CENTER);
		 LayoutParams reLayoutParams=new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeLayout2.setId(103);
		ImageView imageView=new ImageView(getActivity());
		imageView.setBackgroundDrawable(AssetsAccessUtil.singletion(getActivity()).accessImage("protocol_logo.png"));
		imageView.setId(104);
		LayoutParams imageViewParams=new LayoutParams(dip2px(26),dip2px(26));
		TextView textView=new TextView(getActivity());
		textView.setText("用户协议");
		textView.setTextColor(Color.parseColor("#3baa24"));
		textView.setTextSize(20);
		LayoutParams textViewParams=new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textViewParams.leftMargin=dip2px(10);
		textViewParams.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
		
		relativeLayout2.addView(imageView, imageViewParams);
		relativeLayout2.addView(textView, textViewParams);
		
		LinearLayout mLinearLayout2=new LinearLayout(getActivity());
		mLinearLayout2.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LayoutParams layoutParams2=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams2.setMargins(0, dip2px(5), 0, dip2px(0));
		// Anchored under the header (id 103); with MATCH_PARENT height the box runs from below the
		// header to the bottom edge of contentLayout.
		layoutParams2.addRule(RelativeLayout.BELOW,relativeLayout2.getId());
		
		LinearLayout.LayoutParams  editviewParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		editviewParams.setMargins(dip2px(2), dip2px(2), dip2px(2), dip2px(2));
		
		WebView webView=new WebView(getActivity());
		webView.loadDataWithBaseURL(null, assetsAccessUtil.accessHtml("Protocol.html")
				, "text/html", "utf-8", null);
		mLinearLayout2.addView(webView,editviewParams);
		
		LayoutParams btnParams=new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(40));
		
		Button btn=new Button(getActivity());
		btn.setBackgroundColor(Color.parseColor("#3baa24"));
		btn.setId(105);
		btn.setOnClickListener(this);
		btn.setTextSize(15);
		btn.setText("确定");
		btn.setTextColor(Color.WHITE);
		
	    // Pinned to the bottom of contentLayout, which is a RelativeLayout.
	    btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    
		ViewEffectUtil.addBtnGradient(btn);
	    
		contentLayout.addView(relativeLayout2,reLayoutParams);
		contentLayout.addView(mLinearLayout2,layoutParams2);
		// Added last, so where the bottom-pinned button overlaps the page box it is drawn on top.
		contentLayout.addView(btn,btnParams);
		relativeLayout.addView(contentLayout,layoutParams);
		mainRelativeLayout.addView(relativeLayout, RelativeParams);
		
		return mainRelativeLayout;
	}
	


	@Override
	public void onClick(View v) {
		  // Only the button with id 105 is handled; any other id falls through to default and does
		  // nothing.
		  switch (v.getId()) {
		// A null name with the inclusive flag pops every entry on the fragment back stack, not
		// just the top one, so this screen and whatever was pushed with it close together.
		case 105:
			// 1 = POP_BACK_STACK_INCLUSIVE
			getActivity().getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);	
			break;
			default:break;
		}
}
}
