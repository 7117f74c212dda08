/*
 * Builds the user center frame in onCreate: a vertical page holding a green 50dp title bar and a
 * line showing the account name. The bar has a back area that finishes this activity, a centered
 * title, and a right-aligned button. That button calls CommonUntilImpl.finishAllActivity() and
 * then finishes this activity. Views get fixed ids (100 to 106) so other code can reach them.
 * WebViewBaseFragment, for one, looks up the back area by id 103 and replaces its click handler.
 * The account line is hidden when the intent carries pwd=3.
 */
package com.weldeno.view.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.ViewEffectUtil;

/**
 * 用户中心标题栏
 */
public class UserCenterFragmentActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//用户中心的主布局
		LinearLayout mainLinearLayout = new LinearLayout(this);
		mainLinearLayout.setId(100);
		mainLinearLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
		LinearLayout.LayoutParams mainLinearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout topRelativeLayout = new RelativeLayout(this);
		topRelativeLayout.setId(101);
		topRelativeLayout.setBackgroundColor(Color.parseColor("#3baa24"));
		RelativeLayout.LayoutParams topRelativeParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(50));


		//返回按钮
		ImageView backImg = new ImageView(this);
		backImg.setId(102);
		backImg.setBackgroundDrawable(assetsAccessUtil.accessImage("back.png"));
		RelativeLayout.LayoutParams backImgParams = new RelativeLayout.LayoutParams(
				dip2px(25), dip2px(25));
		backImgParams.setMargins(dip2px(10), 0, 0, 0);
		// The anchor argument is non-zero, which RelativeLayout treats as switching on a boolean
		// rule such as CENTER_VERTICAL. The id is not used as an anchor here.
		backImgParams.addRule(RelativeLayout.CENTER_VERTICAL,
				topRelativeLayout.getId());
		//返回按钮的Layout
		RelativeLayout backLayout = new RelativeLayout(this);
		// The tap goes to this 60dp-wide, full-height layout rather than the 25dp icon, which
		// gives a larger touch target. WebViewBaseFragment finds it by id 103 and swaps in web
		// back navigation.
		backLayout.setId(103);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterFragmentActivity.this.finish();
			}
		});
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				dip2px(60), LinearLayout.LayoutParams.MATCH_PARENT);
		backLayout.addView(backImg, backImgParams);
		topRelativeLayout.addView(backLayout, backParams);
		
		//账户中心字样
		TextView countCenter = new TextView(this);
		countCenter.setId(104);
		countCenter.setText("账号中心");
		countCenter.setTextColor(Color.WHITE);
		countCenter.setTextSize(17);
		RelativeLayout.LayoutParams countCenterParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		countCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				topRelativeLayout.getId());
		topRelativeLayout.addView(countCenter, countCenterParams);
		
		//返回游戏按钮
		Button backGameBtn = new Button(UserCenterFragmentActivity.this);
		backGameBtn.setId(105);
		backGameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls finishAllActivity first, then finishes this activity itself.
				CommonUntilImpl.finishAllActivity();
				UserCenterFragmentActivity.this.finish();
			}
		});
		backGameBtn.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound(
				"#ffffff", true, 14));
		backGameBtn.setText("返回游戏");
		backGameBtn.setTextColor(Color.BLACK);
		backGameBtn.setTextSize(14);
		RelativeLayout.LayoutParams backGameBtnParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(35));
		backGameBtnParams.setMargins(0, 0, dip2px(10), 0);
		backGameBtnParams.addRule(RelativeLayout.CENTER_VERTICAL,
				topRelativeLayout.getId());
		backGameBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				topRelativeLayout.getId());
		topRelativeLayout.addView(backGameBtn, backGameBtnParams);

		//用户账号
		TextView palyerAccount = new TextView(this);
		palyerAccount.setId(106);
		// userName starts empty, so when uEntity is null the line below falls through to the
		// not-logged-in text.
		String userName="";
		if(WELDENOInstace.uEntity!=null){
			userName=WELDENOInstace.uEntity.UserName;
		}

		// Any name of one character or fewer counts as not logged in. For example, "" or "a" shows
		// 暂未登陆, while "ab" shows the name.
		palyerAccount.setText("您的账号：" + (userName.length()<=1? "暂未登陆" : userName));
		palyerAccount.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams palyerAccountParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		palyerAccountParams.setMargins(dip2px(25), dip2px(15), 0,
				dip2px(15));
		
		
		mainLinearLayout.addView(topRelativeLayout, topRelativeParams);
		mainLinearLayout.addView(palyerAccount, palyerAccountParams);
		//如果参数不为空，并且pwd为3，隐藏用户账号
		if(getIntent()!=null&&("3").equals(getIntent().getIntExtra("pwd", 0)+"")){
			// getIntExtra returns an int, and appending "" turns it into a string before the
			// comparison with "3". A missing extra gives 0 and keeps the line. INVISIBLE keeps the
			// line's space, so nothing below it shifts.
			palyerAccount.setVisibility(View.INVISIBLE);
		}
		UserCenterFragmentActivity.this
				.setContentView(mainLinearLayout, mainLinearParams);
	}
}
