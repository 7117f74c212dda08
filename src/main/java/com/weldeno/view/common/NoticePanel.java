/*
 * Builds a notice dialog in code and shows it: a header with an icon and title, a WebView that
 * renders the stored notice content as HTML, and one confirm button. The constructor only stores
 * the activity, the encoded content and the redirect type, and showNotice builds and shows the
 * dialog. showNotice must run before onClick, because onClick dismisses the dialog that showNotice
 * creates. The button click and a cancel both go through onClick. onClick dismisses the dialog,
 * opens the login screen when the type is 1, and clears SDKControl.LockLogin.
 */
package com.weldeno.view.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.biz.control.SDKControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.core.AssetsAccessUtil;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.ViewEffectUtil;

/**
 * 显示公告信息对话框
 * 只有一个按钮
 *
 */
public class NoticePanel implements View.OnClickListener {
	private Activity activity;
	private String noticeContent;
	private int btnRedirectType;  //1 关闭后跳转登录
	/**
	 * Assigned only in showNotice and read by onClick, so it is null until showNotice has run.
	 */
	private AlertDialog dialog;

	public NoticePanel(Activity activity,String content,int btnType){
		this.activity=activity; 
		this.noticeContent=content; 
		this.btnRedirectType=btnType; 
	}

	public void showNotice(){
		RelativeLayout mainRelativeLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams mainRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainRelativeLayout.setId(101);
		
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams RelativeParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
 		relativeLayout.setId(102); 
 		
 		// The margins inset the card from the screen edges: portrait uses larger top and bottom
 		// insets, landscape uses larger side ones. For example, at density 2.0 portrait gives 100
 		// px left and right and 260 px top and bottom.
 		if (activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
 			RelativeParams.setMargins(dip2px(50), dip2px(130), dip2px(50), dip2px(130));
 		}else {
 			RelativeParams.setMargins(dip2px(100), dip2px(50), dip2px(100), dip2px(50));
		}
		RelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, mainRelativeLayout.getId());

		RelativeLayout cardLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
 		cardLayout.setPadding(dip2px(0), dip2px(5), dip2px(0), dip2px(0));
		cardLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
		RelativeLayout relativeLayout2= new RelativeLayout(activity);
		relativeLayout2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		relativeLayout2.setId(103); 
	    
		ImageView imageView = new ImageView(activity);
		// The icon is 26 dp square, and the title sits 10 dp to its right through the RIGHT_OF
		// rule on id 104.
		imageView.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("notice_logo.png")); 
		imageView.setId(104); 
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(dip2px(26), dip2px(26)); 
		
		TextView textView = new TextView(activity); 
		textView.setText("公告");
		textView.setTextColor(Color.parseColor("#3baa24"));
		textView.setTextSize(20);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParams.leftMargin=dip2px(10);
		textViewParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId()); 
		
		relativeLayout2.addView(imageView, imageViewParams);
		relativeLayout2.addView(textView, textViewParams);
		
		LinearLayout mLinearLayout2 = new LinearLayout(activity);
		mLinearLayout2.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The 40 dp bottom margin leaves room for the 40 dp button pinned to the card's bottom, so
		// the bordered WebView box fills the space between the header and the button without being
		// covered.
		layoutParams2.setMargins(0, dip2px(5), 0, dip2px(40));
		layoutParams2.addRule(RelativeLayout.BELOW, relativeLayout2.getId()); 
		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webViewParams.setMargins(dip2px(2), dip2px(2), dip2px(2), dip2px(2));
		WebView webView=new WebView(activity);  
		// The stored content goes through DeBase64 before it is loaded as UTF-8 HTML with no base
		// URL, so callers must pass it in encoded form.
		webView.loadDataWithBaseURL(null, CommonUntilImpl.DeBase64(this.noticeContent),"text/html", "utf-8", null);
		mLinearLayout2.addView(webView, webViewParams);
		
		
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, dip2px(40));
		Button btn = new Button(activity); 
		btn.setBackgroundColor(Color.parseColor("#3baa24"));
		// Id 105 is the value onClick switches on; changing it here without changing that case
		// leaves the button with no effect.
		btn.setId(105); 
		btn.setOnClickListener(this);
		btn.setTextSize(15);
		btn.setText("确定");
		btn.setTextColor(Color.WHITE);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
		ViewEffectUtil.addBtnGradient(btn); 
		
		cardLayout.addView(relativeLayout2, reLayoutParams);
 		cardLayout.addView(mLinearLayout2, layoutParams2);
		cardLayout.addView(btn, btnParams);
		
		relativeLayout.addView(cardLayout, layoutParams);
		
		mainRelativeLayout.addView(relativeLayout, RelativeParams);
		dialog = new AlertDialog.Builder(activity).create();
		// Touching outside does not close the notice; the back key closes it as the button does,
		// with the redirect and unlock steps.
		dialog.setCanceledOnTouchOutside(false);    
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				onClick(btn);
			}
		});
		// show runs before setContentView because AlertDialog builds its own layout when it is
		// first shown; setting the view afterwards replaces that layout with the custom tree.
		dialog.show();   
		Window window = dialog.getWindow();   
		window.setContentView(mainRelativeLayout, mainRelativeParams);
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id, and only 105 is handled; the cancel listener passes the
		// button itself so that it reaches this same case.
		switch (v.getId()) {
		case 105: 
			dialog.dismiss();
			if (this.btnRedirectType==1) {
				UserRegLoginControl.UserLoginActivity();
			}
			// LockLogin is cleared for every redirect type, after the optional login screen has
			// been requested.
			SDKControl.LockLogin=false;
			break;
		}
	}

	// 根据手机分辨率从 dp 转成 px
	private int dip2px(float dipValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 26 dp gives 26
		// × 1.5 + 0.5 = 39.5, which becomes 39 px.
		final float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	} 
}
