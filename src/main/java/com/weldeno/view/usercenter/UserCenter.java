/*
 * Builds a user-center screen. onCreate adds a scrollable fragment container (id 501) to the
 * existing layout, plus a four-icon bottom menu unless the intent's jump extra is 6. It then
 * either simulates a tap on a menu icon (Action extra 1 to 3) or calls jump, which picks a page
 * from the jump and find extras. Each page is a fragment that replaces what is in container 501,
 * built either in jump or in onClick. Both paths share the manager and transaction fields and set
 * the text and visibility of the header views backLayout, countCenter and palyerAccount.
 * setIconBackground swaps icon images to mark the chosen tab.
 */
package com.weldeno.view.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.view.base.UserCenterFragmentActivity;
import com.weldeno.view.base.WebViewBaseFragment;
import com.weldeno.view.usercenter.fragment.AccountSafeWayBindEncrypted;
import com.weldeno.view.usercenter.fragment.AccountSafeWayBindPhone;
import com.weldeno.view.usercenter.fragment.AccountSafeWayBindSuccess;
import com.weldeno.view.usercenter.fragment.FindPwdForQuestion;
import com.weldeno.view.usercenter.fragment.FindPwdForSMS;
import com.weldeno.view.usercenter.fragment.Login_FindPwdForQuestion;
import com.weldeno.view.usercenter.fragment.Login_FindPwdForSMS;
import com.weldeno.view.usercenter.fragment.ModifyPwd;
import com.weldeno.view.usercenter.fragment.PerfectInfo;
import com.weldeno.view.usercenter.fragment.UserInfo;

public class UserCenter extends UserCenterFragmentActivity implements
		OnClickListener {
	private ImageView accountImage;// 我的账户
	private ImageView serviceImage;// 在线客服
	private ImageView giftImage;// 礼包兑换
	private ImageView bbsImage;// 社区 论坛

	private RelativeLayout backLayout;//返回按钮
	private TextView countCenter;// 账户中心
	private TextView palyerAccount;// 账号
	/**
	 * manager is set in onCreate before any page is shown. transaction is replaced with a fresh
	 * one on every jump or onClick call and committed within that call.
	 */
	private FragmentManager manager;
	private FragmentTransaction transaction;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonUntilImpl.addActivity(this);
		manager = getSupportFragmentManager();

		// Ids 100 and 103 to 106 are not created in this class, so they must already exist in the
		// content view when these lookups run.
		LinearLayout mainLinearLayout = (LinearLayout) findViewById(100);

		backLayout = (RelativeLayout) findViewById(103);
		backLayout.setVisibility(View.GONE);

		countCenter = (TextView) findViewById(104);
		countCenter.setText("用户中心");

		palyerAccount = (TextView) findViewById(106);
		palyerAccount.setVisibility(View.GONE);

		// Holds both the scroll view and the bottom menu, so the menu can be pinned to the bottom
		// while the content scrolls above it.
		RelativeLayout relativeLayout = new RelativeLayout(
				getApplicationContext());
		relativeLayout.setId(1109);
		LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		ScrollView scrollView = new ScrollView(this);
		scrollView.setId(500);
		scrollView.setVerticalScrollBarEnabled(true);
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 52dp bottom margin keeps scrolled content clear of the 50dp bottom menu, with 2dp to
		// spare.
		scrollViewParams.setMargins(0, 0, 0, dip2px(52));

		LinearLayout linearLayout = new LinearLayout(this);
		// Id 501 is the container that every fragment transaction in this class targets with
		// replace.
		linearLayout.setId(501);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollView.addView(linearLayout, linearLayoutParams);

		LinearLayout bottomMenuLLayout = new LinearLayout(getApplicationContext());
		bottomMenuLLayout.setId(1100);
		bottomMenuLLayout.setBackgroundColor(Color.WHITE);
		bottomMenuLLayout.setPadding(0, dip2px(25), 0, dip2px(25));
		bottomMenuLLayout.setPadding(0, 0, 0, dip2px(1));
		bottomMenuLLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams bottomMenuLLayout_params = new LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(50));
		// Pins the menu to the bottom edge of relativeLayout.
		bottomMenuLLayout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				relativeLayout.getId());
		
		BitmapDrawable[] bitmaps = new BitmapDrawable[] {
				assetsAccessUtil.accessImage("account.png"),
				assetsAccessUtil.accessImage("kefu.png"),
				assetsAccessUtil.accessImage("gift.png"),
				assetsAccessUtil.accessImage("luntan.png") };
		ImageView[] images = new ImageView[4];
		// Each cell takes the current id and its icon takes the next one, then id skips ahead. The
		// cells get 1101, 1103, 1105 and 1107, and the icons get 1102, 1104, 1106 and 1108, which
		// are the ids onClick switches on.
		int id = 1101;
		for (int i = 0, len = images.length; i < len; i++) {
			RelativeLayout rLayout = new RelativeLayout(this);
			rLayout.setId(id);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Equal weights with matching widths split the menu width evenly among the four cells.
			lParams.weight = 1;
			bottomMenuLLayout.addView(rLayout, lParams);

			images[i] = new ImageView(this);
			images[i].setId(++id);
			images[i].setOnClickListener(this);
			images[i].setBackgroundDrawable(bitmaps[i]);
			LayoutParams rParams = new LayoutParams(dip2px(26), dip2px(40));
			rParams.addRule(RelativeLayout.CENTER_IN_PARENT, rLayout.getId());
			rLayout.addView(images[i], rParams);
			id++;
		}

		// Index order follows the bitmaps array: account, service, gift and forum icons.
		accountImage = images[0];
		serviceImage = images[1];
		giftImage = images[2];
		bbsImage = images[3];

		// For jump 6 the menu is built but never attached, and the scroll view loses its bottom
		// margin because nothing sits below it.
		int jump = getIntent().getIntExtra("jump", 0);
		if (jump != 6) {
			relativeLayout.addView(bottomMenuLLayout, bottomMenuLLayout_params);
		}else{//找回密码时不显示底部菜单，去掉底部边距
			scrollViewParams.setMargins(0, 0, 0, 0);
		}

		relativeLayout.addView(scrollView, scrollViewParams);
		mainLinearLayout.addView(relativeLayout, relativeLayoutParams);
		
		int Action = getIntent().getIntExtra("Action", 0);
		if (Action==1) {			
			// performClick runs onClick at once, so these shortcuts show a toast instead of a page
			// when no user is logged in.
			serviceImage.performClick();
		}else if(Action==2){
			giftImage.performClick();
		}else if(Action==3){
			bbsImage.performClick();
		}else {
			jump();//判断跳转界面
		}
	}

	/**
	 * Chooses the first page from the jump extra; a missing extra means 0, the account tab. Cases
	 * 0 to 5 and 7 show pages inside the user center, while 6 shows the password-recovery pages
	 * without the bottom menu. A jump value with no case leaves the new transaction uncommitted,
	 * so container 501 stays empty.
	 */
	private void jump() {
		final Intent intent = getIntent();
		if (intent != null) {
			transaction = manager.beginTransaction();
			// Looked up on every call but only case 6 uses it.
			Button backBtn = (Button) findViewById(105);
			int jump = intent.getIntExtra("jump", 0);
			switch (jump) {
			case 0://账户中心
				// Goes through onClick, which also resets the header and highlights the tab.
				accountImage.performClick();
				break;
			case 1://修改密码
				backLayout.setVisibility(View.VISIBLE);
				palyerAccount.setVisibility(View.VISIBLE);
				ModifyPwd modifyPwd = new ModifyPwd();			
				transaction.replace(501, modifyPwd, "修改密码");
				transaction.commit();
				break;
			case 2://找回密码
				backLayout.setVisibility(View.VISIBLE);
				palyerAccount.setVisibility(View.VISIBLE);
				// find defaults to 1, the SMS page. Any value other than 1 or 2 leaves the
				// transaction uncommitted and shows no page.
				int find = intent.getIntExtra("find", 1);
				switch (find) {
				case 1:
					FindPwdForSMS findPwdForSMS= new FindPwdForSMS();
					transaction.replace(501, findPwdForSMS, "短信找回");
					transaction.commit();
					break;
				case 2:
					FindPwdForQuestion findPwdForQuestion = new FindPwdForQuestion();
					transaction.replace(501, findPwdForQuestion, "密保找回");
					transaction.commit();
					break;
				default:break;
				}
				break;
			case 3://设置账户安全方式
				backLayout.setVisibility(View.VISIBLE);
				countCenter.setText("设置账户安全方式");
				// Reads uEntity.Mobile and uEntity.QuesType, so both must be non-null here. An
				// empty string means not set: no phone gives the bind-phone page, a phone without
				// a question type gives the question page, and both present gives the result page.
				if (WELDENOInstace.uEntity.Mobile.length()<1) {//未绑定						
					AccountSafeWayBindPhone bindPhone = new AccountSafeWayBindPhone();
					transaction.replace(501, bindPhone, "绑定手机");
					transaction.commit();
				}else if(WELDENOInstace.uEntity.QuesType.length()<1){//绑定手机未设置密保						
					AccountSafeWayBindEncrypted bindEncrypted = new AccountSafeWayBindEncrypted();
					transaction.replace(501, bindEncrypted, "绑定密保");
					transaction.commit();
				}else {//绑定手机和密保						
					AccountSafeWayBindSuccess bindSuccess = new AccountSafeWayBindSuccess();
					transaction.replace(501, bindSuccess, "setQuestion");
					transaction.commit();	
				}
				break;
			case 4://完善个人资料
				backLayout.setVisibility(View.VISIBLE);
				countCenter.setText("完善个人资料");
				PerfectInfo perfectInfo = new PerfectInfo();
				transaction.replace(501, perfectInfo, "完善个人资料");
				transaction.commit();
				break;
			case 5://充值记录
				backLayout.setVisibility(View.VISIBLE);
				countCenter.setText("充值记录");
				WebViewBaseFragment wvFragment = new WebViewBaseFragment();
				Bundle bundle = new Bundle();
				// The query string comes from CommonUntilImpl.GetViewHttpParams and is appended
				// after the question mark.
				bundle.putString("Url", "http://www.sdkportal.example/sdk/userprice.aspx?"+CommonUntilImpl.GetViewHttpParams());			
				wvFragment.setArguments(bundle);
				transaction.replace(501, wvFragment, "充值记录");
				transaction.commit();
				break;
			case 7://客服中心
				// Unlike the other cases, the back layout and account views keep the visibility
				// onCreate gave them, which is hidden.
				countCenter.setText("客服中心");
				Bundle bundle2 = new Bundle();
				bundle2.putString("Url", "http://www.sdkportal.example/web/sdk_cu?ga_id="+WELDENOInstace.sEntity.AppID);
				WebViewBaseFragment wvFragment2 = new WebViewBaseFragment();
				wvFragment2.setArguments(bundle2);
				transaction.replace(501, wvFragment2, "客服中心");
				transaction.commit();
				break;
			case 6://找回密码
				countCenter.setText("找回密码");
				backLayout.setVisibility(View.GONE);
				palyerAccount.setVisibility(View.GONE);
				int find2 = intent.getIntExtra("find", 1);

				// The net effect of the two backLayout calls is a visible header bar with button
				// 105 hidden, so this page offers no back button.
				backLayout.setVisibility(View.VISIBLE);
				backBtn.setVisibility(View.GONE);

				switch (find2) {
				case 1: // 短信找回
					Login_FindPwdForSMS login_findPwdForSMS = new Login_FindPwdForSMS();
					transaction.replace(501, login_findPwdForSMS, "短信找回");
					transaction.commit();
					break;
				case 2: // 密保找回
					Login_FindPwdForQuestion login_findPwdForQuestion = new Login_FindPwdForQuestion();
					transaction.replace(501, login_findPwdForQuestion, "密保找回");
					transaction.commit();
					break;
				default:
					break;
				}
				
				break;
			}
		}

	}
	

	/**
	 * Handles taps on the four menu icons by id: 1102 account, 1104 activities, 1106 gifts and
	 * 1108 forum. With no logged-in user it only shows a toast and leaves the page unchanged.
	 * Otherwise it hides the back and account views, highlights the tapped tab and replaces
	 * container 501 with its page. The gift and forum URLs read sEntity.AppID, so sEntity must be
	 * non-null as well.
	 */
	@Override
	public void onClick(View v) {
		if (WELDENOInstace.uEntity==null) {
			Toast.makeText(this, "未登录状态，禁止操作", Toast.LENGTH_SHORT).show();
		}else {
			backLayout.setVisibility(View.GONE);//切换fragment返回按钮不显示
			palyerAccount.setVisibility(View.GONE);//切换fragment账号不显示
			transaction = manager.beginTransaction();
			Bundle bundle = new Bundle(); // 通过bundle携带数据
			WebViewBaseFragment wvFragment = new WebViewBaseFragment();
			switch (v.getId()) {
			case 1102:
				setIconBackground(1);
				countCenter.setText("账户中心");
				UserInfo accountInfoFragment = new UserInfo();
				transaction.replace(501, accountInfoFragment,
						"accountInfoFragment");
				break;
			case 1104:
				setIconBackground(2);
				countCenter.setText("活动中心");
				bundle.putString("Url", "http://www.sdkportal.example/web/sdk_at");
				wvFragment.setArguments(bundle);

				transaction.replace(501, wvFragment, "活动中心");
				break;
			case 1106:
				setIconBackground(3);
				countCenter.setText("礼包中心");
				bundle.putString("Url", "http://www.sdkportal.example/web/sdk_pac?ga_id="
						+ WELDENOInstace.sEntity.AppID
						+ "&user_id="
						+ WELDENOInstace.uEntity.UserID);
				wvFragment.setArguments(bundle);

				transaction.replace(501, wvFragment, "礼包中心");
				break;
			case 1108:
				setIconBackground(4);
				countCenter.setText("论坛中心");
				bundle.putString("Url", "http://www.sdkportal.example/bbs/dir?gid="
						+ WELDENOInstace.sEntity.AppID
						+ "&login_name="
						+ WELDENOInstace.uEntity.UserName
						+ "&login_pass="
						+ WELDENOInstace.uEntity.PassWord);
				System.out.println("bbs: "+"http://www.sdkportal.example/bbs/dir?gid="
						+ WELDENOInstace.sEntity.AppID
						+ "&login_name="
						+ WELDENOInstace.uEntity.UserName);
				wvFragment.setArguments(bundle);

				transaction.replace(501, wvFragment, "论坛中心");
				break;
			}
			// Runs for every id, so a view id outside the four cases commits an empty transaction.
			transaction.commit();
		}
	}

	/**
	 * Location 1 restores all four default icons. Locations 2 to 4 switch the account icon to its
	 * _n image and the tab at that position to its _l image, leaving the others at their defaults.
	 * For example, 3 gives account_n, kefu, gift_l and luntan. Any other value changes nothing.
	 */
	private void setIconBackground(int location) {
		// 设置ICON背影
		switch (location) {
		case 1:
			accountImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("account.png"));
			serviceImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("kefu.png"));
			giftImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("gift.png"));
			bbsImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("luntan.png"));
			break;
		case 2:
			accountImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("account_n.png"));
			serviceImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("kefu_l.png"));
			giftImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("gift.png"));
			bbsImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("luntan.png"));
			break;
		case 3:
			accountImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("account_n.png"));
			serviceImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("kefu.png"));
			giftImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("gift_l.png"));
			bbsImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("luntan.png"));
			break;
		case 4:
			accountImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("account_n.png"));
			serviceImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("kefu.png"));
			giftImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("gift.png"));
			bbsImage.setBackgroundDrawable(assetsAccessUtil
					.accessImage("luntan_l.png"));
			break;
		}
	}

	/**
	 * A back press with no intent is passed to the superclass and then reported as handled
	 * whatever the superclass returns. Every other key, or a back press with an intent, returns
	 * the superclass result.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			if (intent == null) {
				super.onKeyDown(keyCode, event);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
