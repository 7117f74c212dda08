/*
 * Lets a user set a new password by answering their security question. onCreateView builds the
 * form in code: the question, an answer field, new and confirm password fields and a submit
 * button. It then appends the form to the scroll view produced by PwdForUserCenterFragment. On
 * submit the inputs are checked in a fixed order and the new password is hashed with
 * CommonUntilImpl.GetMD5Code. User name, question type, answer and hash then go to
 * UserHttpBiz.QuesPassUpdate while a progress dialog shows. A reply whose first field is 1 stores
 * the hash in WELDENOInstace.uEntity and saves it through DBUtilImpl; any other reply shows the
 * server's reason.
 */
package com.weldeno.view.usercenter.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.base.PwdForUserCenterFragment;

/**
 * 找回密码的密保问题版
 *
 */
public class FindPwdForQuestion extends PwdForUserCenterFragment
{
	/**
	 * The three inputs are fields so the submit listener can read them at click time; they are
	 * assigned in onCreateView and are null before it runs.
	 */
	private EditText checkPwdEdit;//确认密码
	private EditText answerEdit;//找回密码答案
	private EditText newPwdEdit;//新密码
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		RelativeLayout findPwdLayout=new RelativeLayout(getActivity());
		findPwdLayout.setId(400);
		LinearLayout findPwdBodyLayout=new LinearLayout(getActivity());
		findPwdBodyLayout.setId(401);
		findPwdBodyLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams findPwdBodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

		TextView msgFindPwd = new TextView(getActivity());
		msgFindPwd.setId(415);
		msgFindPwd.setText("密保问题找回密码");
		msgFindPwd.setTextSize(17);
		msgFindPwd.setTextColor(Color.BLACK);
		TextPaint tp = msgFindPwd.getPaint();
		tp.setFakeBoldText(true);
		LinearLayout.LayoutParams msgFindPwdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout bindPhone = new RelativeLayout(getActivity());
		bindPhone.setId(416);
		RelativeLayout.LayoutParams bindPhoneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView bindPhoneText = new TextView(getActivity());
		bindPhoneText.setId(417);
		bindPhoneText.setText("问题：");
		bindPhoneText.setTextColor(Color.parseColor("#666666"));
		RelativeLayout.LayoutParams bindPhoneTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		bindPhoneTextParams.setMargins(0, dip2px(20), 0, 0);
		bindPhone.addView(bindPhoneText, bindPhoneTextParams);

		TextView bindPhoneNum = new TextView(getActivity());
		bindPhoneNum.setId(418);
		//显示用户的密保问题，未设置时显示第一个问题
		if (WELDENOInstace.uEntity.QuesType != null && WELDENOInstace.uEntity.QuesType.length() >0)
		{
			// QuesType holds a one-based number as text, so "2" shows index 1 of the question
			// list; non-numeric text throws NumberFormatException, and 0 or a value past the list
			// end throws on get.
			int QuesType=Integer.valueOf(WELDENOInstace.uEntity.QuesType);
			bindPhoneNum.setText(CommonControl.GetQuesList().get(QuesType-1));
		}
		else
		{
			bindPhoneNum.setText(CommonControl.GetQuesList().get(0));
		}
		bindPhoneNum.setTextColor(Color.parseColor("#666666"));
		RelativeLayout.LayoutParams bindPhoneNumParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// RIGHT_OF places the question text directly after the "问题：" label on the same line, which
		// relies on the label's id having been set before this rule is built.
		bindPhoneNumParams.addRule(RelativeLayout.RIGHT_OF,bindPhoneText.getId());
		bindPhoneNumParams.setMargins(0, dip2px(20), 0, 0);
		bindPhone.addView(bindPhoneNum, bindPhoneNumParams);

		RelativeLayout useTip = new RelativeLayout(getActivity());
		useTip.setId(445);
		useTip.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#FFFFFF", true, 12, "#3baa24"));
		RelativeLayout.LayoutParams useTipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		useTipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,bindPhone.getId());
		useTipParams.setMargins(dip2px(12), dip2px(13), 0, 0);

		// Each input row stacks an EditText and a label TextView of the same 40-unit height in a
		// FrameLayout; the label is added second, so it draws over the field's left side, and the
		// field's 80-unit left padding keeps typed text clear of it.
		FrameLayout answerFrameLayout = new FrameLayout(getActivity());
		answerFrameLayout.setId(404);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, dip2px(15), 0, dip2px(0));
		answerEdit = new EditText(getActivity());
		answerEdit.setId(403);
		answerEdit.setSingleLine(true);
		answerEdit.setTextSize(14);
		answerEdit.setHint("1-5个中文或1-10个英文");
		answerEdit.setTextColor(Color.parseColor("#666666"));
		answerEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		answerEdit.setPadding(dip2px(80), dip2px(0), dip2px(0), dip2px(0));
		answerEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams answerEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(40));

		TextView answerText = new TextView(getActivity());
		answerText.setId(405);
		answerText.setText("答        案：");
		answerText.setTextSize(14);
		answerText.setTextColor(Color.parseColor("#666666"));
		answerText.setPadding(dip2px(10), dip2px(10), dip2px(0), dip2px(0));
		LinearLayout.LayoutParams answerTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(40));

		answerFrameLayout.addView(answerEdit, answerEditParams);
		answerFrameLayout.addView(answerText, answerTextParams);

		FrameLayout newPwdFrameLayout = new FrameLayout(getActivity());
		newPwdFrameLayout.setId(408);
		LinearLayout.LayoutParams newlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		newlayoutParams.setMargins(0, dip2px(5), 0, dip2px(5));
		newPwdEdit = new EditText(getActivity());
		newPwdEdit.setId(409);
		newPwdEdit.setSingleLine(true);
		newPwdEdit.setTextSize(14);
		// The password variation masks the typed characters; the confirm field below uses the same
		// input type.
		newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEdit.setHint("请输入新密码");
		newPwdEdit.setTextColor(Color.parseColor("#666666"));
		newPwdEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		newPwdEdit.setPadding(dip2px(80), dip2px(0), dip2px(0), dip2px(0));
		newPwdEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams newPwdEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(40));

		TextView newPwdText = new TextView(getActivity());
		newPwdText.setId(410);
		newPwdText.setText("新  密  码：");
		newPwdText.setTextSize(14);
		newPwdText.setTextColor(Color.parseColor("#666666"));
		newPwdText.setPadding(dip2px(10), dip2px(10), dip2px(0), dip2px(0));
		LinearLayout.LayoutParams newPwdTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(40));

		newPwdFrameLayout.addView(newPwdEdit, newPwdEditParams);
		newPwdFrameLayout.addView(newPwdText, newPwdTextParams);

		FrameLayout checkPwdFrameLayout = new FrameLayout(getActivity());
		checkPwdFrameLayout.setId(411);
		LinearLayout.LayoutParams checklayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		checklayoutParams.setMargins(0, dip2px(0), 0, dip2px(20));
		checkPwdEdit = new EditText(getActivity());
		checkPwdEdit.setId(412);
		checkPwdEdit.setSingleLine(true);
		checkPwdEdit.setTextSize(14);
		checkPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		checkPwdEdit.setHint("请再次输入密码，与新密码一致");
		checkPwdEdit.setTextColor(Color.parseColor("#c0c0c0"));
		checkPwdEdit.setHintTextColor(Color.parseColor("#D1D1D1"));
		checkPwdEdit.setPadding(dip2px(80), dip2px(0), dip2px(0), dip2px(0));
		checkPwdEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LinearLayout.LayoutParams checkPwdEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(40));

		TextView checkPwdText = new TextView(getActivity());
		checkPwdText.setId(413);
		checkPwdText.setText("确认密码：");
		checkPwdText.setTextSize(14);
		checkPwdText.setTextColor(Color.parseColor("#666666"));
		checkPwdText.setPadding(dip2px(10), dip2px(10), dip2px(0), dip2px(0));
		LinearLayout.LayoutParams checkPwdTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(40));

		checkPwdFrameLayout.addView(checkPwdEdit, checkPwdEditParams);
		checkPwdFrameLayout.addView(checkPwdText, checkPwdTextParams);

		Button submit = new Button(getActivity());
		submit.setId(414);
		submit.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound
				("#ff5000", false, 0, null));
		submit.setText("确认提交");
		submit.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		//提交按钮监听
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String answer = answerEdit.getText().toString();
				String newpwd = newPwdEdit.getText().toString();
				String checkPwd = checkPwdEdit.getText().toString();
				// The checks run in this order, and only the first failing one shows a toast; the
				// request is sent only when all of them pass. Example: a valid answer, new
				// password abc123 and confirmation abc124 get past the first five checks and stop
				// at "两次密码不一样！".
				if (answer==null||answer.equals("")){
					Toast.makeText(getActivity(), "答案不能为空！", Toast.LENGTH_SHORT).show();
				} else if(!ValidateUtilImpl.matchSecretQuestion(answer)) {
					Toast.makeText(getActivity(), "答案格式不正确！", Toast.LENGTH_SHORT).show();
				} else if(newpwd==null||newpwd.equals("")) {
					Toast.makeText(getActivity(), "新密码不能为空！", Toast.LENGTH_SHORT).show();
				} else if(!ValidateUtilImpl.matchPWD(newpwd)) {
					Toast.makeText(getActivity(), "新密码长度为6-18位！", Toast.LENGTH_SHORT).show();
				} else  if(checkPwd==null||checkPwd.equals("")) {
					Toast.makeText(getActivity(), "确认密码不能为空！", Toast.LENGTH_SHORT).show();
				} else if(!newpwd.equals(checkPwd)) {
					Toast.makeText(getActivity(), "两次密码不一样！", Toast.LENGTH_SHORT).show();
				} else {
					// Only this hash is sent to the server and later stored on the entity; the
					// plain text is not kept.
					String PassWord = CommonUntilImpl.GetMD5Code(newpwd);
					// The progress dialog stays up while the request runs, and each callback below
					// closes it.
					final Dialog progressDialog = ProgressDialog.show(getActivity(), "提示", "正在与服务器通信...");
					// The question type goes out as the stored text, without the parsing used for
					// display above.
					UserHttpBiz.QuesPassUpdate(WELDENOInstace.uEntity.UserName, WELDENOInstace.uEntity.QuesType, answer, PassWord, new HttpDataCallBack()
					{
						@Override
						public void HttpSuccess(String _result)
						{
							// The dialog is cancelled before the reply is inspected, so it closes
							// whatever the reply contains.
							progressDialog.cancel();
							// split takes a regular expression, so the bar must be escaped. A
							// reply of 1|... counts as success; 0|答案错误 shows "原因：答案错误!".
							String[] returnInfo = _result.split("\\|");
							if (returnInfo != null && returnInfo.length >0)
							{
								if ("1".equals(returnInfo[0]))
								{
									// The in-memory entity is updated first so that UpdateUser
									// writes the new hash to the local database.
									WELDENOInstace.uEntity.PassWord = PassWord;
									new DBUtilImpl(getActivity()).UpdateUser(WELDENOInstace.uEntity, true);
									CommonControl.MsgBoxShowFinish("成功", "恭喜您,找回密码操作成功!", getActivity());
								}
								else
								{
									// A failure reply must carry a reason after the bar; a reply
									// such as "0" with no bar has no index 1 and throws
									// ArrayIndexOutOfBoundsException.
									CommonControl.MsgBoxShow("失败", "原因：" +returnInfo[1]+ "!", getActivity());
								}
							}
						}
						@Override
						public void HttpFail(int ErrCode)
						{
							// On a transport failure the dialog is also cancelled, and the error
							// code is handed to CommonControl.ServerTranError to report.
							progressDialog.cancel();
							CommonControl.ServerTranError(ErrCode, getActivity(),false);
						}
					});
				}
			}
		});

		// The order of these addView calls sets the top-to-bottom order of the form.
		findPwdBodyLayout.addView(msgFindPwd, msgFindPwdParams);
		findPwdBodyLayout.addView(bindPhone, bindPhoneParams);
		findPwdBodyLayout.addView(answerFrameLayout, layoutParams);
		findPwdBodyLayout.addView(newPwdFrameLayout, newlayoutParams);
		findPwdBodyLayout.addView(checkPwdFrameLayout, checklayoutParams);
		findPwdBodyLayout.addView(submit, submitParams);
		findPwdLayout.addView(findPwdBodyLayout, findPwdBodyParams);
		// The base fragment's view must be a ScrollView holding a LinearLayout with id 203; any
		// other type throws ClassCastException, and a missing child makes addView throw
		// NullPointerException.
		ScrollView scrollView=(ScrollView)super.onCreateView(inflater, container,savedInstanceState);
		LinearLayout layout=(LinearLayout)scrollView.findViewById(203);
		layout.addView(findPwdLayout);
		return scrollView;
	}

}
