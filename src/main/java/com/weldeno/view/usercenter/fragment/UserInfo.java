/*
 * Builds a user account screen entirely in code and routes its taps either to other pages or to
 * logout. onCreateView reads the current user from the shared WELDENOInstace.uEntity while it
 * builds the view, so the header text, the unset markers and the coin balance show the values
 * present at that moment, and nothing here updates them afterwards. Most rows send their taps to
 * the one onClick, which turns the clicked view's id into a "jump" code and starts UserCenter with
 * it. The exit button goes through logo() instead, which asks for confirmation and then tears down
 * the session. The fixed ids declared at the top are what both the RelativeLayout rules and that
 * dispatch depend on.
 */
package com.weldeno.view.usercenter.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.UserCenterControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.base.BaseFragment;
import com.weldeno.view.common.FloatingPanel;
import com.weldeno.view.usercenter.UserCenter;

/**
 * Acts as its own click listener, so the rows share one dispatch method that tells them apart by
 * view id.
 */
public class UserInfo extends BaseFragment implements View.OnClickListener {
	/**
	 * View ids are offsets from this base. Each must stay unique within this hierarchy, because
	 * the RelativeLayout rules and onClick both find views by id. Every value is nonzero, which
	 * matters wherever an id is passed as the subject of a boolean layout rule.
	 */
	private final static int ID_Base = 600;
	private final static int UserInfoRelativeLayoutID = ID_Base + 1;
	private final static int UserInfoRootRelativeLayoutID = ID_Base + 2;
	private final static int UserHeardImgViewID = ID_Base + 3;
	private final static int UserNameViewID = ID_Base + 4;
	private final static int UserAccountViewID = ID_Base + 5;
	private final static int ExitLoginBtnID = ID_Base + 6;
	private final static int AccountInfoRelativeLayoutID = ID_Base + 10;
	private final static int AccountInfoRootRelativeLayoutID = ID_Base + 11;
	private final static int PhoneBindRootRelativeLayoutID = ID_Base + 12;
	private final static int PhoneBindViewID = ID_Base + 13;
	private final static int SecretBindRootRelativeLayoutID = ID_Base + 14;
	private final static int SecretBindViewID = ID_Base + 15;
	private final static int ModifyPwdRootRelativeLayoutID = ID_Base + 16;
	private final static int ModifyPwdViewID = ID_Base + 17;
	private final static int dayuhaoID = ID_Base + 18;
	private final static int FindPwdRootRelativeLayoutID = ID_Base + 19;
	private final static int FindPwdViewID = ID_Base + 20;
	private final static int dayuhaoID2 = ID_Base + 21;
	private final static int implementInfoRootRelativeLayoutID = ID_Base + 22;
	private final static int implementInfoViewID = ID_Base + 23;
	private final static int recharPktRootRelativeLayoutID = ID_Base + 24;
	private final static int ixdevelMoneyViewID = ID_Base + 25;
	private final static int ixdevelMoneyCountViewID = ID_Base + 26;
	private final static int rechargeViewID = ID_Base + 27;
	private final static int rechargeBtnID = ID_Base + 28;
	private final static int customServiceRootRelativeLayoutID = ID_Base + 29;
	private final static int customServiceQQViewID = ID_Base + 30;
	private final static int dayuhaoID3 = ID_Base + 31;
	private final static int WeiXinRootRelativeLayoutID = ID_Base + 32;
	private final static int WeiXinViewID = ID_Base + 33;
	/**
	 * Counts taps on the official-account text for the version dialog. Because it is static, the
	 * count lives as long as the process and carries over across fragment instances and view
	 * rebuilds.
	 */
	private static int VersionNum = 0;
	/**
	 * Row containers kept as fields. onCreateView assigns them each time it runs, and the BELOW
	 * rules of the following rows refer to their ids.
	 */
	private RelativeLayout phoneBindLayout, secretBindLayout, modifyPwdLayout,
			findPwdLayout, implInfo;
	private TextView modifyPwd, findPwd;

	/**
	 * DefaultLocale is suppressed because the coin balance is passed through String.format, which
	 * uses the device's default locale.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Outermost container returned to the fragment manager. Everything else hangs off
		// topRelativeLayout inside it.
		RelativeLayout mainLayout = new RelativeLayout(super.getActivity());

		RelativeLayout topRelativeLayout = new RelativeLayout(
				super.getActivity());
		topRelativeLayout.setId(UserInfoRelativeLayoutID);
		// This light grey fill shows through the 2dp gaps between the white rows below, and that
		// is what draws the divider lines between them.
		topRelativeLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
		RelativeLayout.LayoutParams topRelativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		// 账号信息
		RelativeLayout accountInfoRelativeLayout2 = new RelativeLayout(
				super.getActivity());
		accountInfoRelativeLayout2.setId(AccountInfoRelativeLayoutID);
		// Header band with a fixed height of 150dp. The avatar block is centred inside it, and the
		// row list is placed BELOW it by id.
		RelativeLayout.LayoutParams accountInfoRelativeLayoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				dip2px(150f));

		// account info root layout
		RelativeLayout accountInfoRelativeLayout = new RelativeLayout(
				super.getActivity());
		accountInfoRelativeLayout.setId(UserInfoRootRelativeLayoutID);
		RelativeLayout.LayoutParams accountInfoRelativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// For boolean rules such as CENTER_IN_PARENT, RelativeLayout treats any nonzero subject as
		// true. Passing an id (601 and up here) therefore just switches the rule on; it does not
		// centre on that view.
		accountInfoRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				accountInfoRelativeLayout2.getId());
		accountInfoRelativeLayoutParams.setMargins(dip2px(25f), 0,
				dip2px(25f), 0);

		// Avatar shown from a bundled asset image as a fixed 80dp square. The name and account
		// text anchor to its id.
		ImageView userImg = new ImageView(super.getActivity());
		userImg.setId(UserHeardImgViewID);
		userImg.setBackgroundDrawable(assetsAccessUtil
				.accessImage("def_icon.png"));

		RelativeLayout.LayoutParams userImgParams = new RelativeLayout.LayoutParams(
				dip2px(80f), dip2px(80f));

		accountInfoRelativeLayout.addView(userImg, userImgParams);

		TextView userName = new TextView(super.getActivity());
		userName.setId(UserNameViewID);

		String RoleName = WELDENOInstace.uEntity.RoleName;

		// Only the exact empty string triggers the fallback display name. Any other value,
		// including whitespace, is shown as stored.
		if ("".equals(RoleName)) {
			RoleName = "星河玩家";
		}
		userName.setText(RoleName);
		userName.setTextColor(Color.BLACK);
		TextPaint tp = userName.getPaint();
		tp.setFakeBoldText(true);
		userName.setTextSize(17f);

		RelativeLayout.LayoutParams userNameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Name and account text both sit RIGHT_OF the avatar, and the account line is also BELOW
		// the name. The name's 15dp top and 10dp bottom margins therefore set the vertical spacing
		// of the pair.
		userNameParams.addRule(RelativeLayout.RIGHT_OF, userImg.getId());
		userNameParams.setMargins(dip2px(10f),
				dip2px(15f), 0, dip2px(10f));

		accountInfoRelativeLayout.addView(userName, userNameParams);

		TextView userAccount = new TextView(this.getActivity());
		userAccount.setId(UserAccountViewID);
		// The account line only prefixes the stored user name and gets no fallback, so an empty
		// name leaves just the prefix.
		userAccount.setText("账号：" + WELDENOInstace.uEntity.UserName);
		userAccount.setTextColor(Color.parseColor("#666666"));

		RelativeLayout.LayoutParams userAccountParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		userAccountParams.addRule(RelativeLayout.RIGHT_OF, userImg.getId());
		userAccountParams.addRule(RelativeLayout.BELOW, userName.getId());
		userAccountParams.setMargins(dip2px(10f), 0, 0, 0);

		accountInfoRelativeLayout.addView(userAccount, userAccountParams);

		Button exitLogin = new Button(super.getActivity());
		exitLogin.setId(ExitLoginBtnID);
		exitLogin.setText("退出游戏");
		// Routed through this fragment's onClick, where the exit id short-circuits to the
		// confirmation dialog instead of starting UserCenter.
		exitLogin.setOnClickListener(this);
		exitLogin.setTextColor(Color.WHITE);
		exitLogin.setTextSize(14f);
		exitLogin.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound(
				"#3abb24", true, 14, null));

		RelativeLayout.LayoutParams exitLoginParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, dip2px(35f));
		// Right-aligned and vertically centred in the avatar block, so the button lines up with
		// the middle of the avatar.
		exitLoginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				accountInfoRelativeLayout.getId());
		exitLoginParams.addRule(RelativeLayout.CENTER_VERTICAL,
				accountInfoRelativeLayout.getId());

		accountInfoRelativeLayout.addView(exitLogin, exitLoginParams);

		// 选择相应
		RelativeLayout accountInfo = new RelativeLayout(super.getActivity());
		accountInfo.setId(AccountInfoRootRelativeLayoutID);

		RelativeLayout.LayoutParams accountInfoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The row list starts right under the 150dp header. Its 25dp side margins match the avatar
		// block's margins, so the avatar block and the rows share the same edges.
		accountInfoParams.addRule(RelativeLayout.BELOW,
				accountInfoRelativeLayout2.getId());
		accountInfoParams.setMargins(dip2px(25f), 0,
				dip2px(25f), dip2px(1));

		// 绑定手机
		phoneBindLayout = new RelativeLayout(super.getActivity());
		phoneBindLayout.setId(PhoneBindRootRelativeLayoutID);
		// The listener and id are set on the row container. Its label is not clickable, so a tap
		// anywhere on the row, label included, reaches onClick carrying the row's id.
		phoneBindLayout.setOnClickListener(this);
		phoneBindLayout.setPadding(dip2px(10), dip2px(10), 0, dip2px(10));
		phoneBindLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams phoneBindLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView phoneView = new TextView(super.getActivity());
		phoneView.setId(PhoneBindViewID);
		phoneView.setText("绑定密保手机 ");
		phoneView.setTextColor(Color.parseColor("#666666"));
		phoneView.setTextSize(17f);

		RelativeLayout.LayoutParams alertPhoneParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		phoneBindLayout.addView(phoneView, alertPhoneParams);

		// The orange unset marker is added only when the stored mobile number is empty. When a
		// number is present, the row shows just its label.
		if (WELDENOInstace.uEntity.Mobile.length() < 1) {
			TextView noSet = new TextView(super.getActivity());
			noSet.setText("未设置");
			noSet.setTextSize(14f);
			noSet.setTextColor(Color.parseColor("#ffa500"));

			RelativeLayout.LayoutParams noSetParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The marker is right-aligned with a 10dp margin and vertically centred, the same slot
			// that the arrow image takes on the other rows.
			noSetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					phoneBindLayout.getId());
			noSetParams.addRule(RelativeLayout.CENTER_VERTICAL,
					phoneBindLayout.getId());
			noSetParams.setMargins(0, 0, dip2px(10f), 0);

			phoneBindLayout.addView(noSet, noSetParams);
		}

		// The first row has no BELOW rule, so it sits at the top of accountInfo. Each following
		// row anchors BELOW the previous one by id, and reordering rows means updating those
		// rules.
		accountInfo.addView(phoneBindLayout, phoneBindLayoutParams);

		// 绑定密保问题
		secretBindLayout = new RelativeLayout(super.getActivity());
		secretBindLayout.setId(SecretBindRootRelativeLayoutID);
		secretBindLayout.setOnClickListener(this);
		secretBindLayout.setPadding(dip2px(10), dip2px(10), 0, dip2px(10));
		secretBindLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams secretBindLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 2dp top margin lets the grey background show through as a divider between this row
		// and the one above.
		secretBindLayoutParams.topMargin = dip2px(2);
		secretBindLayoutParams.addRule(RelativeLayout.BELOW,
				phoneBindLayout.getId());

		TextView secretView = new TextView(super.getActivity());
		secretView.setId(SecretBindViewID);
		secretView.setText("绑定密保问题 ");
		secretView.setTextColor(Color.parseColor("#666666"));
		secretView.setTextSize(17f);

		RelativeLayout.LayoutParams alertSecretParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		secretBindLayout.addView(secretView, alertSecretParams);

		// Same unset check as the phone row, applied here to the security question type compared
		// with the empty string.
		if (WELDENOInstace.uEntity.QuesType.equals("")) {
			TextView noSet = new TextView(super.getActivity());
			noSet.setText("未设置");
			noSet.setTextSize(14f);
			noSet.setTextColor(Color.parseColor("#ffa500"));

			RelativeLayout.LayoutParams noSetParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			noSetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					secretBindLayout.getId());
			noSetParams.addRule(RelativeLayout.CENTER_VERTICAL,
					secretBindLayout.getId());
			noSetParams.setMargins(0, 0, dip2px(10f), 0);

			secretBindLayout.addView(noSet, noSetParams);
		}

		accountInfo.addView(secretBindLayout, secretBindLayoutParams);

		// 修改密码
		modifyPwdLayout = new RelativeLayout(super.getActivity());
		modifyPwdLayout.setId(ModifyPwdRootRelativeLayoutID);
		modifyPwdLayout.setOnClickListener(this);
		modifyPwdLayout.setPadding(dip2px(10), dip2px(10), 0, dip2px(10));
		modifyPwdLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams modifyPwdLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		modifyPwdLayoutParams.topMargin = dip2px(2);
		modifyPwdLayoutParams.addRule(RelativeLayout.BELOW,
				secretBindLayout.getId());

		modifyPwd = new TextView(super.getActivity());
		modifyPwd.setId(ModifyPwdViewID);
		modifyPwd.setText("修改密码 ");
		modifyPwd.setTextColor(Color.parseColor("#666666"));
		modifyPwd.setTextSize(17f);

		RelativeLayout.LayoutParams alertPwdParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Arrow image on the right edge of navigable rows. The rows that can show an unset marker
		// carry no arrow.
		ImageView dayuhao = new ImageView(super.getActivity());
		dayuhao.setId(dayuhaoID);
		dayuhao.setBackgroundDrawable(assetsAccessUtil
				.accessImage("jiao.png"));

		RelativeLayout.LayoutParams dayuhaoParams = new RelativeLayout.LayoutParams(
				dip2px(30f), dip2px(20f));
		dayuhaoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				modifyPwdLayout.getId());
		dayuhaoParams.addRule(RelativeLayout.CENTER_VERTICAL,
				modifyPwdLayout.getId());
		dayuhaoParams.setMargins(0, 0, dip2px(10f), 0);

		modifyPwdLayout.addView(modifyPwd, alertPwdParams);
		modifyPwdLayout.addView(dayuhao, dayuhaoParams);

		accountInfo.addView(modifyPwdLayout, modifyPwdLayoutParams);

		// 找回密码
		findPwdLayout = new RelativeLayout(super.getActivity());
		findPwdLayout.setId(FindPwdRootRelativeLayoutID);
		findPwdLayout.setOnClickListener(this);
		findPwdLayout.setPadding(dip2px(10), dip2px(10), 0, dip2px(10));
		findPwdLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams findPwdLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		findPwdLayoutParams.topMargin = dip2px(2);
		findPwdLayoutParams.addRule(RelativeLayout.BELOW,
				modifyPwdLayout.getId());

		findPwd = new TextView(super.getActivity());
		findPwd.setId(FindPwdViewID);
		findPwd.setText("找回密码");
		findPwd.setTextColor(Color.parseColor("#666666"));
		findPwd.setTextSize(17f);

		RelativeLayout.LayoutParams findPwdParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		ImageView dayuhao2 = new ImageView(super.getActivity());
		dayuhao2.setId(dayuhaoID2);
		dayuhao2.setBackgroundDrawable(assetsAccessUtil
				.accessImage("jiao.png"));

		RelativeLayout.LayoutParams dayuhaoParams2 = new RelativeLayout.LayoutParams(
				dip2px(30f), dip2px(20f));
		// As elsewhere, the id passed here only switches on the boolean rule, so the arrow is
		// right-aligned and centred within findPwdLayout whichever id is given.
		dayuhaoParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, findPwd.getId());
		dayuhaoParams2.addRule(RelativeLayout.CENTER_VERTICAL, findPwd.getId());
		dayuhaoParams2.setMargins(0, 0, dip2px(10f), 0);

		TextView prompt = new TextView(super.getActivity());
		prompt.setTextSize(14f);
		prompt.setText("若忘记密码点我找回");
		prompt.setTextColor(Color.parseColor("#D1D1D1"));

		RelativeLayout.LayoutParams promptParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The grey hint sits just left of the arrow. It has no vertical rule, so it is placed at
		// the top of the row inside its padding.
		promptParams.addRule(RelativeLayout.LEFT_OF, dayuhao2.getId());

		findPwdLayout.addView(findPwd, findPwdParams);
		findPwdLayout.addView(dayuhao2, dayuhaoParams2);
		findPwdLayout.addView(prompt, promptParams);

		accountInfo.addView(findPwdLayout, findPwdLayoutParams);

		// 完善资料
		implInfo = new RelativeLayout(super.getActivity());
		implInfo.setId(implementInfoRootRelativeLayoutID);
		implInfo.setOnClickListener(this);
		implInfo.setPadding(dip2px(10), dip2px(10), 0, dip2px(10));
		implInfo.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams implInfoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		implInfoParams.addRule(RelativeLayout.BELOW, findPwdLayout.getId());
		implInfoParams.topMargin = dip2px(2);

		TextView implInfoText = new TextView(super.getActivity());
		implInfoText.setId(implementInfoViewID);
		implInfoText.setText("完善个人资料");
		implInfoText.setTextColor(Color.parseColor("#666666"));
		implInfoText.setTextSize(17f);

		RelativeLayout.LayoutParams implInfoTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		implInfo.addView(implInfoText, implInfoTextParams);

		// Whether the profile counts as complete is judged here only by the QQ field: an empty
		// value adds the unset marker.
		if (WELDENOInstace.uEntity.QQ.length() < 1) {
			TextView noSet = new TextView(super.getActivity());
			noSet.setText("未设置");
			noSet.setTextSize(14f);
			noSet.setTextColor(Color.parseColor("#ffa500"));

			RelativeLayout.LayoutParams noSetParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			noSetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, implInfo.getId());
			noSetParams.addRule(RelativeLayout.CENTER_VERTICAL,
					implInfo.getId());
			noSetParams.setMargins(0, 0, dip2px(10f), 0);

			implInfo.addView(noSet, noSetParams);
		}

		accountInfo.addView(implInfo, implInfoParams);

		// 充值
		RelativeLayout rechargeLayout = new RelativeLayout(super.getActivity());
		// Taps on the row open the recharge records (jump 5); the green button opens the pay page.
		rechargeLayout.setId(recharPktRootRelativeLayoutID);
		rechargeLayout.setOnClickListener(this);
		rechargeLayout.setPadding(dip2px(10), dip2px(10), 0, dip2px(10));
		rechargeLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams rechargeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rechargeLayoutParams.addRule(RelativeLayout.BELOW, implInfo.getId());
		// The 15dp margins above and below set the recharge row apart from the account rows above
		// and the contact rows below, instead of the 2dp divider used elsewhere.
		rechargeLayoutParams.setMargins(0, dip2px(15f), 0, dip2px(15f));

		TextView ixdevelMoney = new TextView(super.getActivity());
		ixdevelMoney.setId(ixdevelMoneyViewID);
		ixdevelMoney.setText("星河币:");
		ixdevelMoney.setTextColor(Color.parseColor("#666666"));
		ixdevelMoney.setTextSize(17f);

		RelativeLayout.LayoutParams ixdevelMoneyParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ixdevelMoneyParams.addRule(RelativeLayout.CENTER_VERTICAL,
				rechargeLayout.getId());

		TextView ixdevelMoneyCount = new TextView(super.getActivity());
		ixdevelMoneyCount.setId(ixdevelMoneyCountViewID);
		// %.0f rounds to a whole number using half-up rounding; for example, 12.5 becomes "13",
		// and the row then shows 13 followed by the unit character.
		String CHMoney = String.format("%.0f", WELDENOInstace.uEntity.getMoney());
		ixdevelMoneyCount.setText(CHMoney + "点");
		ixdevelMoneyCount.setTextColor(Color.parseColor("#666666"));
		ixdevelMoneyCount.setTextSize(17f);

		RelativeLayout.LayoutParams ixdevelMoneyCountParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ixdevelMoneyCountParams.addRule(RelativeLayout.RIGHT_OF,
				ixdevelMoney.getId());
		ixdevelMoneyCountParams.addRule(RelativeLayout.CENTER_VERTICAL,
				rechargeLayout.getId());

		TextView recharge = new TextView(super.getActivity());
		recharge.setId(rechargeViewID);
		recharge.setText("充值记录");
		// This label uses the fragment's shared onClick, which opens the recharge records (jump 5)
		// as the row does.
		recharge.setOnClickListener(this);
		recharge.setTextSize(14f);
		recharge.setTextColor(Color.parseColor("#ffa500"));

		RelativeLayout.LayoutParams rechargeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// LEFT_OF may name rechargeBtn before the button is added, because RelativeLayout resolves
		// sibling ids at layout time. The only requirement is that the button ends up in the same
		// rechargeLayout.
		rechargeParams.addRule(RelativeLayout.LEFT_OF, rechargeBtnID);
		rechargeParams.addRule(RelativeLayout.CENTER_VERTICAL,
				rechargeLayout.getId());
		rechargeParams.setMargins(dip2px(10), 0, dip2px(10), 0);

		Button rechargeBtn = new Button(super.getActivity());
		rechargeBtn.setId(rechargeBtnID);
		rechargeBtn.setText("充值");
		rechargeBtn.setTextColor(Color.WHITE);
		// Padding is trimmed so the label fits the button's fixed 30dp height.
		rechargeBtn.setPadding(dip2px(8), 0, dip2px(8), dip2px(2));
		rechargeBtn.setBackgroundDrawable(ViewEffectUtil
				.addBtnBackgroundRound("#3abb24", true, 14, null));
		rechargeBtn.setTextSize(15);
		// The button is clickable and has its own listener, so it consumes its taps, and the row's
		// shared onClick does not also fire.
		rechargeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);

				Uri content_url = Uri
						.parse("http://www.pay-portal.example/web/pay/");
				intent.setData(content_url);

				// ACTION_VIEW with an http Uri lets the system choose an app that can display the
				// page.
				startActivity(intent);
			}
		});

		RelativeLayout.LayoutParams rechargeBtnParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, dip2px(30));
		// The one-argument addRule switches the rule on without naming a subject.
		rechargeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rechargeBtnParams.rightMargin = dip2px(10);

		rechargeLayout.addView(ixdevelMoney, ixdevelMoneyParams);
		rechargeLayout.addView(ixdevelMoneyCount, ixdevelMoneyCountParams);
		rechargeLayout.addView(recharge, rechargeParams);

		rechargeLayout.addView(rechargeBtn, rechargeBtnParams);

		accountInfo.addView(rechargeLayout, rechargeLayoutParams);

		// 客服QQ
		RelativeLayout customServiceLayout = new RelativeLayout(
				super.getActivity());
		customServiceLayout.setId(customServiceRootRelativeLayoutID);
		// A tap on the contact row sends jump code 7 through onClick.
		customServiceLayout.setOnClickListener(this);
		customServiceLayout.setPadding(dip2px(10), dip2px(10), 0, dip2px(10));
		customServiceLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams customServiceLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		customServiceLayoutParams.addRule(RelativeLayout.BELOW,
				rechargeLayout.getId());
		customServiceLayoutParams.setMargins(0, 0, 0, dip2px(2));

		TextView customServiceQQ = new TextView(super.getActivity());
		customServiceQQ.setId(customServiceQQViewID);
		customServiceQQ.setText("客服QQ:100000000");
		customServiceQQ.setTextColor(Color.parseColor("#666666"));
		customServiceQQ.setTextSize(17f);

		RelativeLayout.LayoutParams customServiceQQParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		ImageView dayuhao3 = new ImageView(super.getActivity());
		dayuhao3.setId(dayuhaoID3);
		dayuhao3.setBackgroundDrawable(assetsAccessUtil
				.accessImage("jiao.png"));

		RelativeLayout.LayoutParams dayuhaoParams3 = new RelativeLayout.LayoutParams(
				dip2px(30f), dip2px(20f));
		dayuhaoParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				customServiceLayout.getId());
		dayuhaoParams3.addRule(RelativeLayout.CENTER_VERTICAL,
				customServiceLayout.getId());
		dayuhaoParams3.setMargins(0, 0, dip2px(10f), 0);

		customServiceLayout.addView(customServiceQQ, customServiceQQParams);
		customServiceLayout.addView(dayuhao3, dayuhaoParams3);

		accountInfo.addView(customServiceLayout, customServiceLayoutParams);

		// 微信
		RelativeLayout WeiXinLayout = new RelativeLayout(super.getActivity());
		// The row itself gets no click listener. Only the text inside it reacts, through the tap
		// counter below.
		WeiXinLayout.setId(WeiXinRootRelativeLayoutID);
		WeiXinLayout.setPadding(dip2px(10), dip2px(10), 0, dip2px(10));
		WeiXinLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams WeiXinLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		WeiXinLayoutParams.addRule(RelativeLayout.BELOW,
				customServiceLayout.getId());

		TextView WeiXin = new TextView(super.getActivity());
		WeiXin.setId(WeiXinViewID);
		WeiXin.setText("官方微信:examplegame");
		WeiXin.setTextColor(Color.parseColor("#666666"));
		WeiXin.setTextSize(17f);

		RelativeLayout.LayoutParams WeiXinQParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// repeated taps show the version information
		WeiXin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The check runs before the increment. Starting from 0, the first eight taps raise
				// the count to 8. The ninth tap shows the dialog, resets the count to 0 and then
				// increments it to 1, so each later dialog needs eight more taps.
				if (VersionNum == 8) {
					CommonControl.MsgBoxShow("版本信息", "SDK:V2.3.0 GAME:V"
							+ WELDENOInstace.sEntity.Version, getActivity());
					VersionNum = 0;
				}
				VersionNum++;
			}
		});

		WeiXinLayout.addView(WeiXin, WeiXinQParams);

		accountInfo.addView(WeiXinLayout, WeiXinLayoutParams);

		// Assembly happens last. The avatar block goes into the header band, then the header and
		// the row list go into the grey container, where the row list's BELOW rule links them by
		// id.
		accountInfoRelativeLayout2.addView(accountInfoRelativeLayout,
				accountInfoRelativeLayoutParams);
		topRelativeLayout.addView(accountInfoRelativeLayout2,
				accountInfoRelativeLayoutParams2);

		topRelativeLayout.addView(accountInfo, accountInfoParams);

		mainLayout.addView(topRelativeLayout, topRelativeParams);

		return mainLayout;
	}

	@Override
	public void onClick(View v) {
		// Starts with an empty bundle, and each branch adds at most one "jump" value to it.
		Bundle bundle = new Bundle();
		int id = v.getId();
		// Returns before any Intent is built, so the exit path never opens UserCenter.
		if (id == ExitLoginBtnID) {
			logo();
			return;
		} else if (id == PhoneBindRootRelativeLayoutID) {
			bundle.putInt("jump", 3);
		} else if (id == FindPwdRootRelativeLayoutID) {
			bundle.putInt("jump", 2);
		} else if (id == ModifyPwdRootRelativeLayoutID) {
			bundle.putInt("jump", 1);
		} else if (id == implementInfoRootRelativeLayoutID) {
			bundle.putInt("jump", 4);
		} else if (id == SecretBindRootRelativeLayoutID) {
			bundle.putInt("jump", 3);
		} else if (id == recharPktRootRelativeLayoutID || id == rechargeViewID) {
			bundle.putInt("jump", 5);
		} else if (id == customServiceRootRelativeLayoutID) {
			bundle.putInt("jump", 7);
		}
		// An id that matches no branch still reaches this point and opens UserCenter with an empty
		// bundle, so no jump extra is sent in that case.
		final Intent intent = new Intent();
		intent.putExtras(bundle);
		// An explicit class target resolved from the hosting activity, so no intent filter takes
		// part in choosing the screen.
		intent.setClass(getActivity(), UserCenter.class);
		startActivity(intent);
	}

	/**
	 * Asks for confirmation first. The teardown runs only if the positive button is pressed; the
	 * negative button has no listener, so it just dismisses the dialog.
	 */
	private void logo() {

		new AlertDialog.Builder(this.getActivity())
				.setTitle("退出登录")
				.setMessage("你确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Captured first, so the callback receives the id of the user who is being
						// logged out.
						long UserID = WELDENOInstace.uEntity.UserID;
						// The callback is optional. When none is registered, logout goes ahead
						// without notifying anyone.
						if (UserCenterControl.callBack != null)
							UserCenterControl.callBack.Logout(UserID);
						// Teardown order: close the floating panel, send the logout request,
						// finish this fragment's activity, then finish the activity held in
						// WELDENOInstace.Context.
						FloatingPanel.singleton().close();
						UserHttpBiz.UserLogout(null);
						getActivity().finish();
						WELDENOInstace.Context.finish();
					}
				}).setNegativeButton("取消", null).create().show();

		return;
	}
}
