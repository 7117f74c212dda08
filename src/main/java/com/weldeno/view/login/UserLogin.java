/*
 * Builds a login screen in code, fills it from users saved in a local database, and sends the
 * login request over HTTP. initView creates every widget before onCreate writes into the account
 * and password fields. The parallel lists infos and datas drive both that prefill and a dropdown
 * of saved accounts, whose rows can delete an account. AutoPassWord holds the stored password that
 * is sent when the password field shows the "######" placeholder. The register and protocol
 * screens are fragments that replace the root container (id 101), and flag records which one is
 * showing so the back key can pop it.
 */
package com.weldeno.view.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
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
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.entity.UserInfoEntity;
import com.weldeno.view.base.BaseFragmentActivity;
import com.weldeno.view.common.FloatingPanel;
import com.weldeno.view.login.fragment.FastRegister;
import com.weldeno.view.login.fragment.PhoneRegister;
import com.weldeno.view.login.fragment.UserProtocol;
import com.weldeno.view.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录界面
 */
public class UserLogin extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Empty anchor view at the bottom-left of the account row; showPopUp drops the account list
	 * below it, so the list opens right under that row.
	 */
	private TextView pointText;
	private EditText accountEdit; // 账号输入框
	private EditText pwdEdit;// 密码输入框
	/**
	 * Saved users as read from the database. Index i here is the same account as index i in datas,
	 * and every removal touches both lists at the same index.
	 */
	private List<UserInfoEntity> infos = new ArrayList<UserInfoEntity>();
	/**
	 * Kept in the same order as infos. The text watcher also checks it to tell whether the typed
	 * account is a saved one.
	 */
	private List<String> datas = new ArrayList<String>(); // 用于显示下拉列表框数据源
	private PopupWindow popupWindow;
	private DBUtilImpl dbUtil;
	/**
	 * Stored password of the selected saved account. It is sent unchanged when the password field
	 * still shows the "######" placeholder, while typed passwords are MD5-hashed first.
	 */
	private String AutoPassWord = null; // 账号自动提取密码
	/**
	 * Index of the last row picked from the dropdown; -1 until a row is picked.
	 */
	private int clickPsition = -1;
	/**
	 * Kept as a field because showPopUp uses its width as the width of the dropdown.
	 */
	private RelativeLayout rowOne_RelativeLayout;
	private FragmentTransaction transaction; // Fragment动态加载对象
	private FragmentManager manager;
	private TextView accountTipText;
	/** 当前显示的Fragment，用于处理返回键 */
	private String flag =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set first, because the prefill below writes into accountEdit
		// and pwdEdit, which initView creates.
		super.onCreate(savedInstanceState);
		setContentView(initView(), getRLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		manager = getSupportFragmentManager();
		Intent intent = getIntent();
		String jump = intent.getStringExtra("jump");
		// Only an exact "fastRegister" extra takes this branch. Nothing is added to the back stack
		// and flag stays null, so the back key then takes the cancel path. No saved accounts are
		// loaded, so datas stays empty and dbUtil stays null.
		if (null != jump && "fastRegister".equals(jump)) {
			transaction = manager.beginTransaction();
			FastRegister fastRegister = new FastRegister();
			// The UserID extra defaults to 0 when absent and is handed on to FastRegister as its
			// own "UserID" argument.
			long userID = intent.getLongExtra("UserID", 0);
			System.out.println("UserLogin: "+userID);
			Bundle bundle = new Bundle();
			bundle.putLong("UserID", userID);
			fastRegister.setArguments(bundle);
			// 101 is the id initView gives the outermost layout, so the fragment is placed over
			// the whole login form.
			transaction.replace(101, fastRegister, "一键注册");
			transaction.commit();
		} else {
			dbUtil = new DBUtilImpl(this);
			infos = dbUtil.SelectAll();
			// datas is filled before the setText below. Setting the text fires the account
			// watcher, which only restores the placeholder when the name is already in datas.
			if (null != infos && infos.size() > 0) {
				for (UserInfoEntity user : infos) {
					datas.add(user.UserName);
				}
				// The first saved user is prefilled. Setting AutoPassWord and the placeholder
				// again right after keeps both equal to that user's stored values.
				accountEdit.setText(infos.get(0).UserName);
				AutoPassWord = infos.get(0).PassWord;
				// Placeholder of exactly six '#' characters. Case 113 of onClick treats this exact
				// text as "use AutoPassWord".
				pwdEdit.setText("######");
			}
		}
	}
	
	/**用于隐藏虚拟键盘（即输入账号，密码是弹出系统自带的键盘）。*/
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
		 // Reached for touches that no child view consumed, such as taps on the background. The
		 // keyboard is hidden from the window of whichever view holds focus, and nothing happens
		 // when no view has focus.
		 InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		 View focus = getCurrentFocus();
		 if (focus != null) {
			 im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		 }
	     return super.onTouchEvent(event);
	}


	/**
	 * The view tree is a black outer RelativeLayout (id 101, also the fragment container) around a
	 * centred 600dp panel. The panel holds a vertical body of five rows: title, account, password,
	 * service/protocol and buttons. onClick switches on the ids set by hand here, so an id change
	 * needs the matching case changed too.
	 */
	private RelativeLayout initView() {

		// 最外层RelativeLayout容器
		RelativeLayout outsideRelativeLayout = new RelativeLayout(this);
		outsideRelativeLayout.setId(101);
		outsideRelativeLayout.setBackgroundColor(Color.BLACK);

		/** 窗体布局 */
		RelativeLayout insideRelativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams insideRL = getRLayoutParams(dip2px(600), LayoutParams.WRAP_CONTENT);
		insideRL.setMargins(dip2px(50), dip2px(20), dip2px(50), dip2px(20));
		// For CENTER_IN_PARENT, RelativeLayout treats any nonzero subject as true, so passing the
		// id 101 centres the panel.
		insideRL.addRule(RelativeLayout.CENTER_IN_PARENT, outsideRelativeLayout.getId());
		
		LinearLayout bodyLinearLayout = new LinearLayout(this);
		bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLinearLayout.setPadding(dip2px(50), dip2px(20), dip2px(50), dip2px(20));
		bodyLinearLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

		/*_______________________________________标题行_______________________________________*/
		// 平台图标
		ImageView logoImage = new ImageView(this);
		logoImage.setId(102);
		logoImage.setBackgroundDrawable(assetsAccessUtil.accessImage("logo.png"));
		// 分隔文本
		TextView lineText = new TextView(this);
		lineText.setId(103);
		lineText.setBackgroundColor(Color.parseColor("#dcdcdc"));
		// 提示文本
		TextView loginText = new TextView(this);
		loginText.setText("登录账号");
		loginText.setTextColor(Color.parseColor("#3baa24"));
		loginText.setTextSize(30);
		// RelativeLayout容器
		RelativeLayout.LayoutParams logoImageRLParams = getRLayoutParams(dip2px(50), dip2px(41));
		// A 1dp-wide, 35dp-tall coloured TextView used as a vertical divider between the logo and
		// the title text.
		RelativeLayout.LayoutParams lineTextRLParams = getRLayoutParams(dip2px(1), dip2px(35));
		lineTextRLParams.leftMargin = dip2px(15);
		lineTextRLParams.addRule(RelativeLayout.RIGHT_OF, logoImage.getId());
		lineTextRLParams.addRule(RelativeLayout.ALIGN_BOTTOM, logoImage.getId());
		RelativeLayout.LayoutParams loginTextRLParams = getRLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		loginTextRLParams.leftMargin = dip2px(15);
		loginTextRLParams.addRule(RelativeLayout.RIGHT_OF, lineText.getId());
		loginTextRLParams.addRule(RelativeLayout.ALIGN_BOTTOM, lineText.getId());
		rowOne_RelativeLayout = new RelativeLayout(this);
		rowOne_RelativeLayout.addView(logoImage, logoImageRLParams);
		rowOne_RelativeLayout.addView(lineText, lineTextRLParams);
		rowOne_RelativeLayout.addView(loginText, loginTextRLParams);
		LinearLayout.LayoutParams rowOneParams = getLLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		/*_______________________________________用户账户行_______________________________________*/
		// 下拉列表锚点
		pointText = new TextView(this);
		// 40dp tall and aligned to the row's bottom, the same height as the row, so the popup's
		// top edge lines up with the row's lower edge.
		RelativeLayout.LayoutParams pointRLParams = getRLayoutParams(LayoutParams.WRAP_CONTENT, dip2px(40));
		pointRLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pointRLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		//账号提示文本
		accountTipText = new TextView(this);
		accountTipText.setId(104);
		accountTipText.setTextSize(15);
		accountTipText.setTextColor(Color.parseColor("#000000"));
		accountTipText.setEnabled(false);
		accountTipText.setText("账号:");
		RelativeLayout.LayoutParams accountTipTextRLParams = getRLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		accountTipTextRLParams.leftMargin = dip2px(10);
		accountTipTextRLParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		//账户输入文本
		accountEdit = new EditText(this);
		accountEdit.setTextColor(Color.parseColor("#000000"));
		accountEdit.setTextSize(15);
		accountEdit.setHint("请输入账号/手机号");
		// Limits input to 50 characters. Login separately checks the account against the account
		// and email patterns.
		accountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		accountEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		accountEdit.setSingleLine(true);
		accountEdit.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams accountEditRLParams = getRLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		accountEditRLParams.addRule(RelativeLayout.RIGHT_OF, accountTipText.getId());
		accountEditRLParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// 账号输入框内容监听事件
		accountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = accountEdit.getText().toString();
				boolean flag = datas.contains(account);
				if (!flag) {
					pwdEdit.setText(null);
				} else {
					// Looks the user up in the database by name rather than by index in infos.
					UserInfoEntity userInfo = dbUtil.SelectUserInfoForName(account);
					AutoPassWord = userInfo.PassWord;
					pwdEdit.setText("######");
				}
			}
		});
		
		// 自动完成图标
		ImageView triangleLogoImage = new ImageView(this);
		triangleLogoImage.setId(105);
		triangleLogoImage.setBackgroundDrawable(assetsAccessUtil.accessImage("triangle_logo.png"));
		// The icon and the 50dp area around it both route to onClick cases 105/106, which widens
		// the touch target for opening the dropdown.
		triangleLogoImage.setOnClickListener(this);
		RelativeLayout.LayoutParams triangleLogoImageRLParams = getRLayoutParams(dip2px(20), dip2px(15));
		triangleLogoImageRLParams.rightMargin = dip2px(10);
		triangleLogoImageRLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		triangleLogoImageRLParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// 添加触发事件区域
		RelativeLayout triangleLogoLayout = new RelativeLayout(this);
		triangleLogoLayout.setId(106);
		triangleLogoLayout.setOnClickListener(this);
		RelativeLayout.LayoutParams triangleLogoLayoutRLParams = getRLayoutParams(dip2px(50),
				LayoutParams.MATCH_PARENT);
		triangleLogoLayout.addView(triangleLogoImage, triangleLogoImageRLParams);
		triangleLogoLayoutRLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		RelativeLayout rowTwo_RelativeLayout = new RelativeLayout(this);
		rowTwo_RelativeLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		rowTwo_RelativeLayout.addView(pointText, pointRLParams);
		rowTwo_RelativeLayout.addView(accountTipText, accountTipTextRLParams);
		rowTwo_RelativeLayout.addView(accountEdit, accountEditRLParams);
		rowTwo_RelativeLayout.addView(triangleLogoLayout, triangleLogoLayoutRLParams);
		LinearLayout.LayoutParams rowTwoParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(40));
		rowTwoParams.topMargin = dip2px(10);
		
		/*_______________________________________用户密码行_______________________________________*/
		TextView pwdTipText = new TextView(this);
		pwdTipText.setId(107);
		pwdTipText.setTextSize(15);
		pwdTipText.setTextColor(Color.parseColor("#000000"));
		pwdTipText.setEnabled(false);
		pwdTipText.setText("密码:");
		RelativeLayout.LayoutParams pwdTipTextRLParams = getRLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pwdTipTextRLParams.leftMargin = dip2px(10);
		pwdTipTextRLParams.addRule(RelativeLayout.CENTER_VERTICAL);

		pwdEdit = new EditText(this);
		pwdEdit.setTextColor(Color.parseColor("#000000"));
		pwdEdit.setTextSize(15);
		pwdEdit.setHint("请输入密码");
		// The 16-character cap matches the upper bound in the password toast below; the
		// six-character placeholder fits within it.
		pwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		pwdEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		pwdEdit.setSingleLine(true);
		// The class/variation pair makes the field mask its characters.
		pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwdEdit.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams pwdEditRLParams = getRLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pwdEditRLParams.addRule(RelativeLayout.RIGHT_OF, pwdTipText.getId());
		pwdEditRLParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// 提示信息
		TextView forgetTipText = new TextView(this);
		forgetTipText.setId(108);
		// Id 108 routes a tap to the forgot-password case of onClick, which opens the user center.
		forgetTipText.setOnClickListener(this);
		forgetTipText.setTextSize(15);
		forgetTipText.setTextColor(Color.parseColor("#09c61b"));
		forgetTipText.setText("忘记密码?");
		RelativeLayout.LayoutParams forgetTipTextRLParams = getRLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		forgetTipTextRLParams.rightMargin = dip2px(10);
		forgetTipTextRLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		forgetTipTextRLParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout rowThree_RelativeLayout = new RelativeLayout(this);
		rowThree_RelativeLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		rowThree_RelativeLayout.addView(pwdTipText, pwdTipTextRLParams);
		rowThree_RelativeLayout.addView(pwdEdit, pwdEditRLParams);
		rowThree_RelativeLayout.addView(forgetTipText, forgetTipTextRLParams);

		LinearLayout.LayoutParams rowThreeParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(40));
		rowThreeParams.topMargin = dip2px(5);

		/*_______________________________________账户协议行和客服电话_______________________________________*/
		TextView customerText = new TextView(this);
		customerText.setId(108);
		customerText.setText("在线客服");
		customerText.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams customerTextRLParams = getRLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		TextView qqText = new TextView(this);
		qqText.setId(109);
		qqText.setText(" :800012345");
		qqText.setTextColor(Color.parseColor("#000000"));
		qqText.setTextSize(15);
		RelativeLayout.LayoutParams qqTextRLParams = getRLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		qqTextRLParams.addRule(RelativeLayout.RIGHT_OF, customerText.getId());

		TextView protocolText = new TextView(this);
		protocolText.setId(110);
		protocolText.setOnClickListener(this);
		protocolText.setText("阅读用户服务协议");
		protocolText.setTextColor(Color.parseColor("#000000"));
		protocolText.setTextSize(15);
		Drawable agree_logo=assetsAccessUtil.accessImage("agree_logo.png");
		// setCompoundDrawables draws a drawable within its own bounds, so the bounds must be set
		// or the icon is not drawn. Here it spans about 16dp square.
		agree_logo.setBounds(1, 1, dip2px(16), dip2px(16));
		protocolText.setCompoundDrawables(agree_logo, null, null, null);
		RelativeLayout.LayoutParams protocolTextRLParams = getRLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		protocolTextRLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout rowFour_RelativeLayout = new RelativeLayout(this);
		rowFour_RelativeLayout.setGravity(Gravity.CENTER);
		rowFour_RelativeLayout.addView(customerText, customerTextRLParams);
		rowFour_RelativeLayout.addView(qqText, qqTextRLParams);
		rowFour_RelativeLayout.addView(protocolText, protocolTextRLParams);
		RelativeLayout.LayoutParams rowFourParams = getRLayoutParams(LayoutParams.MATCH_PARENT, dip2px(40));
		
		/*_______________________________________按键功能行_______________________________________*/
		Button phoneRegisterBtn = new Button(this);
		phoneRegisterBtn.setId(111);
		phoneRegisterBtn.setOnClickListener(this);
		phoneRegisterBtn.setText("手机号注册");
		phoneRegisterBtn.setBackgroundColor(Color.parseColor("#ff7200"));
		phoneRegisterBtn.setTextColor(Color.WHITE);
		phoneRegisterBtn.setTextSize(15);
		
		phoneRegisterBtn.setOnClickListener(this);
		Drawable phone_logo=assetsAccessUtil.accessImage("phone_logo.png");
		phone_logo.setBounds(1, 1, dip2px(15), dip2px(20));
		phoneRegisterBtn.setCompoundDrawables(phone_logo, null, null, null);
		LinearLayout.LayoutParams phoneRegisterBtnLLParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(40),1);

		Button fastRegisterBtn = new Button(this);
		fastRegisterBtn.setId(112);
		fastRegisterBtn.setOnClickListener(this);
		fastRegisterBtn.setText("一键注册");
		fastRegisterBtn.setBackgroundColor(Color.parseColor("#44b649"));
		fastRegisterBtn.setTextColor(Color.WHITE);
		fastRegisterBtn.setTextSize(15);
		fastRegisterBtn.setOnClickListener(this);
		LinearLayout.LayoutParams fastRegisterBtnLLParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(40),1);
		// Only the middle button gets side margins, which spaces it from the buttons on both
		// sides.
		fastRegisterBtnLLParams.leftMargin = dip2px(8);
		fastRegisterBtnLLParams.rightMargin = dip2px(8);

		Button fastLoginBtn = new Button(this);
		fastLoginBtn.setId(113);
		fastLoginBtn.setOnClickListener(this);
		fastLoginBtn.setText("进入游戏");
		fastLoginBtn.setBackgroundColor(Color.parseColor("#44b649"));
		fastLoginBtn.setTextColor(Color.WHITE);
		fastLoginBtn.setTextSize(15);		
		fastLoginBtn.setOnClickListener(this);
		LinearLayout.LayoutParams fastLoginBtnLLParams = getLLayoutParams(LayoutParams.MATCH_PARENT, dip2px(40),1);

		LinearLayout rowFive_LinearLayout = new LinearLayout(this);
		rowFive_LinearLayout.addView(phoneRegisterBtn, phoneRegisterBtnLLParams);
		rowFive_LinearLayout.addView(fastRegisterBtn, fastRegisterBtnLLParams);
		rowFive_LinearLayout.addView(fastLoginBtn, fastLoginBtnLLParams);
		LinearLayout.LayoutParams rowFiveParams = getLLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		/** 加入主线性容器中 */
		bodyLinearLayout.addView(rowOne_RelativeLayout, rowOneParams);
		bodyLinearLayout.addView(rowTwo_RelativeLayout, rowTwoParams);
		bodyLinearLayout.addView(rowThree_RelativeLayout, rowThreeParams);
		bodyLinearLayout.addView(rowFour_RelativeLayout, rowFourParams);
		bodyLinearLayout.addView(rowFive_LinearLayout, rowFiveParams);

		/** 加入到窗体容器 */
		insideRelativeLayout.addView(bodyLinearLayout, getRLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		/** 加入最外层容器 */
		outsideRelativeLayout.addView(insideRelativeLayout, insideRL);

		// Used as the activity content. Its id 101 is the container that every fragment
		// transaction in this class targets.
		return outsideRelativeLayout;
	}

	@Override
	public void onClick(View v) {
		// Each case matches an id assigned in initView.
		switch (v.getId()) {
		case 105:
		case 106:
			// The dropdown opens only when saved accounts exist. Whichever view was tapped, the
			// popup is anchored to pointText.
			if (datas.size() > 0) {
				showPopUp(v);
			}
			break;
		case 108: { /** 忘记密码 */
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// UserCenter receives the int extra "jump" = 6. finish() closes this screen, so
			// leaving the user center does not come back here.
			bundle.putInt("jump", 6);
			intent.putExtras(bundle);
			intent.setClass(this, UserCenter.class);
			startActivity(intent);
			finish();
		}
			break;
		case 110: { /** 阅读用户服务协议 */
			// The three fragment cases follow one pattern: replace container 101, push a named
			// back-stack entry, then set flag so onKeyDown knows to pop it.
			transaction = manager.beginTransaction();
			UserProtocol userProtocol = new UserProtocol();
			transaction.replace(101, userProtocol, "用户服务协议");
			transaction.addToBackStack("userProtocol");
			flag = "userProtocol";
			transaction.commit();
		}
			break;

		case 111: { /** 手机号注册 */
			transaction = manager.beginTransaction();
			PhoneRegister phoneRegister = new PhoneRegister();
			transaction.replace(101, phoneRegister, "手机注册");
			transaction.addToBackStack("phoneRegister");
			flag = "phoneRegister";
			transaction.commit();
			break;
		}
		case 112: { /** 一键注册 */
			transaction = manager.beginTransaction();
			FastRegister fastRegister = new FastRegister();
			transaction.replace(101, fastRegister, "一键注册");
			transaction.addToBackStack("fastRegister");
			flag = "fastRegister";
			transaction.commit();
			break;
		}
		case 113:
		{ /** 进入游戏 */
			// Checks run in order and the first failure shows a toast and leaves the switch. The
			// account must pass the account or the email pattern, and the password must then pass
			// matchPWD.
			String account = accountEdit.getText().toString();// 获取用户账号
			if (!(ValidateUtilImpl.matchAccount(account) || ValidateUtilImpl.matchEmail(account))) {
				Toast.makeText(this, "账号提示：5-12位字符,支持字母、数字及\"_\"组合或电子邮箱。", Toast.LENGTH_SHORT).show();
				break;
			}
			String pwd = pwdEdit.getText().toString();// 获取用户密码
			if (!ValidateUtilImpl.matchPWD(pwd)) {
				Toast.makeText(this, "密码提示：5-16位任意字符。", Toast.LENGTH_SHORT).show();
				break;
			}

			// Copied into final locals so the anonymous callback below can use them.
			final String pass = pwdEdit.getText().toString();
			final String UserName = accountEdit.getText().toString();
			// Example: a field showing "######" sends AutoPassWord as stored, while a typed
			// "secret1" is sent as GetMD5Code("secret1"). The same value is passed on to
			// BindUserLoginInfo on success.
			final String finalPwd = (pass.equals("######") ? AutoPassWord : //密码自动输出
				                     CommonUntilImpl.GetMD5Code(pass));
			// The progress dialog stays up until one of the two callbacks cancels it.
			final ProgressDialog progressDialog = ProgressDialog.show(UserLogin.this, "提示", "正在与服务器通信...");
			/** 登录方法 */
			UserHttpBiz.UserLogin(UserName, finalPwd, new HttpDataCallBack() {
				@Override
				public void HttpSuccess(String _result) {
					progressDialog.cancel();
					// A '|' after the first character marks success. BindUserLoginInfo runs before
					// the callback, which reads UserID and Token from WELDENOInstace.uEntity, and
					// the floating panel is created after this screen finishes. Any other body is
					// parsed as an integer: -1 shows "not registered" and every other value shows
					// "wrong password".
					if (_result.indexOf('|') > 0) {
						/** 保存登录用户相关信息 */
						UserRegLoginControl.BindUserLoginInfo(_result, UserName, finalPwd);
						/** 触发回调方法 */
						UserRegLoginControl.callBack.Success(WELDENOInstace.uEntity.UserID, WELDENOInstace.uEntity.Token);
						/** 登录功能结束 */
						UserRegLoginControl.Close();
						finish();
						/** 登录成功后，主页面显示游戏返回的浮动按钮 */
						FloatingPanel.singleton().createFloatView(WELDENOInstace.Context);
					} else {
						CommonControl.MsgBoxShow("登录失败", (Integer.valueOf(_result) == -1 ? "原因：注册信息不存在!":"原因：用户密码错误!"), UserLogin.this);
					}
				}

				@Override
				public void HttpFail(int ErrCode) {
					progressDialog.cancel();
					// The server error is shown first. Fail with code "9999" is reported only when
					// a callback is registered.
					CommonControl.ServerTranError(ErrCode, UserLogin.this, false);
					if (UserRegLoginControl.callBack != null)
						UserRegLoginControl.callBack.Fail("9999");
					}
			});
		}
			break;
		}
	}

	/** 显示下拉列表框 */
	private void showPopUp(View v) {
		// Each call builds a new list and popup. The adapter gets the datas object itself, so a
		// row deleted in the adapter also shrinks datas.
		ListView listView = new ListView(this);
		RelativeLayout.LayoutParams listViewLayoutParans = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(listViewLayoutParans);
		listView.setAdapter(new MyBaseAdapter(this, datas));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText fires the account watcher, which loads the password from the database.
				// The next line takes it from infos at the same position, which relies on infos
				// and datas staying index-aligned.
				accountEdit.setText(datas.get(position));
				AutoPassWord = infos.get(position).PassWord;
				pwdEdit.setText("######");

				if (clickPsition != position) {
					clickPsition = position;
				}

				// The popup is closed after a pick, so the next open builds a fresh one.
				popupWindow.dismiss();
			}
		});
		
		LinearLayout dropdownlistLinearLayout = new LinearLayout(this);
		dropdownlistLinearLayout.setBackgroundColor(Color.WHITE);
		dropdownlistLinearLayout.addView(listView);
		// The width comes from the title row, which has the same body width as the account row, so
		// the list matches the input row.
		popupWindow = new PopupWindow(dropdownlistLinearLayout, rowOne_RelativeLayout.getWidth(),
				LayoutParams.WRAP_CONTENT);
		// A PopupWindow needs a non-null background for outside touches to dismiss it. An empty
		// BitmapDrawable provides one without drawing anything.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAsDropDown(pointText);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the back key is handled here; every other key goes to super.
		boolean bResult = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK://监听返回键
			System.out.println("flag:"+flag);
			// == compares references. It matches because flag is only ever assigned these same
			// string literals, which Java interns.
			if (flag == "fastRegister" || flag == "phoneRegister" || flag == "userProtocol") {
				// A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, which
				// brings back the login form. flag is then reset.
				manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				bResult = false;
				flag = null;
			} else {
				// With no fragment showing, the registered callback gets Canel; without a
				// callback, a toast is shown instead. The activity is not finished here.
				if (null != UserRegLoginControl.callBack) {
					UserRegLoginControl.callBack.Canel();
				} else {
					Toast.makeText(this, "温馨提示：为了能正常进入游戏，请绑定新的游戏账号和密码。", Toast.LENGTH_SHORT).show();
				}
				bResult = true;
			}
			break;
		default:
			bResult = super.onKeyDown(keyCode, event);
			break;
		}
		return bResult;
	}

	/** Adapter适配器 */
	public class MyBaseAdapter extends BaseAdapter {

		/**
		 * The same list object as the activity's datas, so remove() here also changes what the
		 * text watcher and onClick see.
		 */
		private List<String> items;
		private Context context;
		/**
		 * Reassigned on every getView call, so it holds only the text view of the row bound last.
		 * That is why the delete handler reads the position from its own row's tag.
		 */
		private TextView accountText;

		public MyBaseAdapter(Context context, List<String> items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Item clicks use the position directly, so this class never consults getItem or
			// getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				/** 账号信息 */
				accountText = new TextView(context);
				accountText.setId(201);
				accountText.setTextColor(Color.BLACK);
				accountText.setPadding(10, 10, 10, 10);
				LinearLayout.LayoutParams accountTextLLParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				ImageView deleteImage = new ImageView(context);
				deleteImage.setBackgroundDrawable(assetsAccessUtil.accessImage("com_btn_close.png"));
				RelativeLayout.LayoutParams deleteImageRLParams = new RelativeLayout.LayoutParams(dip2px(20),
						dip2px(20));
				deleteImageRLParams.rightMargin = dip2px(10);
				deleteImageRLParams.addRule(RelativeLayout.CENTER_VERTICAL);
				deleteImageRLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				
				RelativeLayout deleteLayout = new RelativeLayout(context);
				RelativeLayout.LayoutParams deleteLayoutParams = new RelativeLayout.LayoutParams(dip2px(60),
						RelativeLayout.LayoutParams.MATCH_PARENT);
				deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				deleteLayout.addView(deleteImage, deleteImageRLParams);
				deleteLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 行会被复用，取这一行现在显示的账号的下标
						final int pos = (Integer) ((View) v.getParent()).findViewById(201).getTag();
						final String account = items.get(pos);
						// The popup is dismissed before the confirmation dialog opens, so the
						// dialog is not shown over the list.
						popupWindow.dismiss();

						new AlertDialog.Builder(context).setTitle("删除账号")
								.setMessage("你确定删除蓝鲸账户: " + account + "吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										String name = items.get(pos);

										// When the deleted account is the one in the field, the
										// field moves to a neighbour: the next item when deleting
										// position 0, otherwise the previous one, or empty when it
										// was the only account. For example, with [a, b, c] and
										// "b" shown, deleting position 1 shows "a". The watcher
										// then sets the placeholder, and the empty setText below
										// clears it again.
										if (name.equals(accountEdit.getText().toString())) {
											if (pos == 0) {
												if (items.size() == 1) {
													accountEdit.setText(null);
												} else if (items.size() > 1) {
													accountEdit.setText(items.get(pos + 1));
												}
											} else if (pos >= 1) {
												accountEdit.setText(items.get(pos - 1));
											}
											pwdEdit.setText("");
										}
										// The entry is removed from both lists at the same index
										// to keep them aligned, and then the database row is
										// deleted by the removed user's UserID.
										items.remove(pos);
										// 保持账号列表与用户信息列表下标一致
										dbUtil.DeleteUsers(infos.remove(pos).UserID);
									}
								}).setNegativeButton("取消", null).create().show();
					}
				});

				/** 加入分隔横线 */
				TextView line = new TextView(context);
				line.setBackgroundColor(Color.parseColor("#f1f1f1"));
				RelativeLayout.LayoutParams lineRLParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						dip2px(1));
				// Places the divider under the account text (id 201) inside the row.
				lineRLParams.addRule(RelativeLayout.BELOW, accountText.getId());

				/** 加入下行 */
				RelativeLayout rowRelativeLayout = new RelativeLayout(context);
				RelativeLayout.LayoutParams rowRLParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				rowRelativeLayout.addView(accountText, accountTextLLParams);
				rowRelativeLayout.addView(deleteLayout, deleteLayoutParams);
				rowRelativeLayout.addView(line, lineRLParams);

				/** 加入主框架中 */
				LinearLayout outsideLinearLayout = new LinearLayout(context);
				outsideLinearLayout.addView(rowRelativeLayout, rowRLParams);

				convertView = outsideLinearLayout;
			}
			// Looks up id 201 the same way for both new and recycled rows.
			accountText = (TextView) convertView.findViewById(201);
			accountText.setText(items.get(position));
			// This tag is the position the delete handler reads.
			accountText.setTag(position);
			return convertView;
		}
	}
}
