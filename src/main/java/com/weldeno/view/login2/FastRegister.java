/*
 * Shows a modal dialog that either registers a new account or, when a positive user id is passed
 * in, binds a name and password to an account that already has an id. showDialog creates the
 * AlertDialog and fills it with the view tree from initView. onClick routes taps by view id.
 * enterGame checks both fields, then calls UserReg or UserBind, which send the request and handle
 * the callback. Those steps save the user to the local database, update the shared
 * WELDENOInstace.uEntity (register only), and close the dialog. accountEdit and pwdEdit are
 * created only in initView, so showDialog must run before any click handling.
 */
package com.weldeno.view.login2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.weldeno.view.common.FloatingPanel;

/**
 * 快速注册界面
 * 
 */
public class FastRegister extends BaseLogin implements View.OnClickListener {

	/**
	 * Both inputs are created in initView and read by enterGame, so they are null until showDialog
	 * has built the view.
	 */
	private EditText accountEdit;
	private EditText pwdEdit;
	/**
	 * Set only by showDialog; dismiss and the network callbacks use it, so they rely on showDialog
	 * having run first.
	 */
	private AlertDialog dialog;
	/**
	 * Chooses the mode for the whole dialog: a value above zero means bind mode, and zero or less
	 * means new registration. Every label, listener and submit branch below checks it.
	 */
	private long UserID = 0;
	private Activity activity;
	private DBUtilImpl dbUtil;

	public FastRegister(Activity activity, long uid) {
		super(activity);
		this.activity = activity;
		this.UserID = uid;
		// The local user store that UserReg and UserBind check before they insert a row, so a name
		// is saved only once.
		dbUtil = new DBUtilImpl(activity);
	}

	public void showDialog() {
		RelativeLayout.LayoutParams MainParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialog = new AlertDialog.Builder(activity).create();
		// show() runs before the window content is set. The content view and layout are applied to
		// the dialog window afterwards, replacing the default AlertDialog content.
		dialog.show();
		// Back and outside taps do not close the dialog. The user leaves only through the links
		// and buttons handled in onClick.
		dialog.setCancelable(false);
		// AlertDialog windows carry these two flags by default, which stop EditText fields from
		// getting the soft keyboard. Clearing them lets the account and password fields take
		// input.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // 设置输入法显示模式

		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// With FLAG_DIM_BEHIND added next, the screen behind the dialog is darkened by 30 percent.
		lp.dimAmount = 0.3f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// 修改状态，并设置视图和大小
		Window window = dialog.getWindow();
		window.setContentView(initView(), MainParams);
		// Width is forced to the full screen and height wraps the content, so the centred inner
		// card sets the visible size.
		window.setLayout(
				android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	// **********************************************初始化View**********************************************
	// 初始化View组件集合
	private RelativeLayout initView() {

		RelativeLayout outsideRelativeLayout = new RelativeLayout(activity);
		// The numeric ids 101 to 111 serve two purposes: RIGHT_OF rules refer to them, and onClick
		// switches on them. Changing an id means updating both uses.
		outsideRelativeLayout.setId(101);
		outsideRelativeLayout.setBackgroundColor(Color.WHITE);
		// Alpha 0 makes the white background fully transparent, so only the rounded inner card
		// shows.
		outsideRelativeLayout.getBackground().setAlpha(0);

		RelativeLayout insideRelativeLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams insideParams = getRLayoutParams(
				dip2px(600), LayoutParams.WRAP_CONTENT);
		// In portrait the card keeps 25dp on every side. In landscape it gets 130dp left and right
		// and no vertical margin, which narrows the 600dp-wide card on wide screens.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			insideParams.setMargins(dip2px(25), dip2px(25), dip2px(25),
					dip2px(25));
		else
			insideParams.setMargins(dip2px(130), 0, dip2px(130), 0);

		insideParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		LinearLayout bodyLinearLayout = new LinearLayout(activity);
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLinearLayout.setBackgroundDrawable(ViewEffectUtil
				.addBtnBackgroundRound("#f4f4f4", true, 8));

		// 第一行
		TextView phoneRegisterText = new TextView(activity);
		phoneRegisterText.setText("手机号注册");
		phoneRegisterText.setTextColor(Color.WHITE);
		phoneRegisterText.setTextSize(15);
		phoneRegisterText.setGravity(Gravity.CENTER);
		Drawable phone_logo = AssetsAccessUtil.singletion(activity)
				.accessImage("shouji-hui.png");
		// setCompoundDrawables draws a drawable only within its own bounds, so the bounds must be
		// set first or the icon does not appear.
		phone_logo.setBounds(1, 1, dip2px(15), dip2px(20));
		phoneRegisterText.setCompoundDrawables(phone_logo, null, null, null);
		// 设置图片和文字之间的间隔
		phoneRegisterText.setCompoundDrawablePadding(20);
		LinearLayout phoneRegisterLinearLayout = new LinearLayout(activity);
		phoneRegisterLinearLayout.setId(102);
		phoneRegisterLinearLayout.setGravity(Gravity.CENTER);
		phoneRegisterLinearLayout.setBackgroundDrawable(ViewEffectUtil
				.addBtnBackgroundAllRound("#44b649", true, new float[] { 8, 8,
						0, 0, 0, 0, 0, 0 }));
		ViewEffectUtil.addBtnGradient(phoneRegisterLinearLayout);
		phoneRegisterLinearLayout.setOnClickListener(this);
		// The click listener is set and then removed in bind mode, so a user who is binding cannot
		// switch to phone registration. Id 102 then never reaches onClick.
		if (UserID > 0) // 如果是免注册玩家登陆
		{
			phoneRegisterLinearLayout.setOnClickListener(null);
		}
		phoneRegisterLinearLayout.addView(phoneRegisterText, getLLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Both tabs get weight 1 inside the horizontal row, so they split its width equally.
		LinearLayout.LayoutParams phoneRegisterParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);

		TextView fastRegisterText = new TextView(activity);
		fastRegisterText.setText("快速注册");
		if (UserID > 0) // 如果是免注册玩家登陆
		{
			fastRegisterText.setText("绑定账号");
		}
		fastRegisterText.setTextColor(Color.parseColor("#44b649"));
		fastRegisterText.setTextSize(15);
		fastRegisterText.setGravity(Gravity.CENTER);
		Drawable fast_logo = AssetsAccessUtil.singletion(activity)
				.accessImage("zhuce-lv.png");
		fast_logo.setBounds(1, 1, dip2px(20), dip2px(20));
		fastRegisterText.setCompoundDrawables(fast_logo, null, null, null);
		fastRegisterText.setCompoundDrawablePadding(20);
		LinearLayout fastRegisterLinearLayout = new LinearLayout(activity);
		fastRegisterLinearLayout.setId(103);
		fastRegisterLinearLayout.setGravity(Gravity.CENTER);
		fastRegisterLinearLayout.addView(fastRegisterText, getLLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams fastRegisterParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);

		LinearLayout rowOne_RelativeLayout = new LinearLayout(activity);
		rowOne_RelativeLayout.addView(phoneRegisterLinearLayout,
				phoneRegisterParams);
		rowOne_RelativeLayout.addView(fastRegisterLinearLayout,
				fastRegisterParams);
		LinearLayout.LayoutParams rowOneParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(45));

		// 第二行
		ImageView accountTipImage = new ImageView(activity);
		accountTipImage.setId(104);
		accountTipImage.setBackgroundDrawable(AssetsAccessUtil
				.singletion(activity).accessImage("account_text.png"));
		RelativeLayout.LayoutParams accountTipImageParams = getRLayoutParams(
				dip2px(20), dip2px(20));
		accountTipImageParams.leftMargin = dip2px(10);
		accountTipImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		accountTipImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams accountTipParams = getRLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountTipParams.leftMargin = dip2px(10);
		accountTipParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView lineText = new TextView(activity);
		lineText.setId(105);
		lineText.setBackgroundColor(Color.parseColor("#dcdcdc"));
		RelativeLayout.LayoutParams lineParams = getRLayoutParams(dip2px(1),
				dip2px(22));
		lineParams.leftMargin = dip2px(15);
		lineParams.addRule(RelativeLayout.RIGHT_OF, accountTipImage.getId());
		lineParams.addRule(RelativeLayout.CENTER_VERTICAL);
		accountEdit = new EditText(activity);
		accountEdit.setTextColor(Color.parseColor("#000000"));
		accountEdit.setTextSize(15);
		accountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				30) });
		accountEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		accountEdit.setSingleLine(true);
		accountEdit.setBackgroundDrawable(null);

		// 新注册时用时间戳生成默认账号
		if (UserID < 1) {
			accountEdit.setHint("请输入账户名/手机号");
			String TimeTick = String.valueOf(System.currentTimeMillis());
			accountEdit.setText(TimeTick.substring(4));
		}

		else {
			accountEdit.setHint("请输入要绑定的账号");
			accountEdit.requestFocus();
		}

		// Puts the cursor after any prefilled text. In bind mode the field is empty, so the cursor
		// stays at position 0.
		accountEdit.setSelection(accountEdit.getText().length());
		accountEdit.setPadding(dip2px(15), dip2px(1), 0, 0);
		RelativeLayout.LayoutParams accountEditParams = getRLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountEditParams.addRule(RelativeLayout.RIGHT_OF, lineText.getId());
		accountEditParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout rowTwo_RelativeLayout = new RelativeLayout(activity);
		rowTwo_RelativeLayout
				.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		rowTwo_RelativeLayout.addView(accountTipImage, accountTipImageParams);
		rowTwo_RelativeLayout.addView(lineText, lineParams);
		rowTwo_RelativeLayout.addView(accountEdit, accountEditParams);
		LinearLayout.LayoutParams rowTwoParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(45));
		rowTwoParams.topMargin = dip2px(15);

		// 第三行
		ImageView pwdTipImage = new ImageView(activity);
		pwdTipImage.setId(106);
		pwdTipImage.setBackgroundDrawable(AssetsAccessUtil.singletion(activity)
				.accessImage("mima_text.png"));
		RelativeLayout.LayoutParams pwdTipImageParams = getRLayoutParams(
				dip2px(20), dip2px(20));
		pwdTipImageParams.leftMargin = dip2px(10);
		pwdTipImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pwdTipImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView lineText2 = new TextView(activity);
		lineText2.setId(107);
		lineText2.setBackgroundColor(Color.parseColor("#dcdcdc"));
		RelativeLayout.LayoutParams lineParams2 = getRLayoutParams(dip2px(1),
				dip2px(22));
		lineParams2.leftMargin = dip2px(15);
		lineParams2.addRule(RelativeLayout.RIGHT_OF, pwdTipImage.getId());
		lineParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		pwdEdit = new EditText(activity);
		pwdEdit.setTextColor(Color.parseColor("#000000"));
		pwdEdit.setTextSize(15);
		pwdEdit.setHint("请输入密码");
		// Caps typing at 16 characters, the upper end of the password rule that enterGame checks.
		pwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		pwdEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		pwdEdit.setSingleLine(true);
		pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		pwdEdit.setBackgroundDrawable(null);
		pwdEdit.setPadding(dip2px(15), dip2px(1), 0, 0);
		pwdEdit.requestFocus();
		RelativeLayout.LayoutParams pwdEditParams = getRLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pwdEditParams.addRule(RelativeLayout.RIGHT_OF, lineText2.getId());
		pwdEditParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout rowThree_RelativeLayout = new RelativeLayout(activity);
		rowThree_RelativeLayout
				.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		rowThree_RelativeLayout.addView(pwdTipImage, pwdTipImageParams);
		rowThree_RelativeLayout.addView(lineText2, lineParams2);
		rowThree_RelativeLayout.addView(pwdEdit, pwdEditParams);
		LinearLayout.LayoutParams rowThreeParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(45));
		rowThreeParams.bottomMargin = dip2px(8);

		// 第四行
		TextView hintText = new TextView(activity);
		hintText.setId(108);
		hintText.setText("可以修改系统分配的账号，建议使用您常用的账号和密码，便于记忆。");
		hintText.setTextColor(Color.parseColor("#D1D1D1"));

		if (UserID > 0) {
			// In bind mode the hint changes to a red warning that the account must be bound before
			// play can continue.
			hintText.setText("检测到您是一键注册用户，为了能正常进入游戏，请绑定新的游戏账号和密码。");
			hintText.setTextColor(Color.RED);
		}

		hintText.setTextSize(10);
		hintText.setGravity(Gravity.LEFT);
		hintText.setPadding(0, 0, 0, dip2px(8));
		RelativeLayout.LayoutParams hintTextParams = getRLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 第五行
		// 快速登录按钮
		Button fastLoginBtn = new Button(activity);
		fastLoginBtn.setId(109);
		fastLoginBtn.setPadding(0, dip2px(0.5f), 0, 0);
		fastLoginBtn.setText("进入游戏");
		if (UserID > 0) {
			fastLoginBtn.setText("立即绑定");
		}
		ViewEffectUtil.addBtnGradient(fastLoginBtn, "#EE9A49", "#ff7200");
		fastLoginBtn.setBackgroundDrawable(ViewEffectUtil
				.addBtnBackgroundRound("#ff7200", true, 8));
		fastLoginBtn.setTextColor(Color.WHITE);
		fastLoginBtn.setTextSize(15);
		fastLoginBtn.setOnClickListener(this);
		LinearLayout.LayoutParams fastLoginBtnParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40), 1);

		TextView agreeView = new TextView(activity);
		agreeView.setId(110);
		agreeView.setText("注册即同意《青木服务条款》");
		if (UserID > 0) {
			agreeView.setText("绑定即同意《用户服务协议》");
		}
		agreeView.setTextColor(Color.parseColor("#D1D1D1"));
		agreeView.setTextSize(12);
		agreeView.setGravity(Gravity.LEFT);
		agreeView.setOnClickListener(this);
		agreeView.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams agreeViewParams = getRLayoutParams(
				LayoutParams.WRAP_CONTENT, dip2px(35));
		agreeViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		TextView backView = new TextView(activity);
		backView.setId(111);
		backView.setText("< 返回登录");
		backView.setTextColor(Color.parseColor("#1E90FF"));
		backView.setTextSize(12);
		backView.setGravity(Gravity.RIGHT);
		backView.setOnClickListener(this);
		backView.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams backViewParams = getRLayoutParams(
				LayoutParams.WRAP_CONTENT, dip2px(35));
		backViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout rowFour_LinearLayout = new RelativeLayout(activity);
		rowFour_LinearLayout.addView(agreeView, agreeViewParams);
		rowFour_LinearLayout.addView(backView, backViewParams);

		// The back-to-login link is removed in bind mode, so id 111 can only be clicked during a
		// new registration.
		if (UserID > 0) {
			rowFour_LinearLayout.removeView(backView);
		}

		RelativeLayout.LayoutParams rowFourParams = getRLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout llayoutLayout = new LinearLayout(activity);
		llayoutLayout.setOrientation(LinearLayout.VERTICAL);
		llayoutLayout.setGravity(Gravity.CENTER);
		llayoutLayout.setPadding(dip2px(10), 0, dip2px(10), 0);
		LinearLayout.LayoutParams lllLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llayoutLayout.addView(rowTwo_RelativeLayout, rowTwoParams);
		llayoutLayout.addView(rowThree_RelativeLayout, rowThreeParams);
		llayoutLayout.addView(hintText, hintTextParams);
		llayoutLayout.addView(fastLoginBtn, fastLoginBtnParams);
		llayoutLayout.addView(rowFour_LinearLayout, rowFourParams);

		bodyLinearLayout.addView(rowOne_RelativeLayout, rowOneParams);
		bodyLinearLayout.addView(llayoutLayout, lllLayoutParams);
		insideRelativeLayout.addView(bodyLinearLayout, getRLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		outsideRelativeLayout.addView(insideRelativeLayout, insideParams);
		return outsideRelativeLayout;
	}

	// **********************************************公用方法**********************************************
	@Override
	public void onClick(View v) {
		// Id 110 opens the terms dialog on top without closing this one. Ids 111 and 102 close
		// this dialog before opening the login or phone screen. Id 109 submits the form. Any other
		// id is ignored.
		switch (v.getId()) {
		case 110:
			new ServerProtocol(WELDENOInstace.Context).showDialog();
			break;
		case 111:
			dismiss();
			new UserLogin(WELDENOInstace.Context).showDialog();
			break;
		case 102:
			dismiss();
			new PhoneRegister(WELDENOInstace.Context).showDialog();
			break;
		case 109:
			enterGame();
			break;
		}
	}

	// 进入游戏
	private void enterGame() {
		// 账号
		String account = "";
		// The text is taken as typed, with no trimming, so leading or trailing spaces reach the
		// validators.
		account = accountEdit.getText().toString();
		// 校验账号
		if (!ValidateUtilImpl.matchAccount(account)
				&& !ValidateUtilImpl.matchEmail(account)) {
			Toast.makeText(activity,
					"账号提示：5-12位字符,支持字母、数字及\"_\"组合或者邮箱地址。",
					Toast.LENGTH_SHORT).show();
			// The method returns before any network call, so the dialog stays open for the user to
			// correct the input.
			return;
		}
		// 密码
		String pwd = pwdEdit.getText().toString();
		// 校验密码
		if (!ValidateUtilImpl.matchPWD(pwd)) {
			Toast.makeText(activity, "密码提示：5-16位字符，建议由字母、数字和符号两种以上组合。",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 调用注册逻辑
		else {

			if (UserID > 0)
			// 绑定逻辑
			{
				// The lock flag on the next line is cleared right after UserBind returns. It does
				// not wait for the result that the bind callback reports.
				UserBind(account, pwd);

				SDKControl.LockLogin = false;
			}
			else {
				UserReg(account, pwd);
			}
		}
	}

	/**
	 * 查询用户 注册用户
	 * 
	 * @param UserName
	 *            注册用户名
	 * @param pwd
	 *            注册密码
	 */
	private void UserReg(final String UserName, final String pwd) {
		// 显示连接服务器提示框
		final ProgressDialog progressDialog = ProgressDialog.show(activity,
				"提示", "正在与服务器通信...");

		// The password is digested once. The same value is sent to the server, stored in the
		// entity and written to the local database.
		final String PassWord = CommonUntilImpl.GetMD5Code(pwd);

		UserHttpBiz.UserReg(UserName, PassWord, "", new HttpDataCallBack() {

			@Override
			public void HttpSuccess(String _result) {

				// 关闭进度条
				progressDialog.cancel();
				// 注册返回结果并回调
				if (_result.indexOf('|') > 0
						&& UserRegLoginControl.callBack != null) {
					String loginDate = String.valueOf(System
							.currentTimeMillis());
					String[] ReturnInfo = _result.split("\\|");
					// Status 1 needs at least four fields, with a numeric second field that
					// Long.valueOf parses as the user id.
					if (ReturnInfo[0].equals("1")) {
						WELDENOInstace.uEntity = new UserInfoEntity(
								Long.valueOf(ReturnInfo[1]), UserName,
								PassWord, ReturnInfo[3], loginDate, true,
								false);

						// The user is inserted only when no stored row already has this name, so
						// repeated registrations do not duplicate local rows.
						if (!dbUtil.CheckUserInfoForName(UserName))
							dbUtil.InsertUser(WELDENOInstace.uEntity);

						// The external callback receives the new id and token first. Then the
						// register/login control is closed and this dialog dismissed, and only
						// after that are the floating panel and the game notice shown.
						UserRegLoginControl.callBack.Success(
								WELDENOInstace.uEntity.UserID,
								WELDENOInstace.uEntity.Token);
						UserRegLoginControl.Close();
						dismiss();

						// 悬浮窗
						FloatingPanel.singleton().createFloatView(
								WELDENOInstace.Context);

						// 公告
						SDKControl.gameNotice();
					} else {
						// Status -2 also builds and stores the user, but it does not call the
						// login callback. It shows a notice built from the fifth field passed
						// through EnBase64, then closes the dialog. So this reply needs at least
						// five fields.
						if (ReturnInfo[0].equals("-2")) {
							WELDENOInstace.uEntity = new UserInfoEntity(
									Long.valueOf(ReturnInfo[1]), UserName,
									PassWord, ReturnInfo[3], loginDate,
									true, false);

							if (!dbUtil.CheckUserInfoForName(UserName))
								dbUtil.InsertUser(WELDENOInstace.uEntity);

							SDKControl
									.GameNoticeShow(CommonUntilImpl
											.EnBase64(ReturnInfo[4]),
											activity, 1);
							dismiss();
						} else {
							// For any other status the second field is shown as the error text,
							// and the dialog stays open for another try.
							CommonControl.MsgBoxShow("失败", ReturnInfo[1],
									activity);
						}
					}
				} else
					CommonControl.MsgBoxShow("注册失败", _result, activity);
			}

			@Override
			public void HttpFail(int ErrCode) {
				progressDialog.cancel();
				// Transport failures pass only the error code on. No entity is created and the
				// dialog remains open.
				CommonControl
						.ServerTranError(ErrCode, activity, false);

			}
		});

	}

	/**
	 * 用户绑定操作
	 * 
	 * @param UserName
	 *            用户名
	 * @param Pwd
	 *            密码
	 */
	private void UserBind(final String UserName, final String Pwd) {

		final ProgressDialog progressDialog = ProgressDialog.show(activity,
				"提示", "正在与服务器通信...");

		final String PassWord = CommonUntilImpl.GetMD5Code(Pwd);
		// The existing UserID is sent with the new name and digested password, so the server
		// attaches the name to the account that already has this id.
		UserHttpBiz.BindUser(UserID, UserName, PassWord,
				new HttpDataCallBack() {

					@Override
					public void HttpSuccess(String result) {
						progressDialog.cancel();
						// The reply is compared as a plain string, not parsed for pipes. "1" means
						// success, "-1" means the name is taken, and any other text is reported as
						// user not found.
						if (result.equals("1")) {
							String loginDate = String.valueOf(System
									.currentTimeMillis());

							// The local row is written with the existing UserID and an empty
							// token. Unlike UserReg, this path does not replace
							// WELDENOInstace.uEntity.
							if (!dbUtil.CheckUserInfoForName(UserName)) {
								System.out.println("Insert Into Start");
								UserInfoEntity entity = new UserInfoEntity(
										UserID, UserName, PassWord, "", loginDate,
										true, false);
								dbUtil.InsertUser(entity);
							}
							// The dialog closes before the success message is shown, so the
							// message box appears over the activity. On either failure message the
							// dialog stays open for the user to retry.
							dismiss();
							CommonControl
									.MsgBoxShow("成功",
											"恭喜您,绑定用户操作成功!", activity);
						}
						else if (result.equals("-1")) {
							CommonControl.MsgBoxShow("失败",
									"对不起,账号名已存在!", activity);
						}
						else {
							CommonControl.MsgBoxShow("失败",
									"对不起,用户信息不存在!", activity);
						}
					}

					@Override
					public void HttpFail(int ErrCode) {
						// Failures only close the progress dialog and report the code. LockLogin
						// was already cleared in enterGame whatever the outcome.
						progressDialog.cancel();
						CommonControl.ServerTranError(ErrCode,
								activity, false);
					}

				});
	}

}
