/*
 * Builds and runs a login dialog whose layout is made entirely in code and prefilled from accounts
 * saved in a local database. The constructor loads every saved account into infos; initView copies
 * their names into datas, puts the first one in the account box and, unless that user equals
 * cleanPwdUser, shows a "######" placeholder while holding the stored password in AutoPassWord.
 * Typing in the account box, picking from the drop-down list or deleting a saved account keeps the
 * password box in step. The login button validates input, sends either the stored password or an
 * MD5 of the typed one, and routes the server reply to callbacks, notices or message boxes.
 * showDialog must run before dismiss or any click handler, because both use dialog.
 */
package com.weldeno.view.login2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.SDKControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.AssetsAccessUtil;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.entity.UserInfoEntity;
import com.weldeno.view.base.PwdForLoginFragment;
import com.weldeno.view.common.FloatingPanel;
import com.weldeno.view.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面，支持账号和密码自动填充
 */
public class UserLogin extends BaseLogin implements View.OnClickListener
{
	private Activity activity;// 源activity
	private TextView pointText;
	private EditText accountEdit;// 账号输入框
	private EditText pwdEdit;// 密码输入框
	private PopupWindow popupWindow;// 点击向下箭头弹出的PopupWindow
	private DBUtilImpl dbUtil;
	private AlertDialog dialog;
	/**
	 * Replaced by the constructor with the database result. Index i must describe the same account
	 * as datas index i, because the popup and the delete handler read both lists with one
	 * position.
	 */
	private List<UserInfoEntity> infos = new ArrayList<UserInfoEntity>();// 存储库中的所有账号实体类
	/**
	 * Static, so it is shared by every instance; a saved account whose name equals it gets an
	 * empty password box instead of the placeholder.
	 */
	public static String cleanPwdUser = "";// 清空密码的用户
	/**
	 * Filled only inside initView, so it stays empty until showDialog runs; the adapter holds this
	 * same list, so deletions through the adapter change it directly.
	 */
	private List<String> datas = new ArrayList<String>();// 存储库中的用户名
	/**
	 * Value sent to the server in place of the "######" placeholder; it is taken unchanged from
	 * the saved entity, not hashed again.
	 */
	private String AutoPassWord = null;
	/**
	 * Kept as a field because showPopUp sizes the drop-down to this row's measured width.
	 */
	private RelativeLayout rowTwo_RelativeLayout;// 校准用
	/**
	 * Position of the last row picked in the drop-down, -1 until a pick is made.
	 */
	private int clickPsition = -1;

	public UserLogin(Activity activity)
	{
		super(activity);
		this.activity = activity;
		dbUtil = new DBUtilImpl(activity);
		// initView accepts a null or empty result here and then leaves both boxes empty.
		infos = dbUtil.SelectAll();
	}

	/**
	 * 用于显示登录的自定义Dialog
	 */
	public void showDialog()
	{
		// Clears the static back-reference that the forgot-password click (id 109) sets to this
		// instance.
		PwdForLoginFragment.loginDialog = null;
		RelativeLayout.LayoutParams MainParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog = new AlertDialog.Builder(activity).create();
		// AlertDialog installs its own layout when it is first shown, so the window is adjusted
		// and the custom content set only after show().
		dialog.show();
		// Back key and outside touches do not close the dialog; it closes through dismiss(), a
		// successful login or the fast-register button.
		dialog.setCancelable(false);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditTexts, which an
		// AlertDialog created without any input field would otherwise block.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.3f;// 透明度
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Window window = dialog.getWindow();
		window.setContentView(initView(), MainParams);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss()
	{
		dialog.dismiss();
	}

	/**
	 * 初始化布局
	 * 
	 * @return 根布局
	 */
	private RelativeLayout initView()
	{
		// Full-screen transparent layer; the visible card is the inside layout centred in it. The
		// hard-coded ids 101 to 112 are what onClick switches on and what RIGHT_OF rules refer to.
		RelativeLayout outsideRelativeLayout = new RelativeLayout(activity);
		outsideRelativeLayout.setId(101);
		outsideRelativeLayout.setBackgroundColor(Color.WHITE);
		outsideRelativeLayout.getBackground().setAlpha(0);// 背景透明
		RelativeLayout insideRelativeLayout = new RelativeLayout(activity);
		insideRelativeLayout.setBackgroundColor(Color.BLUE);
		RelativeLayout.LayoutParams insideParams = getRLayoutParams(dip2px(600), LayoutParams.WRAP_CONTENT);
		// Portrait leaves 25dp on every side; landscape leaves 130dp only left and right, so the
		// 600dp request is narrowed on screens too small for it plus margins.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{// 竖屏
			insideParams.setMargins(dip2px(25), dip2px(25), dip2px(25), dip2px(25));
		}
		else
		{
			insideParams.setMargins(dip2px(130), 0, dip2px(130), 0);
		}
		insideParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout bodyLinearLayout = new LinearLayout(activity);
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLinearLayout.setPadding(0, 0, 0, dip2px(15));
		// The rounded light background covers the blue inside layout, so blue shows only where the
		// card does not draw.
		bodyLinearLayout.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#f4f4f4", true, 8));// 设置圆角背景

		// ----第一行----------------------------------------------
		ImageView logoImage = new ImageView(activity);
		logoImage.setId(102);
		logoImage.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("ixdevel LOGO.png"));
		RelativeLayout.LayoutParams logoImageParams = getRLayoutParams(dip2px(31), dip2px(31));
		logoImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		logoImageParams.leftMargin = dip2px(10);

		TextView loginText = new TextView(activity);
		loginText.setText("用户登录");
		loginText.setTextColor(Color.WHITE);
		loginText.setTextSize(18);
		RelativeLayout.LayoutParams loginParams = getRLayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		loginParams.leftMargin = dip2px(10);
		loginParams.addRule(RelativeLayout.RIGHT_OF, logoImage.getId());
		loginParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ImageView faqImage = new ImageView(activity);
		faqImage.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("FAQ.png"));
		RelativeLayout.LayoutParams faqImageParams = getRLayoutParams(dip2px(21), dip2px(21));
		faqImageParams.rightMargin = dip2px(10);
		faqImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		faqImageParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout rowOne_RelativeLayout = new RelativeLayout(activity);
		rowOne_RelativeLayout.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundTopRound("#44b649", true, 8));
		rowOne_RelativeLayout.addView(logoImage, logoImageParams);
		rowOne_RelativeLayout.addView(loginText, loginParams);
		rowOne_RelativeLayout.addView(faqImage, faqImageParams);
		LinearLayout.LayoutParams rowOneParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(45));

		// ---------------------------------------
		pointText = new TextView(activity);
		RelativeLayout.LayoutParams pointTextParams = getRLayoutParams(LayoutParams.WRAP_CONTENT, dip2px(40));
		pointTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pointTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		ImageView accountTipImage = new ImageView(activity);
		accountTipImage.setId(103);
		accountTipImage.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("account_text.png"));
		RelativeLayout.LayoutParams accountTipImageParams = getRLayoutParams(dip2px(20), dip2px(20));
		accountTipImageParams.leftMargin = dip2px(10);
		accountTipImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		accountTipImageParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams accountTipParams = getRLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountTipParams.leftMargin = dip2px(10);
		accountTipParams.addRule(RelativeLayout.CENTER_VERTICAL);

		TextView lineText = new TextView(activity);// 直线
		lineText.setId(104);
		lineText.setBackgroundColor(Color.parseColor("#dcdcdc"));
		RelativeLayout.LayoutParams lineParams = getRLayoutParams(dip2px(1), dip2px(22));
		lineParams.leftMargin = dip2px(15);
		lineParams.addRule(RelativeLayout.RIGHT_OF, accountTipImage.getId());
		lineParams.addRule(RelativeLayout.CENTER_VERTICAL);

		accountEdit = new EditText(activity);
		accountEdit.setTextColor(Color.parseColor("#000000"));
		accountEdit.setTextSize(15);
		accountEdit.setHint("请输入账户名/手机号");
		accountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		accountEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		accountEdit.setSingleLine(true);

		accountEdit.setBackgroundDrawable(null);// 输入框无框
		accountEdit.setPadding(dip2px(15), dip2px(1), 0, 0);
		RelativeLayout.LayoutParams accountEditParams = getRLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountEditParams.addRule(RelativeLayout.RIGHT_OF, lineText.getId());
		accountEditParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// afterTextChanged also fires for programmatic setText calls, such as the prefill in
		// initView, a pick in the drop-down and the neighbour chosen after a delete.
		accountEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			/**
			 * 账号变化时自动填充或清空密码
			 */
			@Override
			public void afterTextChanged(Editable s)
			{
				String account = accountEdit.getText().toString();
				// Exact, case-sensitive match on saved names: with "abcd" saved, typing "abc"
				// clears the password, and completing "abcd" restores the placeholder.
				boolean flag = datas.contains(account);// 判断是老账号或新账号
				if (!flag)
				{// 新账号
					// AutoPassWord keeps its old value here, but it is used only when the box
					// reads "######", so a cleared box never sends it.
					pwdEdit.setText(null);// 清空密码内容
				}
				else
				{// 老账号
					// Reads the entity from the database by name rather than from infos, so the
					// index alignment of infos is not needed here.
					UserInfoEntity userInfo = dbUtil.SelectUserInfoForName(account);
					if (!userInfo.UserName.equals(cleanPwdUser))
					{
						AutoPassWord = userInfo.PassWord;
						pwdEdit.setText("######");
					}
					else
					{
						pwdEdit.setText(null);
					}
				}

			}
		});
		
		// The 15x10dp arrow sits inside a 50dp-wide, full-height touch area; both views use this
		// listener and onClick treats ids 105 and 106 the same.
		ImageView triangleLogoImage = new ImageView(activity);// 向下箭头图标
		triangleLogoImage.setId(105);
		triangleLogoImage.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("xiangxiajiantou.png"));
		triangleLogoImage.setOnClickListener(this);
		RelativeLayout.LayoutParams riangleLogoImageParams = getRLayoutParams(dip2px(15), dip2px(10));
		riangleLogoImageParams.rightMargin = dip2px(10);
		riangleLogoImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		riangleLogoImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		RelativeLayout triangleLogoLayout = new RelativeLayout(activity);// 向下箭头的触发区域
		triangleLogoLayout.setId(106);
		RelativeLayout.LayoutParams triangleLogoParams = getRLayoutParams(dip2px(50), LayoutParams.MATCH_PARENT);
		triangleLogoLayout.addView(triangleLogoImage, riangleLogoImageParams);
		triangleLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		
		rowTwo_RelativeLayout = new RelativeLayout(activity);
		rowTwo_RelativeLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		rowTwo_RelativeLayout.addView(pointText, pointTextParams);
		rowTwo_RelativeLayout.addView(accountTipImage, accountTipImageParams);
		rowTwo_RelativeLayout.addView(lineText, lineParams);
		rowTwo_RelativeLayout.addView(accountEdit, accountEditParams);
		rowTwo_RelativeLayout.addView(triangleLogoLayout, triangleLogoParams);
		LinearLayout.LayoutParams rowTwoParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(45));
		rowTwoParams.topMargin = dip2px(15);

		// ----第三行---------------------------
		ImageView pwdTipImage = new ImageView(activity);
		pwdTipImage.setId(107);
		pwdTipImage.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("mima_text.png"));
		RelativeLayout.LayoutParams pwdTipImageParams = getRLayoutParams(dip2px(20), dip2px(20));
		pwdTipImageParams.leftMargin = dip2px(10);
		pwdTipImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pwdTipImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView lineText2 = new TextView(activity);// 直线
		lineText2.setId(108);
		lineText2.setBackgroundColor(Color.parseColor("#dcdcdc"));
		RelativeLayout.LayoutParams lineParams2 = getRLayoutParams(dip2px(1), dip2px(22));
		lineParams2.leftMargin = dip2px(15);
		lineParams2.addRule(RelativeLayout.RIGHT_OF, pwdTipImage.getId());
		lineParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		pwdEdit = new EditText(activity);
		pwdEdit.setTextColor(Color.parseColor("#000000"));
		pwdEdit.setTextSize(15);
		pwdEdit.setHint("请输入密码");
		// Sixteen characters matches the upper bound given in the password hint toast; the account
		// box allows up to fifty.
		pwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		pwdEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		pwdEdit.setSingleLine(true);
		pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwdEdit.setBackgroundDrawable(null);// 输入框无框
		pwdEdit.setPadding(dip2px(15), dip2px(1), 0, 0);

		// Names are copied in database order, so datas and infos share indexes. This block runs
		// after pwdEdit exists because the setText below fires the account watcher, which writes
		// to pwdEdit.
		if (infos != null && infos.size() > 0)
		{
			for (UserInfoEntity user : infos)
			{
				datas.add(user.UserName);
			}

			// The first saved account is preselected and the caret moved to the end of its text.
			accountEdit.setText(infos.get(0).UserName);
			accountEdit.setSelection(accountEdit.getText().length());
			if (!infos.get(0).UserName.equals(cleanPwdUser))
			{
				AutoPassWord = infos.get(0).PassWord;
				pwdEdit.setText("######");
			}
			else
			{
				pwdEdit.setText(null);
				// When that account's password was cleared, focus moves to the empty password box
				// so the user can type at once.
				pwdEdit.setFocusable(true);
				pwdEdit.setFocusableInTouchMode(true);
				pwdEdit.requestFocus();
			}
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		RelativeLayout.LayoutParams pwdEditParams = getRLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pwdEditParams.addRule(RelativeLayout.RIGHT_OF, lineText2.getId());
		pwdEditParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView forgetTipText = new TextView(activity);// 忘记密码
		forgetTipText.setBackgroundDrawable(ViewEffectUtil.addInputBorder3());
		forgetTipText.setId(109);
		forgetTipText.setOnClickListener(this);
		forgetTipText.setTextSize(8);
		forgetTipText.setTextColor(Color.parseColor("#1E90FF"));
		forgetTipText.setText("忘记密码?");
		forgetTipText.setPadding(dip2px(3), dip2px(3), dip2px(3), dip2px(3));
		RelativeLayout.LayoutParams forgetTipParams = getRLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		forgetTipParams.rightMargin = dip2px(10);
		forgetTipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		forgetTipParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout rowThree_RelativeLayout = new RelativeLayout(activity);
		rowThree_RelativeLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		rowThree_RelativeLayout.addView(pwdTipImage, pwdTipImageParams);
		rowThree_RelativeLayout.addView(lineText2, lineParams2);
		rowThree_RelativeLayout.addView(pwdEdit, pwdEditParams);
		rowThree_RelativeLayout.addView(forgetTipText, forgetTipParams);

		LinearLayout.LayoutParams rowThreeParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(45));
		rowThreeParams.bottomMargin = dip2px(15);

		// ---------------------------------------
		Button fastRegisterBtn = new Button(activity);// 快速注册
		fastRegisterBtn.setId(111);
		fastRegisterBtn.setPadding(0, dip2px(0.5f), 0, 0);
		fastRegisterBtn.setText("快速注册");
		fastRegisterBtn.setGravity(Gravity.CENTER);
		ViewEffectUtil.addBtnGradient(fastRegisterBtn, "#EE9A49", "#ff7200");
		fastRegisterBtn.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#ff7200", true, 8));
		fastRegisterBtn.setTextColor(Color.WHITE);
		fastRegisterBtn.setTextSize(15);
		fastRegisterBtn.setOnClickListener(this);
		LinearLayout.LayoutParams fastRegisterBtnParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(40), 1);
		fastRegisterBtnParams.rightMargin = dip2px(5);

		Button fastLoginBtn = new Button(activity);// 进入游戏
		fastLoginBtn.setId(112);
		fastLoginBtn.setPadding(0, dip2px(0.5f), 0, 0);
		fastLoginBtn.setText("进入游戏");
		fastLoginBtn.setGravity(Gravity.CENTER);
		ViewEffectUtil.addBtnGradient(fastLoginBtn);
		fastLoginBtn.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#44b649", true, 8));
		fastLoginBtn.setTextColor(Color.WHITE);
		fastLoginBtn.setTextSize(15);
		fastLoginBtn.setOnClickListener(this);
		LinearLayout.LayoutParams fastLoginBtnParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(40), 1);
		fastLoginBtnParams.leftMargin = dip2px(5);
		LinearLayout rowFour_LinearLayout = new LinearLayout(activity);
		rowFour_LinearLayout.addView(fastRegisterBtn, fastRegisterBtnParams);
		rowFour_LinearLayout.addView(fastLoginBtn, fastLoginBtnParams);
		LinearLayout.LayoutParams rowFourParams = getLLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// -------------------------------------
		LinearLayout llayoutLayout = new LinearLayout(activity);
		llayoutLayout.setOrientation(LinearLayout.VERTICAL);
		llayoutLayout.setGravity(Gravity.CENTER_VERTICAL);
		llayoutLayout.setPadding(dip2px(10), 0, dip2px(10), 0);
		LinearLayout.LayoutParams lllLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llayoutLayout.addView(rowTwo_RelativeLayout, rowTwoParams);
		llayoutLayout.addView(rowThree_RelativeLayout, rowThreeParams);
		llayoutLayout.addView(rowFour_LinearLayout, rowFourParams);
		// -----------------------------------------------------
		bodyLinearLayout.addView(rowOne_RelativeLayout, rowOneParams);
		bodyLinearLayout.addView(llayoutLayout, lllLayoutParams);

		insideRelativeLayout.addView(
				bodyLinearLayout,
				getRLayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		outsideRelativeLayout.addView(insideRelativeLayout, insideParams);

		return outsideRelativeLayout;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case 105:
			case 106:
				// With no saved names there is nothing to list, so the arrow does nothing.
				if (datas.size() > 0)
				{
					showPopUp(v);
				}
				break;
			case 109:// 点击忘记密码
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Opens UserCenter with jump=6 and leaves this instance in the static field, which
				// showDialog clears again.
				bundle.putInt("jump", 6);
				intent.putExtras(bundle);
				intent.setClass(activity, UserCenter.class);
				activity.startActivity(intent);
				PwdForLoginFragment.loginDialog = this;
				break;
			case 111:// 点击快速注册
				// This dialog is closed before the registration dialog opens, which is built on
				// WELDENOInstace.Context rather than this activity.
				dialog.dismiss();
				new FastRegister(WELDENOInstace.Context, 0).showDialog();
				break;
			case 112:// 进入游戏
				String account = accountEdit.getText().toString();
				// The account passes if it matches either the account pattern or the email
				// pattern; otherwise a toast explains the rules and nothing is sent.
				if (!(ValidateUtilImpl.matchAccount(account) || ValidateUtilImpl.matchEmail(account)))
				{
					Toast.makeText(activity, "账号提示：5-12位字符,支持字母、数字及\"_\"组合或电子邮箱。", Toast.LENGTH_SHORT).show();
					return;
				}
				String pwd = pwdEdit.getText().toString();
				if (!ValidateUtilImpl.matchPWD(pwd))
				{
					Toast.makeText(activity, "密码提示：5-16位任意字符。", Toast.LENGTH_SHORT).show(); // 密码提示格式错误
					return;
				}
				String pass = pwdEdit.getText().toString();// 获取密码编辑框的内容
				final String UserName = accountEdit.getText().toString();// 获取用户名编辑框的内容
				// The exact text "######" means a saved account, so AutoPassWord is sent as
				// stored; any other text, e.g. "secret1", is sent as GetMD5Code("secret1").
				final String PassWord = pass.equals("######") ? AutoPassWord : CommonUntilImpl.GetMD5Code(pass);
				final Dialog progressDialog = ProgressDialog.show(activity, "提示", "正在与服务器通信...");// 显示提示对话框
				// The callback closes the progress dialog on both success and failure before
				// handling the result.
				UserHttpBiz.UserLogin(UserName, PassWord, new HttpDataCallBack()
				{
					@Override
					public void HttpSuccess(String _result)
					{
						progressDialog.cancel();// 关闭对话框
						// The reply is read as '|'-separated fields; indexOf > 0 also sends a
						// reply that starts with '|' or has no '|' to the "登录失败" box with the raw
						// text.
						if (_result.indexOf('|') > 0)
						{
							String[] ReturnInfo = _result.split("\\|");
							// Code "1": BindUserLoginInfo receives the reply first, and
							// callBack.Success then reads UserID and Token from
							// WELDENOInstace.uEntity, so this order is kept.
							if (ReturnInfo[0].equals("1"))
							{// 登录成功
								UserRegLoginControl.BindUserLoginInfo(_result, UserName, PassWord);// 保存登录信息
								UserRegLoginControl.callBack.Success(WELDENOInstace.uEntity.UserID, WELDENOInstace.uEntity.Token);
								UserRegLoginControl.Close();
								dialog.dismiss();
								// 显示浮标
								FloatingPanel.singleton().createFloatView(WELDENOInstace.Context);
								SDKControl.gameNotice();
							}else{
								// Code "-2" passes the second field, after
								// CommonUntilImpl.EnBase64, to the game notice screen; any other
								// code shows the second field in a failure box.
								if (ReturnInfo[0].equals("-2"))
								{
									//游戏公告
									SDKControl.GameNoticeShow(
											CommonUntilImpl.EnBase64(ReturnInfo[1]), activity, 0);
								}else
									CommonControl.MsgBoxShow("失败",ReturnInfo[1], activity);
							}
								
						}
						else
						{
							CommonControl.MsgBoxShow("登录失败", _result, activity);
						}
					}

					@Override
					public void HttpFail(int ErrCode)
					{
						progressDialog.cancel();
						// After the transport error is reported, a set login callback receives the
						// fixed code "9999".
						CommonControl.ServerTranError(ErrCode, activity, false);
						if (UserRegLoginControl.callBack != null)
							UserRegLoginControl.callBack.Fail("9999");
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * 显示PopuWindows
	 * 
	 * @param v
	 *            被点击的组件
	 */
	private void showPopUp(View v)
	{
		// ---创建listview------------------
		ListView listView = new ListView(activity);
		listView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// The adapter gets datas itself, not a copy, so a delete made through it shortens datas as
		// well.
		listView.setAdapter(new MyBaseAdapter(activity, datas));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// This setText already fires the account watcher; the branch below then sets the
				// password from infos at the same position, which only matches while both lists
				// stay aligned.
				accountEdit.setText(datas.get(position));
				if (!infos.get(position).UserName.equals(cleanPwdUser))
				{
					AutoPassWord = infos.get(position).PassWord;
					pwdEdit.setText("######");
				}
				else
				{
					pwdEdit.setText(null);
					pwdEdit.setFocusable(true);
					pwdEdit.setFocusableInTouchMode(true);
					pwdEdit.requestFocus();					
				}
				
				if (clickPsition != position)
				{
					clickPsition = position;
				}
				// The popup is built fresh on each open, so closing it here leaves no stale list
				// behind.
				popupWindow.dismiss();// 点击每行，关闭popuwindow
			}
		});
		// ---创建LinearLayout,放入ListView进去----------------
		LinearLayout dropdownlistLinearLayout = new LinearLayout(activity);
		dropdownlistLinearLayout.setBackgroundColor(Color.WHITE);
		dropdownlistLinearLayout.addView(listView);
		// -------------创建PopuWindows------------------------
		popupWindow = new PopupWindow(dropdownlistLinearLayout, rowTwo_RelativeLayout.getWidth(),
				LayoutParams.WRAP_CONTENT);
		// A non-null background lets outside touches and the back key dismiss the popup, which
		// setOutsideTouchable alone does not do on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The drop-down anchors to pointText, not to the clicked view v.
		popupWindow.showAsDropDown(pointText);
	}

	/**
	 * 自定义Adapter类
	 * 
	 */
	public class MyBaseAdapter extends BaseAdapter
	{
		/**
		 * Scratch reference reassigned in every getView call; it refers to no particular row
		 * between calls.
		 */
		private TextView accountText;
		private Context context;
		private List<String> items;

		public MyBaseAdapter(Context context, List<String> items)
		{
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount()
		{
			// Reads the live list, so the count follows deletions made through this adapter.
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Row views are built only when nothing is recycled; both new and recycled rows are
			// rebound at the end of getView.
			if (convertView == null)
			{
				accountText = new TextView(context);
				accountText.setId(201);
				accountText.setTextColor(Color.BLACK);
				accountText.setPadding(10, 20, 10, 20);
				LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				ImageView deleteImage = new ImageView(context);
				deleteImage.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("com_btn_close.png"));
				RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(dip2px(20), dip2px(20));
				deleteParams.rightMargin = dip2px(10);
				deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
				deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				RelativeLayout deleteLayout = new RelativeLayout(context);
				RelativeLayout.LayoutParams deleteLayoutParams = new RelativeLayout.LayoutParams(dip2px(60), LayoutParams.MATCH_PARENT);
				deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				deleteLayout.addView(deleteImage, deleteParams);
				deleteLayout.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// 行会被复用，取这一行现在显示的账号的下标
						final int pos = (Integer) ((View) v.getParent()).findViewById(201).getTag();
						final String account = items.get(pos);
						// The popup closes before the confirm box, so the list is rebuilt from the
						// shortened data on the next open.
						popupWindow.dismiss();
						new AlertDialog.Builder(context)
								.setTitle("删除账号")
								.setMessage("你确定删除示例账户: " + account + "吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// If the account being deleted is the one in the box, the
										// box moves to a neighbour: with ["a","b","c"], deleting
										// "a" (pos 0) shows "b", and deleting "c" (pos 2) shows
										// "b".
										if (items.get(pos).equals(accountEdit.getText().toString()))
										{
											if (pos == 0)
											{
												if (items.size() == 1)
												{
													accountEdit.setText(null);
												}
												else if (items.size() > 1)
												{
													accountEdit.setText(items.get(pos + 1));
												}
											}
											else
											{
												if (pos >= 1)
													accountEdit.setText(items.get(pos - 1));
											}
											// The neighbour's setText fired the account watcher
											// and may have put in the placeholder; this clears the
											// password box afterwards, so it ends empty.
											pwdEdit.setText("");
										}
										// items is the same list as datas; removing the same
										// position from infos keeps the two aligned, and the
										// removed entity's UserID selects the database row to
										// delete.
										items.remove(pos);
										// 同步移除实体，保持与用户名列表下标一致
										dbUtil.DeleteUsers(infos.remove(pos).UserID);
									}
								})
								.setNegativeButton("取消", null).create().show();
					}
				});

				TextView line = new TextView(context);// 直线
				line.setBackgroundColor(Color.parseColor("#f1f1f1"));
				RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(1));
				// Places the divider under the name text through its id 201, the same id getView
				// and the delete handler look up.
				lineParams.addRule(RelativeLayout.BELOW, accountText.getId());

				RelativeLayout rowRelativeLayout = new RelativeLayout(context);
				RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				rowRelativeLayout.addView(accountText, accountParams);
				rowRelativeLayout.addView(deleteLayout, deleteLayoutParams);
				rowRelativeLayout.addView(line, lineParams);

				LinearLayout outsideLinearLayout = new LinearLayout(context);
				outsideLinearLayout.addView(rowRelativeLayout, rowParams);

				convertView = outsideLinearLayout;

			}
			accountText = (TextView) convertView.findViewById(201);
			accountText.setText(items.get(position));
			// The position is stored as the tag so the delete handler can find which account this
			// row shows after recycling.
			accountText.setTag(position);
			return convertView;
		}

	}

}
