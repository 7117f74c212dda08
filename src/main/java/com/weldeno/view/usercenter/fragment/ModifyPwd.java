/*
 * Builds, in code, a change-password screen for the user center: three masked password fields,
 * each with a label drawn over it, and a submit button. All of it is placed inside the scrolling
 * layout that the parent fragment's onCreateView returns. On submit, the click listener checks the
 * inputs in a fixed order and shows one toast for the first failure. Otherwise it MD5-hashes the
 * old and new passwords, shows a progress dialog and calls UserHttpBiz.UserPassUpdate. The
 * callback closes the dialog and either reports the server's refusal or stores the new hash in
 * WELDENOInstace.uEntity, saves it through DBUtilImpl and shows a success message.
 */
package com.weldeno.view.usercenter.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
 * 功能：用户中心-修改密码页面
 */
public class ModifyPwd extends PwdForUserCenterFragment {

    /**
     * Kept as fields, not locals, because the submit listener reads their text when clicked, after
     * onCreateView has returned; they are reassigned each time the view is created.
     */
    private EditText curragePwdEdit,newPwdEdit,checkPwdEdit;
    /**
     * Builds the form and wires its listeners first, then asks the superclass for its view and
     * nests the finished form inside it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /**
         * 绘制界面
         */
        RelativeLayout modifyPwdLayout = new RelativeLayout(this.getActivity());
        // Hard-coded ids; none of the form's ids equals 203, the id this method later looks up in
        // the superclass view.
        modifyPwdLayout.setId(300);

        LinearLayout modifyPwdBodyLayout = new LinearLayout(getActivity());
        modifyPwdBodyLayout.setId(301);
        modifyPwdBodyLayout.setOrientation(LinearLayout.VERTICAL);
        // Match-parent in both directions lets the body fill the RelativeLayout that hosts it.
        LinearLayout.LayoutParams modifyPwdBodyParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Touching the form outside a field closes the soft keyboard; returning false leaves the
        // event unconsumed, so it still passes on to other handlers.
        modifyPwdLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // 隐藏输入键盘
                InputMethodManager inputMethodManager= (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // No view has focus until one is touched or focused, so without this check
                // getCurrentFocus() would be dereferenced as null.
                if(getActivity().getCurrentFocus()!=null)
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                return false;
            }
        });

        // ########当前密码
        FrameLayout curragePwdFrameLayout = new FrameLayout(getActivity());
        curragePwdFrameLayout.setId(304);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        curragePwdEdit = new EditText(getActivity());
        curragePwdEdit.setId(303);
        curragePwdEdit.setSingleLine(true);
        // Combining the text class with the password variation masks the typed characters.
        curragePwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        curragePwdEdit.setTextSize(14);
        curragePwdEdit.setTextColor(Color.parseColor("#c0c0c0"));
        // The 80dp left padding keeps typed text to the right of the label, which is stacked over
        // the same area of the FrameLayout.
        curragePwdEdit.setPadding(dip2px( 80f),dip2px(0f),dip2px(0f),dip2px(0f));
        curragePwdEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
        LinearLayout.LayoutParams curragePwdEditParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40f));

        TextView curragePwdText = new TextView(getActivity());
        curragePwdText.setId(305);
        curragePwdText.setText("当前密码：");
        curragePwdText.setTextColor(Color.parseColor("#666666"));
        curragePwdText.setTextSize(14);
        curragePwdText.setPadding(dip2px(10f),dip2px(10f),dip2px(0f),dip2px(0f));
        LinearLayout.LayoutParams curragePwdTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40f));

        // Order matters: a FrameLayout draws later children on top, so the label added second
        // stays visible over the input's left edge.
        curragePwdFrameLayout.addView(curragePwdEdit, curragePwdEditParams);
        curragePwdFrameLayout.addView(curragePwdText, curragePwdTextParams);

        // #########新密码
        FrameLayout newPwdFrameLayout = new FrameLayout(getActivity());
        newPwdFrameLayout.setId(308);
        LinearLayout.LayoutParams newlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the middle row gets top and bottom margins, which puts 15dp between it and each
        // neighbouring row; the confirm row then adds 20dp below itself before the button.
        newlayoutParams.setMargins(0, dip2px(15f),0, dip2px(15f));

        newPwdEdit = new EditText(getActivity());
        newPwdEdit.setId(309);
        newPwdEdit.setSingleLine(true);
        newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdEdit.setTextSize(14);
        newPwdEdit.setTextColor(Color.parseColor("#c0c0c0"));
        newPwdEdit.setPadding(dip2px( 80f),dip2px(0f),dip2px(0f),dip2px(0f));
        newPwdEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
        LinearLayout.LayoutParams newPwdEditParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40f));

        TextView newPwdText = new TextView(getActivity());
        newPwdText.setId(310);
        newPwdText.setTextColor(Color.BLACK);
        newPwdText.setText("新  密  码：");
        newPwdText.setTextSize(14);
        newPwdText.setTextColor(Color.parseColor("#666666"));
        newPwdText.setPadding(dip2px(10f),dip2px(10f),dip2px(0f),dip2px(0f));
        LinearLayout.LayoutParams newPwdTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40f));

        newPwdFrameLayout.addView(newPwdEdit, newPwdEditParams);
        newPwdFrameLayout.addView(newPwdText, newPwdTextParams);

        // #########确认密码
        FrameLayout checkPwdFrameLayout = new FrameLayout(getActivity());
        checkPwdFrameLayout.setId(311);
        LinearLayout.LayoutParams checklayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        checklayoutParams.setMargins(0, dip2px(0f),0, dip2px(20f));

        checkPwdEdit = new EditText(getActivity());
        checkPwdEdit.setId(312);
        checkPwdEdit.setSingleLine(true);
        checkPwdEdit.setTextSize(14);
        checkPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        checkPwdEdit.setTextColor(Color.parseColor("#c0c0c0"));
        checkPwdEdit.setPadding(dip2px( 80f),dip2px(0f),dip2px(0f),dip2px(0f));
        checkPwdEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
        LinearLayout.LayoutParams checkPwdEditParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40f));

        TextView checkPwdText = new TextView(getActivity());
        checkPwdText.setId(313);
        checkPwdText.setTextColor(Color.BLACK);
        checkPwdText.setText("确认密码：");
        checkPwdText.setTextSize(14);
        checkPwdText.setTextColor(Color.parseColor("#666666"));
        checkPwdText.setPadding(dip2px(10f),dip2px(10f),dip2px(0f),dip2px(0f));
        LinearLayout.LayoutParams checkPwdTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40f));

        checkPwdFrameLayout.addView(checkPwdEdit, checkPwdEditParams);
        checkPwdFrameLayout.addView(checkPwdText, checkPwdTextParams);

        //########填写信息完毕后,点击按钮
        Button submit = new Button(getActivity());
        submit.setId(314);
        submit.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#ff5000", false, 0, null));
        submit.setText("确认提交");
        submit.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Text is read at click time, so it reflects what the user typed after the view
                // was built.
                String oldPass=curragePwdEdit.getText().toString();
                String newPass=newPwdEdit.getText().toString();
                String confirmPass=checkPwdEdit.getText().toString();
                // 0 means every check passed; 1 to 6 name the first failing check in the chain
                // below.
                int result = 0;

                // The else-if chain stops at the first failure, so one click shows at most one
                // toast. The confirm field is not run through matchPWD itself, because it must
                // equal newPass, which already passed. Example: a valid current password with an
                // empty new password gives 3 whatever the confirm field holds.
                if (ValidateUtilImpl.isEmpty(oldPass))
                    result = 1;
                else if (!ValidateUtilImpl.matchPWD(oldPass))
                    result = 2;
                else if (ValidateUtilImpl.isEmpty(newPass))
                    result = 3;
                else if (!ValidateUtilImpl.matchPWD(newPass))
                    result = 4;
                else if (ValidateUtilImpl.isEmpty(confirmPass))
                    result = 5;
                else if (!newPass.equals(confirmPass))
                    result = 6;

                // Each nonzero code maps to its own toast; codes 2 and 4 report a failed matchPWD
                // with a 6 to 18 character length message.
                switch (result)
                {
                    case 1:
                        Toast.makeText(getActivity(), "当前密码不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getActivity(), "当前密码长度为6-18位！", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getActivity(), "新密码不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(getActivity(), "新密码长度为6-18位！", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(getActivity(), "确认密码不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        Toast.makeText(getActivity(), "两次密码不一样！", Toast.LENGTH_SHORT).show();
                        break;
                }

                // The request is sent only when no check failed; otherwise the toast is the whole
                // response to the click.
                if (result == 0)
                {
                    // Both passwords go to the server as the digests returned by GetMD5Code, not
                    // as typed text.
                    oldPass = CommonUntilImpl.GetMD5Code(oldPass);
                    // Final so the anonymous callback can read it; this same digest is later saved
                    // locally.
                    final String PassWord = CommonUntilImpl.GetMD5Code(newPass);
                    // Both callback methods cancel this dialog before showing their own message.
                    final Dialog progressDialog = ProgressDialog.show(getActivity(), "提示", "正在与服务器通信...");
                    UserHttpBiz.UserPassUpdate(oldPass, PassWord, new HttpDataCallBack() {

                        @Override
                        public void HttpSuccess(String _result) {
                            progressDialog.cancel();
                            // The response body is parsed as an integer; a body that is not a
                            // decimal integer makes Integer.valueOf throw NumberFormatException.
                            int SDKResult = Integer.valueOf(_result);
                            // 1 means success; -1 is reported as a wrong current password, and any
                            // other value, for example 0, as missing user information.
                            if (SDKResult != 1)
                                CommonControl.MsgBoxShow("操作失败", SDKResult == -1 ? "原因：旧密码输入错误!" : "原因：用户信息不存在!", getActivity());
                            else {
                                // Only on success is the cached user's password replaced with the
                                // new digest, and that same entity is then written to the local
                                // database so the stored copy matches what was sent.
                                WELDENOInstace.uEntity.PassWord = PassWord;
                                new DBUtilImpl(getActivity()).UpdateUser(WELDENOInstace.uEntity, true);
                                CommonControl.MsgBoxShowFinish("修改成功", "恭喜您,修改密码操作成功!", getActivity());
                            }
                        }

                        @Override
                        public void HttpFail(int ErrCode) {
                            // Transport failures pass the error code to ServerTranError, and the
                            // local user record is left unchanged.
                            progressDialog.cancel();
                            CommonControl.ServerTranError(ErrCode, getActivity(), false);
                        }
                    });
                }
            }
        });

        // Rows are added in display order: current password, new password, confirmation, then the
        // button.
        modifyPwdBodyLayout.addView(curragePwdFrameLayout,layoutParams);
        modifyPwdBodyLayout.addView(newPwdFrameLayout,newlayoutParams);
        modifyPwdBodyLayout.addView(checkPwdFrameLayout,checklayoutParams);
        modifyPwdBodyLayout.addView(submit, submitParams);


        modifyPwdLayout.addView(modifyPwdBodyLayout,modifyPwdBodyParams);

        /**
         * 获取父类整体layout,并将小控件添加进去
         */
        ScrollView scrollView = (ScrollView) super.onCreateView(inflater,
                container, savedInstanceState);

        // The superclass view must be a ScrollView that contains a LinearLayout with id 203;
        // otherwise the cast fails, or findViewById returns null and addView throws.
        LinearLayout layout = (LinearLayout) scrollView
                .findViewById(203);
        layout.addView(modifyPwdLayout);

        // The ScrollView, not modifyPwdLayout, is returned, so the parent's layout surrounds the
        // form.
        return scrollView;
    }

}
