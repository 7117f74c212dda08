/*
 * Builds a registration form in code and sends its input to the server, in one of two modes chosen
 * by the "UserID" argument: with no positive id it registers a new account, and with a positive id
 * it binds an account name and password to that existing user. onCreateView reads the argument
 * before initView runs, because initView uses UserID to pick texts, focus and the back button. A
 * click on the submit button checks both fields, then calls UserReg or UserBind. Each of these
 * shows a progress dialog, runs an HttpDataCallBack and, on success, saves the user through
 * DBUtilImpl when no record with that name exists yet.
 */
package com.weldeno.view.login.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.SDKControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.entity.UserInfoEntity;
import com.weldeno.view.base.BaseFragment;
import com.weldeno.view.common.FloatingPanel;

/**
 * 注册账号
 */
public class FastRegister extends BaseFragment implements OnClickListener {

	private Activity activity;
	private DBUtilImpl dbUtil;
	private EditText accountEdit,passwdEdit;
	/**
	 * Mode switch read once from the arguments: values above 0 mean bind mode, and 0 or less means
	 * register mode. It stays 0 when no arguments are given.
	 */
	private long UserID;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity must be set before initView, which builds every view with it, and before the
		// callbacks, which use it for dialogs.
		activity=getActivity();
		dbUtil=new DBUtilImpl(activity);
		Bundle bundle=this.getArguments();
		if(bundle!=null){
			UserID=bundle.getLong("UserID");
		}
		return initView();
	}
	
	/**
	 * Nests a black full-screen RelativeLayout, a centred 600dp-wide box and a vertical
	 * LinearLayout holding six rows. RIGHT_OF and ALIGN_BOTTOM rules refer to the fixed ids given
	 * with setId, so changing an id breaks the layout, and onClick dispatches on ids 104 and 107.
	 */
	private View initView() {
		/**** 第 0 级 外层相对布局 ****/
		RelativeLayout outsideRelativeLayout = new RelativeLayout(activity);
		outsideRelativeLayout.setId(101);
		outsideRelativeLayout.setBackgroundColor(Color.BLACK);
		outsideRelativeLayout
				.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));

		/**** 第 1 级 包裹相对布局（主 中级 内容相对布局） ||||| 主要在相对布局里添加垂直线性布局 ****/
		RelativeLayout insideRelativeLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams insideParams = getRLayoutParams(dip2px(600),
				LayoutParams.WRAP_CONTENT);
		insideParams.setMargins(dip2px(50), dip2px(25), dip2px(50), dip2px(25));
		insideParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				outsideRelativeLayout.getId());

		/**** 第   2  级 主体垂直 线 性布局  ****/
		LinearLayout bodyLinearLayout = new LinearLayout(activity);
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLinearLayout.setPadding(dip2px(50), dip2px(20), dip2px(50),
				dip2px(20));
		bodyLinearLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

		/**** 第  3  级 首行相对布局 ****/
		/** LOGO图 **/
		ImageView logoImage = new ImageView(activity);
		logoImage.setId(102);
		logoImage.setBackgroundDrawable(assetsAccessUtil.accessImage("logo.png"));
		LayoutParams logoImageParams = getRLayoutParams(dip2px(50),
				dip2px(41));
		/** 分割线 **/
		TextView lineText = new TextView(activity);
		lineText.setId(103);
		lineText.setBackgroundColor(Color.parseColor("#dcdcdc"));
		LayoutParams lineParams = getRLayoutParams(dip2px(1), dip2px(35));
		lineParams.leftMargin = dip2px(15);
		lineParams.addRule(RelativeLayout.RIGHT_OF, logoImage.getId());
		lineParams.addRule(RelativeLayout.ALIGN_BOTTOM, logoImage.getId());
		/** 注册账号 **/
		TextView loginText = new TextView(activity);
		loginText.setText("注册账号");
		if(UserID>0)
			loginText.setText("绑定账号");
		loginText.setTextColor(Color.parseColor("#3baa24"));
		loginText.setTextSize(30);
		LayoutParams loginParams = getRLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loginParams.leftMargin = dip2px(15);
		loginParams.addRule(RelativeLayout.RIGHT_OF, lineText.getId());
		loginParams.addRule(RelativeLayout.ALIGN_BOTTOM, lineText.getId());
		/** 返回按钮 **/
		ImageView backImage=new ImageView(activity);
		backImage.setId(104);
		backImage.setOnClickListener(this);
		backImage.setBackgroundDrawable(assetsAccessUtil.accessImage("back2_1.png"));
		ViewEffectUtil.addBtnGradient(backImage, assetsAccessUtil.accessImage("back2_1.png"), assetsAccessUtil.accessImage("back2_2.png"));
		LayoutParams backImageParams=getRLayoutParams(dip2px(75), dip2px(31));
		backImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backImageParams.addRule(RelativeLayout.ALIGN_BOTTOM, lineText.getId());
		/** 首行整体相对布局 **/
		RelativeLayout rowOne_RelativeLayout = new RelativeLayout(activity);
		rowOne_RelativeLayout.addView(logoImage, logoImageParams);
		rowOne_RelativeLayout.addView(lineText, lineParams);
		rowOne_RelativeLayout.addView(loginText, loginParams);
		// The back button exists only in register mode, so a bind-mode user cannot leave this
		// screen from here.
		if(UserID<1)
			rowOne_RelativeLayout.addView(backImage, backImageParams);
		// 添加到垂直线性布局
		LinearLayout.LayoutParams rowOneParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		/**** 第  4  级 第2行相对布局 ****/
		TextView tipText = new TextView(activity);
		tipText.setText("温馨提示：已为您分配随机账号，只要输入密码，就可以完成注册。");
		tipText.setTextColor(Color.BLACK);
		if(UserID>0){
			tipText.setText("检测到您是一键注册用户，为了能正常进入游戏，请绑定新的游戏账号和密码。");
			tipText.setTextColor(Color.RED);
		}
		tipText.setTextSize(12);
		LayoutParams tipTextParams = getRLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout rowTwo_RelativeLayout = new RelativeLayout(activity);
		rowTwo_RelativeLayout.addView(tipText, tipTextParams);
		// 添加到垂直线性布局
		LinearLayout.LayoutParams rowTwoParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowTwoParams.topMargin = dip2px(10);

		/**** 第  5  级 第3行相对布局 :账号 ****/
		/** 账号提示文本 **/
		TextView accountTipText = new TextView(activity);
		accountTipText.setId(119);
		accountTipText.setTextSize(15);
		accountTipText.setTextColor(Color.BLACK);
		accountTipText.setEnabled(false);
		accountTipText.setText("账号:");
		LayoutParams accountTipParams = getRLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountTipParams.leftMargin = dip2px(10);
		accountTipParams.addRule(RelativeLayout.CENTER_VERTICAL);
		/** 账号输入框 **/
		accountEdit = new EditText(activity);
		accountEdit.setTextColor(Color.parseColor("#000000"));
		accountEdit.setTextSize(15);
		accountEdit.setSingleLine(true);
		// 121 is the id given to passwdEdit further down, so focus moves from the account field to
		// the password field.
		accountEdit.setNextFocusDownId(121);
		accountEdit.setBackgroundDrawable(null);
		// This only caps typing. The real account rule is checked in onClick, where an email
		// address is also accepted.
		accountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });//账号最多输入30个字符
		if(UserID<1){
			accountEdit.setHint("请输入账号");
			// Register mode pre-fills a numeric account from the clock, with its first four digits
			// dropped. For example, 1700000000123 gives "000000123", nine digits.
			String TimeTick=String.valueOf(System.currentTimeMillis());
			accountEdit.setText(TimeTick.substring(4));
		}
		else{
			accountEdit.setHint("请输入要绑定的账号");
		}	
		// Puts the cursor after any pre-filled text. In bind mode the field is empty, so the
		// cursor goes to position 0.
		accountEdit.setSelection(accountEdit.getText().length());
		LayoutParams accountEditParams = getRLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountEditParams.addRule(RelativeLayout.RIGHT_OF,
				accountTipText.getId());
		accountEditParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Bind mode starts on the empty account field. Register mode instead focuses the password,
		// since the account is already filled in.
		if(UserID>0)
			accountEdit.requestFocus();
		/** 第3行相对布局 **/
		RelativeLayout rowThree_RelativeLayout = new RelativeLayout(activity);
		rowThree_RelativeLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		rowThree_RelativeLayout.addView(accountTipText, accountTipParams);
		rowThree_RelativeLayout.addView(accountEdit, accountEditParams);
		// 添加到垂直线性布局
		LinearLayout.LayoutParams rowThreeParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		rowThreeParams.topMargin = dip2px(10);

		/**** 第  6  级 第4行相对布局 :密码 ****/
		/** 密码提示文本 **/
		TextView pwdTipText = new TextView(activity);
		pwdTipText.setId(120);
		pwdTipText.setTextSize(15);
		pwdTipText.setTextColor(Color.BLACK);
		pwdTipText.setEnabled(false);
		pwdTipText.setText("密码:");
		LayoutParams pwdTipParams = getRLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdTipParams.leftMargin = dip2px(10);
		pwdTipParams.addRule(RelativeLayout.CENTER_VERTICAL);
		/** 密码输入框 **/
		passwdEdit = new EditText(activity);
		if(UserID<1)
			passwdEdit.requestFocus();
		passwdEdit.setTextColor(Color.parseColor("#000000"));
		passwdEdit.setTextSize(15);
		passwdEdit.setId(121);
		passwdEdit.setHint("请输入密码");
		passwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });//密码最多输入16个字符
		passwdEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		passwdEdit.setSingleLine(true);
		// The password variation masks the typed characters.
		passwdEdit.setInputType( InputType.TYPE_CLASS_TEXT  | InputType.TYPE_TEXT_VARIATION_PASSWORD );
		passwdEdit.setBackgroundDrawable(null);
		LayoutParams passwdEditParams = getRLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		passwdEditParams.addRule(RelativeLayout.RIGHT_OF, pwdTipText.getId());
		passwdEditParams.addRule(RelativeLayout.CENTER_VERTICAL);
		/** 第4行相对布局 **/
		RelativeLayout rowFour_RelativeLayout = new RelativeLayout(activity);
		rowFour_RelativeLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		rowFour_RelativeLayout.addView(pwdTipText, pwdTipParams);
		rowFour_RelativeLayout.addView(passwdEdit, passwdEditParams);
		// 添加到垂直线性布局
		LinearLayout.LayoutParams rowFourParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		rowFourParams.topMargin = dip2px(5);

		/**** 第  7  级 第5行线性布局 : 按钮 ****/
		Button RegisterBtn = new Button(activity);
		RegisterBtn.setId(107);
		RegisterBtn.setText("完成注册");
		if(UserID>0)
			RegisterBtn.setText("立即绑定");
		RegisterBtn.setBackgroundColor(Color.parseColor("#44b649"));
		RegisterBtn.setTextColor(Color.WHITE);
		RegisterBtn.setTextSize(15);
		RegisterBtn.setOnClickListener(this);
		// Weight 1 lets the button fill the width of its row.
		LinearLayout.LayoutParams RegisterParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40),1);
		// 添加到垂直线性布局
		LinearLayout rowFive_LinearLayout=new LinearLayout(activity);
		rowFive_LinearLayout.addView(RegisterBtn, RegisterParams);
		LinearLayout.LayoutParams rowFiveParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowFiveParams.topMargin = dip2px(5);

		/**** 第  8  级 第6行相对布局：提示信息 ****/
		// * 提示信息
		TextView protocolText = new TextView(activity);
		protocolText.setText("注册即同意《用户服务协议》");
		if(UserID>0)
			protocolText.setText("绑定即同意《用户服务协议》");
		protocolText.setTextColor(Color.BLACK);
		protocolText.setTextSize(15);
		LayoutParams protocolTextParams = getRLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		protocolTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 添加到相对布局
		RelativeLayout rowSix_RelativeLayout = new RelativeLayout(activity);
		rowSix_RelativeLayout.addView(protocolText, protocolTextParams);
		// 添加到垂直线性布局
		LinearLayout.LayoutParams rowSixParams = getLLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowSixParams.topMargin = dip2px(10);

		/******** 添加所有布局内容 **************/
		bodyLinearLayout.addView(rowOne_RelativeLayout, rowOneParams);
		bodyLinearLayout.addView(rowTwo_RelativeLayout, rowTwoParams);
		bodyLinearLayout.addView(rowThree_RelativeLayout, rowThreeParams);
		bodyLinearLayout.addView(rowFour_RelativeLayout, rowFourParams);
		bodyLinearLayout.addView(rowFive_LinearLayout, rowFiveParams);
		bodyLinearLayout.addView(rowSix_RelativeLayout, rowSixParams);
		insideRelativeLayout.addView(bodyLinearLayout,
				getRLayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		outsideRelativeLayout.addView(insideRelativeLayout, insideParams);
		return outsideRelativeLayout;
	}

	@Override
	public void onClick(View v) {
		// Only the back image (104) and the submit button (107) register this listener.
		switch (v.getId()) {
		case 104://返回
			// popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every entry on the
			// activity's fragment back stack.
			if(UserID<1)
				getActivity().getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		case 107://注册/绑定
			String account=accountEdit.getText().toString();
			// The account passes if it matches either the account pattern or the email pattern.
			// break leaves the switch, so no request is made on invalid input.
			if(!ValidateUtilImpl.matchAccount(account)&&!ValidateUtilImpl.matchEmail(account)){
				Toast.makeText(activity, "账号提示：5-12位字符,支持字母、数字及\"_\"组合或者邮箱地址。", Toast.LENGTH_SHORT).show();
				break;
			}
			// The password is read only after the account has passed validation.
			String pwd=passwdEdit.getText().toString();
			if(!ValidateUtilImpl.matchPWD(pwd)){
				Toast.makeText(activity, "密码提示：5-16位字符，建议由字母、数字和符号两种以上组合。", Toast.LENGTH_SHORT).show();
				break;
			}
			if(UserID>0){
				UserBind(account,pwd);
				// Cleared right after UserBind is called, so the flag does not depend on whether
				// the bind later succeeds.
				SDKControl.LockLogin=false;//使用绑定功能，打开锁定
			}
			else
				UserReg(account,pwd);
			break;
		}
	}

	/**
	 * Registers UserName with the hashed password and an empty third argument. The server reply is
	 * either a '|'-separated record or a numeric code.
	 */
	private void UserReg(final String UserName,final String pwd) {
		final Dialog progressDialog = ProgressDialog.show(activity, "提示",
				"正在与服务器通信...");
		// The same hashed value is sent to the server and stored in UserInfoEntity, so the plain
		// password is kept in neither place.
		final String PassWord=CommonUntilImpl.GetMD5Code(pwd);
		UserHttpBiz.UserReg(UserName, PassWord, "", new HttpDataCallBack() {
			@Override
			public void HttpSuccess(String _result) {
				// The dialog is cancelled first on every path, so it never stays open after a
				// reply.
				progressDialog.cancel();
				// indexOf > 0 needs a '|' after at least one character, for example "123|abc|x".
				// The success branch also needs a registered callback, otherwise control falls to
				// the numeric parse below.
				if (_result.indexOf('|') > 0
						&& UserRegLoginControl.callBack != null) {// 注册成功
					String loginDate = String.valueOf(System.currentTimeMillis());//记录登录时间			
					//自动登录
					String[] ReturnInfo=_result.split("\\|");
					// Sets the shared current-user entity so the rest of the SDK sees the user as
					// logged in.
					WELDENOInstace.uEntity=new UserInfoEntity(Long.valueOf(ReturnInfo[0]),
							ReturnInfo[1], PassWord,
							 ReturnInfo[2], loginDate,true,false);//用户信息记录
					//判断是否已存在
 				    if(!dbUtil.CheckUserInfoForName(ReturnInfo[1]))
 					   dbUtil.InsertUser(WELDENOInstace.uEntity);			
					// The local record is written before the callback runs, and the activity is
					// finished only after the callback and Close.
					UserRegLoginControl.callBack.Success(Long.valueOf(ReturnInfo[0]), ReturnInfo[2]);
					UserRegLoginControl.Close();
					getActivity().finish();
					FloatingPanel.singleton().createFloatView(WELDENOInstace.Context);//登录成功显示
				}
				else {
					// A reply without '|' is parsed as an integer: 0 means the name already
					// exists, and any other number means the data was incomplete.
					int SDKResult=Integer.valueOf(_result);
					CommonControl.MsgBoxShow("注册失败", SDKResult==0?"原因：用户名已存在!":"原因：注册信息不完整!!", activity);	
				}
			}

			@Override
			public void HttpFail(int ErrCode) {
				progressDialog.cancel();
				// Network failures pass the error code to CommonControl with false as the third
				// argument.
				CommonControl.ServerTranError(ErrCode, activity,false);
			}
		});
	}
	
	/** 绑定用户账号 **/
	private void UserBind(final String UserName,final String Pwd) {
		final Dialog progressDialog = ProgressDialog.show(activity, "提示",
				"正在与服务器通信...");
		final String PassWord=CommonUntilImpl.GetMD5Code(Pwd);
		UserHttpBiz.BindUser(UserID, UserName, PassWord, new HttpDataCallBack() {			
			@Override
			public void HttpSuccess(String result) {
				progressDialog.cancel();
				// equals is used rather than parsing, so any non-numeric reply falls into the
				// "user does not exist" message instead of throwing.
				if (result.equals("1")) {//绑定成功
					String loginDate = String.valueOf(System.currentTimeMillis());	//账号绑定登录时间
					if(!dbUtil.CheckUserInfoForName(UserName)){//判断数据库是否存在指定用户记录
						System.out.println("Insert Into Start");
						// The stored record keeps the existing UserID and an empty third field,
						// because the bind reply returns no record.
						UserInfoEntity entity=new UserInfoEntity(UserID,UserName,PassWord,
								"", loginDate, true, false);//用户信息记录
						dbUtil.InsertUser(entity);//保存用户信息					
					}					
					// The success dialog is given getActivity(), not the cached activity field.
					CommonControl.MsgBoxShowFinish("成功","恭喜您,绑定用户操作成功!", getActivity());
				}
				else{//绑定失败
					CommonControl.MsgBoxShow("失败",result.equals("-1")?"对不起,账号名已存在!":"对不起,用户信息不存在!", activity);
				}
			}
			
			@Override
			public void HttpFail(int ErrCode) {
				progressDialog.cancel();
				CommonControl.ServerTranError(ErrCode, activity,false);
			}
		});
	}
}
