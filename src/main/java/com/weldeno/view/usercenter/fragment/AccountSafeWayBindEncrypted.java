/*
 * Builds, entirely in code, a screen for binding a security question and answer to the logged-in
 * account. The screen has a fixed safety-level header, a read-only question field with an arrow,
 * an answer field, a current-password field and a submit button. Tapping the field or the arrow
 * opens a dropdown of questions; picking one updates the shared clickPsition and the field text.
 * Submit reads that index as a 1-based question id and checks the fields. It then compares the MD5
 * of the typed password with the cached user entity and only sends UserHttpBiz.UserQuesBind on a
 * match. showPopUp relies on list, questionEdit and linearLayout, which onCreateView must create
 * first.
 */
package com.weldeno.view.usercenter.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.base.BaseFragment;
import com.weldeno.view.base.ListViewAdapter;
import com.weldeno.view.usercenter.UserCenter;

import java.util.ArrayList;

/**
 * Holds the views and selection state shared by onCreateView, the dropdown popup and the submit
 * handler.
 */
public class AccountSafeWayBindEncrypted extends BaseFragment {

	/**
	 * Replaced on every showPopUp call; the item-click handler dismisses whichever popup was
	 * created last.
	 */
	PopupWindow pw;
	/**
	 * Question texts from CommonControl.GetQuesList, filled in onCreateView and used as the
	 * dropdown's items; a position in this list is what clickPsition stores.
	 */
	ArrayList<String> list;
	TextView MyButton;
	/**
	 * Zero-based index of the chosen question, starting at 0 to match the default text from
	 * list.get(0); submit sends it plus one, so the third entry (index 2) is sent as "3".
	 */
	private int clickPsition = 0;
	EditText answerEdit;
	TextView newPwdEdit2;
	EditText checkPwdEdit;
	private EditText questionEdit;
	/**
	 * Row holding the question field and arrow; its current width becomes the popup width, so it
	 * must already be laid out when the popup opens.
	 */
	private LinearLayout linearLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		RelativeLayout findPwdLayout = new RelativeLayout(getActivity());
		findPwdLayout.setId(400);

		LinearLayout.LayoutParams findPwdBodyLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout findPwdBodyLayout = new LinearLayout(getActivity());
		findPwdBodyLayout.setId(401);
		findPwdBodyLayout.setOrientation(LinearLayout.VERTICAL);
		// Touching the body hides the soft keyboard
		findPwdBodyLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Looks up the input method service on each touch so the keyboard can be closed
				// for whichever view holds focus.
				InputMethodManager im = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus returns null when nothing has focus; the guard avoids calling
				// getApplicationWindowToken on null.
				if (getActivity().getCurrentFocus() != null) {
					im.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the touch unconsumed, so the body's own touch handling
				// still runs after the keyboard is hidden.
				return false;
			}
		});

		LinearLayout accountLevel = new LinearLayout(getActivity());
		accountLevel.setId(701);
		accountLevel.setOrientation(LinearLayout.HORIZONTAL);
		accountLevel.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams accountLevelParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		accountLevelParams.setMargins(0, dip2px(5), 0, 0);

		TextView accountLevelText = new TextView(getActivity());
		accountLevelText.setId(702);
		accountLevelText.setText("您的账号安全级别：");
		accountLevelText.setTextColor(Color.BLACK);
		accountLevelText.setTextSize(16.0f);
		TextPaint tp = accountLevelText.getPaint();
		tp.setFakeBoldText(true);

		LinearLayout.LayoutParams accountLevelTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		accountLevelTextParams.setMargins(dip2px(0), dip2px(20), 0, 0);

		accountLevel.addView(accountLevelText, accountLevelTextParams);

		TextView leval = new TextView(getActivity());
		leval.setId(703);
		// The level is fixed text; nothing in this class computes it from the account.
		leval.setText("中");
		TextPaint atp = leval.getPaint();
		atp.setFakeBoldText(true);
		leval.setTextSize(20.0f);
		leval.setTextColor(Color.parseColor("#ff8a00"));

		LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		levelParams.setMargins(dip2px(0), dip2px(20), 0, 0);

		accountLevel.addView(leval, levelParams);

		TextView textV = new TextView(getActivity());
		textV.setId(703);
		textV.setText("您已绑定手机，建议再绑定密保增强账号安全性");
		textV.setTextColor(Color.parseColor("#ff3000"));
		textV.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams textVParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		textVParams.setMargins(0, dip2px(20), 0, 0);

		TextView msgFindPwd = new TextView(getActivity());
		msgFindPwd.setId(415);
		msgFindPwd.setText("设置密保问题后，忘记密码可通过此方法找回密码。");
		msgFindPwd.setGravity(Gravity.CENTER_HORIZONTAL);
		msgFindPwd.setTextColor(Color.parseColor("#666666"));

		LinearLayout.LayoutParams msgFindPwdParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		msgFindPwdParams.setMargins(dip2px(5), dip2px(5), 0, dip2px(20));

		TextView bindPhoneText = new TextView(getActivity());
		bindPhoneText.setId(417);

		bindPhoneText.setText("请选择密保问题：");
		bindPhoneText.setTextSize(17.0f);
		bindPhoneText.setTextColor(Color.BLACK);
		bindPhoneText.getPaint().setFakeBoldText(true);

		RelativeLayout.LayoutParams bindPhoneTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		bindPhoneText.setPadding(dip2px(20), 0, dip2px(20), 0);

		// 问题下拉
		linearLayout = new LinearLayout(this.getActivity());
		linearLayout.setId(423);
		linearLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		linearLayoutParams.setMargins(dip2px(20), dip2px(10), dip2px(20),
				dip2px(15));
		questionEdit = new EditText(this.getActivity());
		questionEdit.setId(403);
		questionEdit.setTextSize(14.0f);
		questionEdit.setHint("验证当前登录密码");
		questionEdit.setBackgroundDrawable(null);

		questionEdit.setTextColor(Color.parseColor("#D1D1D1"));
		questionEdit.setPadding(dip2px(10), dip2px(10), 0, 0);
		// TYPE_NULL keeps the soft keyboard from opening, so the field works as a selector and its
		// text changes only through the dropdown.
		questionEdit.setInputType(InputType.TYPE_NULL);
		questionEdit.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				showPopUp(v);

			}
		});

		LinearLayout.LayoutParams questionEditParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		// Width 0 with weight 8 makes the field take all the row width left after the fixed 25dp
		// arrow and its 5dp right margin.
		questionEditParams.weight = 8;

		// The list must be loaded before the default text is set; list.get(0) throws
		// IndexOutOfBoundsException if GetQuesList returns an empty list.
		list = CommonControl.GetQuesList();
		questionEdit.setText(list.get(0));
		ImageView image = new ImageView(getActivity());
		image.setId(424);
		image.setBackgroundDrawable(assetsAccessUtil
				.accessImage("triangle_logo.png"));
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				dip2px(25), dip2px(15));
		imageParams.gravity = Gravity.CENTER_VERTICAL;
		imageParams.rightMargin = dip2px(5);

		linearLayout.addView(questionEdit, questionEditParams);
		linearLayout.addView(image, imageParams);

		answerEdit = new EditText(getActivity());
		answerEdit.setId(409);
		answerEdit.setSingleLine(true);
		answerEdit.setTextSize(14.0f);
		answerEdit.setHint("设置密保答案");
		answerEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		answerEdit.setTextColor(Color.parseColor("#c0c0c0"));
		answerEdit.setPadding(dip2px(10), dip2px(0), dip2px(0), dip2px(0));
		answerEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());

		LinearLayout.LayoutParams answerEditParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		answerEditParams.setMargins(dip2px(20), 0, dip2px(20), 0);
		// The arrow opens the same dropdown as the field, so both entry points share one selection
		// path through showPopUp.
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopUp(v);

			}
		});

		checkPwdEdit = new EditText(getActivity());
		checkPwdEdit.setId(412);
		checkPwdEdit.setSingleLine(true);
		checkPwdEdit.setTextSize(14.0f);
		checkPwdEdit.setHint("验证当前登录密码");
		// Adding the password variation to plain text masks the typed characters.
		checkPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		checkPwdEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		checkPwdEdit.setTextColor(Color.parseColor("#c0c0c0"));
		checkPwdEdit.setPadding(dip2px(10), dip2px(0), dip2px(0), dip2px(0));
		checkPwdEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());

		LinearLayout.LayoutParams checkPwdEditParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		checkPwdEditParams.setMargins(dip2px(20), dip2px(15), dip2px(20),
				dip2px(15));

		Button submit = new Button(getActivity());
		submit.setId(414);
		submit.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound(
				"#ff5000", false, 0, null));
		submit.setText("设置完成");
		submit.setTextColor(Color.WHITE);

		LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		submitParams.setMargins(dip2px(20), 0, dip2px(20), 0);

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The question id comes from the dropdown index, not from the field text, so it
				// stays in step with the last item picked.
				final String question = String.valueOf(clickPsition + 1);
				String answer = answerEdit.getText().toString();
				String pwd = checkPwdEdit.getText().toString();

				if (question == null || question.equals("")) {
					Toast.makeText(getActivity(), "密保问题不能为空！",
							Toast.LENGTH_SHORT).show();
				} else if (answer == null || answer.equals("")) {
					Toast.makeText(getActivity(), "密保答案不能为空！",
							Toast.LENGTH_SHORT).show();
				} else if (pwd == null || pwd.equals("")) {
					Toast.makeText(getActivity(), "密码不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					// The typed password is hashed before comparison, so the cached PassWord must
					// hold the same MD5 form; on a mismatch no request is sent.
					pwd = CommonUntilImpl.GetMD5Code(pwd);
					if (!pwd.equals(WELDENOInstace.uEntity.PassWord)) {
						Toast.makeText(getActivity(), "密码输入错误!",
								Toast.LENGTH_SHORT).show();
					} else {
						// The progress dialog stays up during the request, and both callbacks
						// cancel it before showing any message.
						final Dialog progressDialog = ProgressDialog.show(
								getActivity(), "提示", "正在与服务器通信...");
						UserHttpBiz.UserQuesBind(question, answer,
								new HttpDataCallBack() {
									@Override
									public void HttpSuccess(String _result) {
										progressDialog.cancel();
										// The server result "1" means success; any other string
										// shows the failure box.
										if (_result.equals("1")) {
											// Stores the id just sent in the cached user entity,
											// so the in-memory entity matches the new binding
											// after success.
											WELDENOInstace.uEntity.QuesType = question;
											CommonControl.MsgBoxShowOpen("成功",
													"恭喜您,设置密保操作成功!",
													getActivity(),
													UserCenter.class);
										} else {
											CommonControl.MsgBoxShow("发送失败",
													"原因：用户信息不存在!",
													getActivity());
										}
									}

									@Override
									public void HttpFail(int ErrCode) {
										progressDialog.cancel();
										// Passes the error code to the shared handler, which
										// decides the message shown for this activity.
										CommonControl.ServerTranError(ErrCode,
												getActivity(), false);
									}
								});
					}
				}

			}
		});

		// The order of these addView calls sets the top-to-bottom order on screen, from the safety
		// header down to the submit button.
		findPwdBodyLayout.addView(accountLevel, accountLevelParams); // 账号级别
		findPwdBodyLayout.addView(textV, textVParams);
		findPwdBodyLayout.addView(msgFindPwd, msgFindPwdParams);
		findPwdBodyLayout.addView(bindPhoneText, bindPhoneTextParams);

		findPwdBodyLayout.addView(linearLayout, linearLayoutParams);
		findPwdBodyLayout.addView(answerEdit, answerEditParams);
		findPwdBodyLayout.addView(checkPwdEdit, checkPwdEditParams);
		findPwdBodyLayout.addView(submit, submitParams);

		findPwdLayout.addView(findPwdBodyLayout, findPwdBodyLayoutParams);

		return findPwdLayout;
	}

	/**
	 * Builds a new white popup with a ListView of the question list each time it is called;
	 * choosing an item writes the text into questionEdit, records the index and closes the popup.
	 */
	private void showPopUp(View v) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setBackgroundColor(Color.WHITE);

		ListView listView = new ListView(getActivity());
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		layout.addView(listView);
		listView.setAdapter(new ListViewAdapter(getActivity(), list));

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Updates the visible text and the stored index together, so the text shown always
				// matches the id that submit will send.
				questionEdit.setText(list.get(position));
				if (clickPsition != position) {
					clickPsition = position;
				}
				pw.dismiss();
			}

		});

		// Width follows the question row so the dropdown lines up with it; the height is a fixed
		// 350 pixels, and the list scrolls inside it when the items need more room.
		pw = new PopupWindow(layout, linearLayout.getWidth(), 350);

		pw.setBackgroundDrawable(new BitmapDrawable());
		// PopupWindow的点击不消失气泡就要添加以下操作
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// 实现数组，得到按钮所在的x，y坐标
		int[] location = new int[2];

		v.getLocationOnScreen(location);

		// The popup is always anchored below questionEdit, whether the field or the arrow was
		// tapped.
		pw.showAsDropDown(questionEdit);
	}

}
