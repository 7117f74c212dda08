/*
 * Builds a profile-completion form in code for QQ number, email, real name and ID card number,
 * prefilled from the shared WELDENOInstace.uEntity, and sends it through
 * UserHttpBiz.UserInfoUpdate. initView creates the whole view tree and locks each field that
 * already has a saved value, counting these in bindNum. When all four are filled, the submit
 * button is disabled and greyed. A submit validates the non-empty fields in order, snapshots the
 * entity's four fields, writes the edit text into the entity, shows a progress dialog and sends
 * the request. The callback cancels the dialog and, on a result other than 1 or an HTTP failure,
 * calls restore with the snapshot so the entity holds its pre-submit values again.
 */
package com.weldeno.view.usercenter.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.base.BaseFragment;
import com.weldeno.view.usercenter.UserCenter;

/**
 * 完善资料
 */
public class PerfectInfo extends BaseFragment implements OnClickListener {

	/**
	 * Context for every widget, toast, progress dialog and message box created here; it is kept so
	 * the callbacks can reach it after the request returns.
	 */
	private Activity activity;

	/**
	 * qq输入框
	 */
	private EditText qqEdit;
	/**
	 * email输入框
	 */
	private EditText emailEdit;
	/**
	 * name输入框
	 */
	private EditText nameEdit;
	/**
	 * 身份证号输入框
	 */
	private EditText idCardEdit;
	/**
	 * 已绑定的项的个数
	 */
	private int bindNum = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be assigned before initView runs, because initView passes it to every view
		// constructor.
		activity = getActivity();
		return initView();
	}

	
	@Override
	public void onClick(View v) {
		// Only a view with id 500 is handled; a click with any other id matches no case and does
		// nothing.
		switch (v.getId()) {
		// 确认提交
		case 500:
			// A field is checked only when it is non-empty, so blank fields always pass. The
			// checks run QQ, email, name, then ID card, and the first rejection shows its toast
			// and sends nothing. For example, an empty QQ skips the QQ check, and an email that
			// matchEmail rejects stops at the email toast.
			if (!ValidateUtilImpl.isEmpty(qqEdit.getText().toString()) && !ValidateUtilImpl.matchQQ(qqEdit.getText().toString())) {
				Toast.makeText(activity, "请输入正确QQ号码！", Toast.LENGTH_SHORT).show();
			} else if(!ValidateUtilImpl.isEmpty(emailEdit.getText().toString()) && !ValidateUtilImpl.matchEmail(emailEdit.getText().toString())) {
				Toast.makeText(activity, "请输入正确的邮箱！", Toast.LENGTH_SHORT).show();
			} else if(!ValidateUtilImpl.isEmpty(nameEdit.getText().toString()) && !ValidateUtilImpl.matchChineseName(nameEdit.getText().toString())) {
				Toast.makeText(activity, "请输入正确姓名信息！", Toast.LENGTH_SHORT).show();
			} else if(!ValidateUtilImpl.isEmpty(idCardEdit.getText().toString()) && !ValidateUtilImpl.matchIdCard(idCardEdit.getText().toString())) {
				Toast.makeText(activity, "请输入正确身份证号码信息！", Toast.LENGTH_SHORT).show();
			} else {
				// The entity is overwritten before the request is sent, so UserInfoUpdate is
				// expected to read the new values from it. Empty fields are stored as "".
				// 请求失败时还原为原来已保存的资料
				final String[] saved = { WELDENOInstace.uEntity.QQ, WELDENOInstace.uEntity.Email, WELDENOInstace.uEntity.RealName, WELDENOInstace.uEntity.IDNum };
				// Disabled, prefilled fields still hold their saved text, so writing all four back
				// leaves those entity fields unchanged and only the editable ones take new values.
				WELDENOInstace.uEntity.QQ = qqEdit.getText().toString();
				WELDENOInstace.uEntity.Email = emailEdit.getText().toString();
				WELDENOInstace.uEntity.RealName = nameEdit.getText().toString();
				WELDENOInstace.uEntity.IDNum = idCardEdit.getText().toString();
				// ProgressDialog.show builds and displays the dialog in one call; both callbacks
				// below cancel it before showing any result.
				final Dialog progressDialog = ProgressDialog.show(activity, "提示", "正在与服务器通信...");
				UserHttpBiz.UserInfoUpdate(new HttpDataCallBack() {
					
					@Override
					public void HttpSuccess(String _result) {
						progressDialog.cancel();
						// Integer.valueOf gives an Integer that is unboxed for the comparison with
						// 1, so this compares values; only a result that parses to exactly 1
						// counts as success.
						if(Integer.valueOf(_result) == 1) {
							// On success this path opens a message box tied to UserCenter.class
							// and keeps the new values in the entity.
							CommonControl.MsgBoxShowOpen("成功", "恭喜您,完善资料操作成功!", activity,UserCenter.class);
						} else {
							// Any non-1 result puts back the four fields as they were before
							// this submit.
							restore(saved);
							CommonControl.MsgBoxShow("失败", "原因：用户信息丢失!", activity);
						}
					}
					
					@Override
					public void HttpFail(int ErrCode) {
						progressDialog.cancel();
						// A transport failure also rolls the entity back before ErrCode is handed
						// to ServerTranError, so the entity never keeps values the server did not
						// confirm.
						restore(saved);
						CommonControl.ServerTranError(ErrCode, activity, false);
					}
				});
			}
			break;
		}
	}

	/** 资料未保存时，把用户实体的四项还原为提交前的值 */
	private static void restore(String[] saved) {
		// The indexes follow the snapshot order built at submit time: 0 QQ, 1 Email, 2 RealName, 3
		// IDNum. Reordering one side without the other would write values into the wrong fields of
		// the shared entity.
		WELDENOInstace.uEntity.QQ = saved[0];
		WELDENOInstace.uEntity.Email = saved[1];
		WELDENOInstace.uEntity.RealName = saved[2];
		WELDENOInstace.uEntity.IDNum = saved[3];
	}

	/**
	 * Builds the layout programmatically: a vertical LinearLayout holding four bordered
	 * RelativeLayout rows, each a label plus an edit, followed by a submit button. It reads
	 * uEntity's four fields with length(), so they must be non-null before this runs. It adds one
	 * to bindNum for each field that is already filled.
	 */
	private View initView() {

		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setId(700);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linearLayout_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The column is inset 20 dip on the left and right and 10 dip from the top; each row below
		// adds its own 15 dip top margin.
		linearLayout_params.setMargins(dip2px(20f), dip2px(10f), dip2px(20f),
				dip2px(0f));
		linearLayout.setLayoutParams(linearLayout_params);
		// 点击空白处隐藏软键盘
		linearLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Focus is checked first because the keyboard is hidden using the focused view's
				// window token; with no focused view that call would dereference null.
				if (getActivity().getCurrentFocus() != null) {
					im.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the touch unconsumed, so the touched children and the
				// normal event handling still receive it.
				return false;
			}
		});
		// 输入框 QQ
		final RelativeLayout qqRLayout = new RelativeLayout(activity);
		// Row, label and edit ids are set explicitly because RelativeLayout rules such as RIGHT_OF
		// find siblings by id.
		qqRLayout.setId(404);
		qqRLayout.setBackgroundDrawable(ViewEffectUtil
				.addInputBorder());
		LinearLayout.LayoutParams qqRLayout_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		qqRLayout_Params.setMargins(dip2px(0f), dip2px(15f), dip2px(0f),
				dip2px(0f));
		final TextView qqText = new TextView(activity);
		qqText.setId(405);
		qqText.setText("Q  Q号码：");
		qqText.setTextSize(14);
		qqText.setTextColor(Color.parseColor("#666666"));
		qqText.setPadding(dip2px(11f), dip2px(10f), dip2px(0f), dip2px(0f));
		RelativeLayout.LayoutParams qqText_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40f));
		qqEdit = new EditText(activity);
		qqEdit.setId(403);
		qqEdit.setSingleLine(true);
		qqEdit.setTextSize(14);
		// The phone input class brings up a numeric keypad, which suits the digit-only QQ number.
		qqEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		qqEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		qqEdit.setTextColor(Color.parseColor("#666666"));
		qqEdit.setHint("请输入QQ号码");
		// A saved QQ prefills the edit and disables it so it cannot be changed, and it counts
		// toward bindNum.
		if(WELDENOInstace.uEntity.QQ.length() > 0) {
			qqEdit.setText(WELDENOInstace.uEntity.QQ);
			qqEdit.setEnabled(false);
			bindNum ++ ;
		}
		// Caps typed input at 15 characters. The other edits are capped at 20 for email, 10 for
		// name and 18 for ID card.
		qqEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		qqEdit.setBackgroundDrawable(null);
		qqEdit.setPadding(dip2px(0f), dip2px(0f), dip2px(0f), dip2px(0f));
		RelativeLayout.LayoutParams qqEdit_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40f));
		// Places the edit to the right of the label by id, whatever order the two are added in
		// below.
		qqEdit_params.addRule(RelativeLayout.RIGHT_OF, qqText.getId());
		TextView starIconText = new TextView(activity);
		starIconText.setId(1102);
		starIconText.setText("*");
		starIconText.setTextSize(14);
		starIconText.setTextColor(Color.RED);
		starIconText.setPadding(dip2px(10f), dip2px(10f), dip2px(10f), dip2px(0f));
		RelativeLayout.LayoutParams starIconText_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// ALIGN_PARENT_RIGHT is a yes/no rule, so any non-zero anchor, here the row id 404, means
		// true and pins the red star to the row's right edge.
		starIconText_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, qqRLayout.getId());
		
		// The edit is added before its label; RelativeLayout resolves RIGHT_OF at layout time, so
		// this order does not affect where they are placed.
		qqRLayout.addView(qqEdit, qqEdit_params);
		qqRLayout.addView(qqText, qqText_params);
		qqRLayout.addView(starIconText, starIconText_params);
		// 输入框 邮箱
		final RelativeLayout emailRLayout = new RelativeLayout(activity);
		emailRLayout.setId(406);
		emailRLayout.setBackgroundDrawable(ViewEffectUtil
				.addInputBorder());
		LinearLayout.LayoutParams emailRLayout_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		emailRLayout_Params.setMargins(dip2px(0f), dip2px(15f), dip2px(0f),
				dip2px(0f));
		final TextView emailText = new TextView(activity);
		emailText.setId(408);
		emailText.setText("电子邮箱：");
		emailText.setTextSize(14);
		emailText.setTextColor(Color.parseColor("#666666"));
		emailText.setPadding(dip2px(10f), dip2px(10f), dip2px(0f), dip2px(0f));
		LinearLayout.LayoutParams emailText_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40f));
		emailEdit = new EditText(activity);
		emailEdit.setId(407);
		emailEdit.setSingleLine(true);
		emailEdit.setTextSize(14);
		emailEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		emailEdit.setTextColor(Color.parseColor("#666666"));
		emailEdit.setHint("请输入电子邮箱");
		// Same prefill-and-lock rule as the QQ row: a non-empty saved email fills and disables the
		// edit and adds one to bindNum.
		if(WELDENOInstace.uEntity.Email.length() > 0) {
			emailEdit.setText(WELDENOInstace.uEntity.Email);
			emailEdit.setEnabled(false);
			bindNum ++ ;
		}
		emailEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		emailEdit.setPadding(dip2px(0f), dip2px(0f), dip2px(0f), dip2px(0f));
		emailEdit.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams emailEdit_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40f));
		// The email label uses LinearLayout params inside a RelativeLayout, but the edit's
		// RIGHT_OF rule still anchors on the label's id 408.
		emailEdit_params.addRule(RelativeLayout.RIGHT_OF, emailText.getId());
		TextView emailXing = new TextView(activity);
		emailXing.setId(1103);
		RelativeLayout.LayoutParams emailXing_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		emailXing_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, emailRLayout.getId());
		
		emailRLayout.addView(emailEdit, emailEdit_params);
		emailRLayout.addView(emailText, emailText_params);
		// 输入框 真实姓名
		final RelativeLayout nameRelativeLayout = new RelativeLayout(activity);
		nameRelativeLayout.setId(412);
		nameRelativeLayout.setBackgroundDrawable(ViewEffectUtil
				.addInputBorder());
		LinearLayout.LayoutParams nameRelativeLayout_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameRelativeLayout_Params.setMargins(dip2px(0f), dip2px(15f), dip2px(0f),
				dip2px(0f));
		final TextView nameText = new TextView(activity);
		nameText.setId(415);
		nameText.setText("姓        名：");
		nameText.setTextSize(14);
		nameText.setTextColor(Color.parseColor("#666666"));
		nameText.setPadding(dip2px(10f), dip2px(10f), dip2px(0f), dip2px(0f));
		RelativeLayout.LayoutParams nameText_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40f));
		nameEdit = new EditText(activity);
		nameEdit.setId(413);
		nameEdit.setSingleLine(true);
		nameEdit.setTextSize(14);
		nameEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		nameEdit.setTextColor(Color.parseColor("#666666"));
		nameEdit.setHint("请输入姓名");
		// A non-empty saved real name is shown read-only and counted toward bindNum, just like the
		// other rows.
		if(WELDENOInstace.uEntity.RealName.length() > 0) {
			nameEdit.setText(WELDENOInstace.uEntity.RealName);
			nameEdit.setEnabled(false);
			bindNum ++ ;
		}
		nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		nameEdit.setPadding(dip2px(0f), dip2px(0f), dip2px(0f), dip2px(0f));
		nameEdit.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams nameEdit_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40f));
		nameEdit_params.addRule(RelativeLayout.RIGHT_OF, nameText.getId());
		TextView nameXing = new TextView(activity);
		nameXing.setId(1105);
		nameXing.setText("*");
		nameXing.setTextSize(14);
		nameXing.setTextColor(Color.RED);
		nameXing.setPadding(dip2px(10f), dip2px(10f), dip2px(10f), dip2px(0f));
		RelativeLayout.LayoutParams nameXing_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		nameXing_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, nameRelativeLayout.getId());
		
		nameRelativeLayout.addView(nameEdit, nameEdit_params);
		nameRelativeLayout.addView(nameText, nameText_params);
		// 输入框 身份证
		final RelativeLayout idCardRelativeLayout = new RelativeLayout(activity);
		idCardRelativeLayout.setId(416);
		idCardRelativeLayout.setBackgroundDrawable(ViewEffectUtil
				.addInputBorder());
		LinearLayout.LayoutParams idCardRelativeLayout_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		idCardRelativeLayout_Params.setMargins(dip2px(0f), dip2px(15f), dip2px(0f),
				dip2px(0f));
		final TextView idCardText = new TextView(activity);
		idCardText.setId(418);
		idCardText.setText("身份证号：");
		idCardText.setTextSize(14);
		idCardText.setTextColor(Color.parseColor("#666666"));
		idCardText.setPadding(dip2px(10f), dip2px(10f), dip2px(0f), dip2px(0f));
		RelativeLayout.LayoutParams idCardText_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40f));
		idCardEdit = new EditText(activity);
		idCardEdit.setId(417);
		idCardEdit.setSingleLine(true);
		idCardEdit.setTextSize(14);
		idCardEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
		idCardEdit.setTextColor(Color.parseColor("#666666"));
		idCardEdit.setHint("请输入身份证号码");
		// A non-empty saved ID card number is shown read-only and counted, so after this check
		// bindNum ranges from 0 to 4.
		if(WELDENOInstace.uEntity.IDNum.length() > 0) {
			idCardEdit.setText(WELDENOInstace.uEntity.IDNum);
			idCardEdit.setEnabled(false);
			bindNum ++ ;
		}
		idCardEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		idCardEdit.setPadding(dip2px(0f), dip2px(0f), dip2px(0f), dip2px(0f));
		idCardEdit.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams idCardEdit_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40f));
		idCardEdit_params.addRule(RelativeLayout.RIGHT_OF, idCardText.getId());
		TextView idCardXing = new TextView(activity);
		idCardXing.setId(1106);
		idCardXing.setText("*");
		idCardXing.setTextSize(14);
		idCardXing.setTextColor(Color.RED);
		idCardXing.setPadding(dip2px(10f), dip2px(10f), dip2px(10f), dip2px(0f));
		RelativeLayout.LayoutParams idCardXing_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		idCardXing_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, idCardRelativeLayout.getId());
		
		idCardRelativeLayout.addView(idCardEdit, idCardEdit_params);
		idCardRelativeLayout.addView(idCardText, idCardText_params);
		// 确认提交
		final Button submit = new Button(activity);
		submit.setId(419);
		submit.setBackgroundDrawable(ViewEffectUtil
				.addBtnBackgroundRound("#ff5000", false, 0));
		submit.setText("确认提交");
		// The button is disabled and its orange background swapped for grey only when all four
		// fields were prefilled. With bindNum at 3, for example, it stays enabled so the one
		// remaining field can be submitted.
		if(bindNum == 4) {
			submit.setEnabled(false);
			submit.setBackgroundDrawable(ViewEffectUtil
				.addBtnBackgroundRound("#969696", false, 0));
		}
		submit.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams submit_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		submit_Params.setMargins(dip2px(0f), dip2px(20f), dip2px(0f), 0);
		// Runs the same validation, snapshot and request sequence as the id-500 handler; only the
		// success message box differs.
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ValidateUtilImpl.isEmpty(qqEdit.getText().toString()) && !ValidateUtilImpl.matchQQ(qqEdit.getText().toString())) {
					Toast.makeText(activity, "请输入正确QQ号码！", Toast.LENGTH_SHORT).show();
				} else if(!ValidateUtilImpl.isEmpty(emailEdit.getText().toString()) && !ValidateUtilImpl.matchEmail(emailEdit.getText().toString())) {
					Toast.makeText(activity, "请输入正确的邮箱！", Toast.LENGTH_SHORT).show();
				} else if(!ValidateUtilImpl.isEmpty(nameEdit.getText().toString()) && !ValidateUtilImpl.matchChineseName(nameEdit.getText().toString())) {
					Toast.makeText(activity, "请输入正确姓名信息！", Toast.LENGTH_SHORT).show();
				} else if(!ValidateUtilImpl.isEmpty(idCardEdit.getText().toString()) && !ValidateUtilImpl.matchIdCard(idCardEdit.getText().toString())) {
					Toast.makeText(activity, "请输入正确身份证号码信息！", Toast.LENGTH_SHORT).show();
				} else {
					// 请求失败时还原为原来已保存的资料
					final String[] saved = { WELDENOInstace.uEntity.QQ, WELDENOInstace.uEntity.Email, WELDENOInstace.uEntity.RealName, WELDENOInstace.uEntity.IDNum };
					WELDENOInstace.uEntity.QQ = qqEdit.getText().toString();
					WELDENOInstace.uEntity.Email = emailEdit.getText().toString();
					WELDENOInstace.uEntity.RealName = nameEdit.getText().toString();
					WELDENOInstace.uEntity.IDNum = idCardEdit.getText().toString();
					final Dialog progressDialog = ProgressDialog.show(activity, "提示", "正在与服务器通信...");
					UserHttpBiz.UserInfoUpdate(new HttpDataCallBack() {
						
						@Override
						public void HttpSuccess(String _result) {
							progressDialog.cancel();
							if(Integer.valueOf(_result) == 1) {
								// MsgBoxShowFinish is used here, where the id-500 handler uses
								// MsgBoxShowOpen with UserCenter.class.
								CommonControl.MsgBoxShowFinish("成功", "恭喜您,完善资料操作成功!", activity);
							} else {
								// A failed update puts back the four entity fields as they were
								// before this submit.
								restore(saved);
								CommonControl.MsgBoxShow("失败", "原因：用户信息丢失!", activity);
							}
						}
						
						@Override
						public void HttpFail(int ErrCode) {
							progressDialog.cancel();
							// Rolls the entity back first, so a failed request leaves it holding
							// what it held when the button was pressed.
							restore(saved);
							CommonControl.ServerTranError(ErrCode, activity, false);
						}
					});
				}
			}
		});

		// The rows appear top to bottom in the order they are added: QQ, email, name, ID card,
		// then the submit button.
		linearLayout.addView(qqRLayout, qqRLayout_Params);
		linearLayout.addView(emailRLayout, emailRLayout_Params);
		linearLayout.addView(nameRelativeLayout, nameRelativeLayout_Params);
		linearLayout.addView(idCardRelativeLayout, idCardRelativeLayout_Params);
		linearLayout.addView(submit, submit_Params);

		// The returned root becomes the fragment's view in onCreateView; its touch listener hides
		// the soft keyboard when the blank area is tapped.
		return linearLayout;
	}
}
