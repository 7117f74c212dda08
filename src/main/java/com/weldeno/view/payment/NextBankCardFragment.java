/*
 * Builds a bank-card payment step entirely in code, with no layout XML. The screen shows the
 * amount with a toggle that reveals user and product details, the selected card's bank name and
 * last four digits, and inputs for the cardholder's name, ID number and bank-registered phone. The
 * Next button checks pEntity.Sign against GetNowSign(), validates the inputs in a fixed order,
 * copies them into PayActionControl.bEntity and sends PayHttpBiz.DebitPay. It then acts on the
 * "code|value" reply: it shows an error, queries the order result, or opens the SMS step.
 * PayActionControl.pEntity, PayActionControl.bEntity and WELDENOInstace.uEntity are read while the
 * view is built, so they must already be filled before onCreateView runs.
 */
package com.weldeno.view.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.PayActionControl;
import com.weldeno.biz.http.PayHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.base.PayFragment;

/**
 * 下一步  提交银行的信息
 *
 */
public class NextBankCardFragment extends PayFragment {
    /**
     * Created in onCreateView and pinned to the bottom of the root layout, outside the scrolling
     * form.
     */
    Button nextBtn;
    Button checkBtn;
    /**
     * True while the user and product details are collapsed; each tap on the expand icon flips it.
     */
    boolean flag = true;
    AlertDialog dialog;
    /**
     * Hold the inputs as read on the latest Next tap that passed the Sign check, before validation
     * runs.
     */
    public String name;
    public String idcard;
    public String phone;

    /**
     * Becomes true only after the server answers with code 2. From then on, a valid Next tap
     * reopens the SMS step instead of sending DebitPay again. It starts as false, so unboxing it
     * in the if never meets null.
     */
    private Boolean isHaveSMS = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every view gets an id so RelativeLayout rules such as BELOW and RIGHT_OF can refer to
     * siblings. The method returns backCardLayout, which holds the scroll view and the
     * bottom-aligned Next button as siblings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RelativeLayout backCardLayout=new RelativeLayout(getActivity());
        backCardLayout.setId(1300);
        backCardLayout.setPadding(0, 0,0, dip2px(10));

        final ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setId(1316);
        // Both the scroll view and the button are children of the same RelativeLayout, so they can
        // overlap. The 50dp bottom padding gives the end of the form room to scroll clear of the
        // button area.
        scrollView.setPadding(dip2px(0), dip2px(0), dip2px(0), dip2px(0+50));
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        LinearLayout topLinearLayout=new LinearLayout(getActivity());
        topLinearLayout.setId(1216);
        LinearLayout.LayoutParams topLayoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLayoutParams2.setMargins(dip2px(0), dip2px(0), dip2px(0), dip2px(40));
        scrollView.addView(topLinearLayout, topLayoutParams2);

        RelativeLayout bankLayout=new RelativeLayout(getActivity());
        bankLayout.setId(1307);
        RelativeLayout.LayoutParams bankParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Any touch on the form background hides the soft keyboard. The listener returns false so
        // the touch is not consumed and normal event handling still runs.
        bankLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //在触屏时触发此事件的方法
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(android.app.Activity.INPUT_METHOD_SERVICE);
                // The window token comes from the focused view; when nothing has focus, the
                // keyboard is not hidden.
                if (getActivity().getCurrentFocus() != null) {
                    im.hideSoftInputFromWindow(getActivity().getCurrentFocus().
                            getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }

        });


        RelativeLayout moneyRelativeLayout=new RelativeLayout(getActivity());
        moneyRelativeLayout.setId(1201);
        moneyRelativeLayout.setPadding(dip2px(5), dip2px(10), dip2px(0), dip2px(10));

        moneyRelativeLayout.setBackgroundColor(Color.parseColor("#edfbf2"));
        RelativeLayout.LayoutParams moneyLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moneyLayoutParams.setMargins(dip2px(20), dip2px(10), dip2px(20), dip2px(20));

        TextView moneyText=new TextView(getActivity());
        moneyText.setId(1302);
        // The amount is read once at build time, so a later change to pEntity does not update this
        // text.
        moneyText.setText(PayActionControl.pEntity.getMoney()+"元");
        moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(40));
        moneyText.setTextColor(Color.parseColor("#e94700"));
        RelativeLayout.LayoutParams moneytextParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout userRelativeLayout=new RelativeLayout(getActivity());
        userRelativeLayout.setId(1756);
        RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userParams.addRule(RelativeLayout.BELOW, moneyText.getId());
        moneyRelativeLayout.addView(userRelativeLayout, userParams);

        //user
        TextView userText=new TextView(getActivity());
        userText.setId(1757);
        userText.setVisibility(View.GONE);
        userText.setTextColor(Color.parseColor("#3baa24"));
        userText.setText("用户：");
        RelativeLayout.LayoutParams userTextParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userRelativeLayout.addView(userText, userTextParams);
        // The params object stays attached to the view, so margins set after addView still apply
        // at the next layout pass.
        userTextParams.setMargins(0, dip2px(10), 0, 0);

        TextView userName=new TextView(getActivity());
        userName.setId(1758);
        userName.setVisibility(View.GONE);
        userName.setText(WELDENOInstace.uEntity.UserName);
        userName.setTextColor(Color.parseColor("#3baa24"));
        RelativeLayout.LayoutParams userNameParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userNameParams.addRule(RelativeLayout.RIGHT_OF, userText.getId());
        userRelativeLayout.addView(userName, userNameParams);
        userNameParams.setMargins(0, dip2px(10), dip2px(10), 0);

        //merchant
        TextView productText=new TextView(getActivity());
        productText.setId(1759);
        productText.setVisibility(View.GONE);
        productText.setText("商品：");
        productText.setTextColor(Color.parseColor("#3baa24"));
        RelativeLayout.LayoutParams productTextParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        productTextParams.addRule(RelativeLayout.RIGHT_OF, userName.getId());
        userRelativeLayout.addView(productText, productTextParams);
        productTextParams.setMargins(0, dip2px(10), 0, 0);


        TextView productName=new TextView(getActivity());
        productName.setId(1760);
        productName.setVisibility(View.GONE);
        // Joins getPMoney() and MName directly, with no separator between them.
        productName.setText(PayActionControl.pEntity.getPMoney() + PayActionControl.pEntity.MName);
        productName.setTextColor(Color.parseColor("#3baa24"));
        RelativeLayout.LayoutParams productNameParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        productNameParams.addRule(RelativeLayout.RIGHT_OF, productText.getId());
        productNameParams.setMargins(0, dip2px(10), 0, 0);
        userRelativeLayout.addView(productName, productNameParams);

        userRelativeLayout.setVisibility(View.GONE);

        final ImageView image1 = new ImageView(getActivity());
        image1.setId(1303);
        image1.setBackgroundDrawable(assetsAccessUtil.accessImage("expand.png"));
        RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(
                dip2px(32), dip2px(32));
        imageParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,moneyRelativeLayout.getId());
        imageParams1.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(0));
        image1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each tap swaps the icon between expand.png and shouqi.png and shows or hides the
                // container and all four text views together. Toggling only the container would
                // leave the children GONE, because they were created hidden.
                if(flag){
                    image1.setBackgroundDrawable(assetsAccessUtil.accessImage("shouqi.png"));
                    userRelativeLayout.setVisibility(View.VISIBLE);
                    userText.setVisibility(View.VISIBLE);
                    userName.setVisibility(View.VISIBLE);
                    productText.setVisibility(View.VISIBLE);
                    productName.setVisibility(View.VISIBLE);
                    flag = false;

                }
                else{
                    image1.setBackgroundDrawable(assetsAccessUtil.accessImage("expand.png"));
                    userRelativeLayout.setVisibility(View.GONE);
                    userText.setVisibility(View.GONE);
                    userName.setVisibility(View.GONE);
                    productText.setVisibility(View.GONE);
                    productName.setVisibility(View.GONE);
                    flag = true;

                }
            }
        });

        final  ImageView image2 = new ImageView(getActivity());
        image2.setId(1304);
        image2.setPadding(0, dip2px(10), 0, 0);
        image2.setBackgroundDrawable(assetsAccessUtil.accessImage("baozhang.png"));
        RelativeLayout.LayoutParams imageParams2 = new RelativeLayout.LayoutParams(
                dip2px(32), dip2px(32));
        // Places the second icon immediately left of the expand icon at the right edge of the
        // amount box.
        imageParams2.addRule(RelativeLayout.LEFT_OF, image1.getId());

        TextView supportTextView = new TextView(getActivity());
        supportTextView.setId(1305);
        supportTextView.setText(".填写银行卡详细信息");
        supportTextView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams supportParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        supportParams.addRule(RelativeLayout.BELOW, moneyRelativeLayout.getId());
        supportParams.setMargins(dip2px(20), dip2px(0), dip2px(0), dip2px(0));

        RelativeLayout cardRelativeLayout=new RelativeLayout(getActivity());
        cardRelativeLayout.setId(1309);
        cardRelativeLayout.setBackgroundDrawable(ViewEffectUtil.addInputBorder2());

        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dip2px(40));
        cardParams.addRule(RelativeLayout.BELOW, supportTextView.getId());
        cardParams.setMargins(dip2px(20), dip2px(20), dip2px(20), dip2px(10));

        TextView cardType=new TextView(getActivity());
        cardType.setId(1310);
        // The bank name is read from bEntity at build time, so a card must already be selected
        // before this screen is shown.
        cardType.setText(PayActionControl.bEntity.BankName + " 储蓄卡");
        cardType.setPadding(dip2px(12), dip2px(0), dip2px(10), dip2px(0));
        cardType.setTextColor(Color.BLACK);
        cardType.setTextSize(17f);
        RelativeLayout.LayoutParams cardTypeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardTypeParams.addRule(RelativeLayout.CENTER_VERTICAL, cardRelativeLayout.getId());

        TextView cardNum=new TextView(getActivity());
        cardNum.setId(1311);
        String CardNo = PayActionControl.bEntity.BankNo;
        // Shows only the last four characters of BankNo; for example, "6222021234567890" becomes
        // "尾号 7890". A BankNo shorter than four characters makes substring throw, and a null
        // BankNo fails on length().
        cardNum.setText("尾号 " + CardNo.substring(CardNo.length() - 4, CardNo.length()));
        cardNum.setTextColor(Color.parseColor("#808080"));
        cardNum.setTextSize(17f);
        RelativeLayout.LayoutParams cardNumParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardNumParams.addRule(RelativeLayout.CENTER_VERTICAL, cardRelativeLayout.getId());
        cardNumParams.addRule(RelativeLayout.RIGHT_OF, cardType.getId());

        cardRelativeLayout.addView(cardType, cardTypeParams);
        cardRelativeLayout.addView(cardNum, cardNumParams);

        // The inputs stack through a BELOW chain: card box, then name, then ID, then phone, then
        // the agreement row. Inserting a field means repointing the next rule to its id.
        final EditText edit=new EditText(getActivity());
        edit.setId(1308);
        edit.setHint("请输入持卡人姓名");
        edit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
        edit.setTextColor(Color.parseColor("#808080"));
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dip2px(40));
        editParams.addRule(RelativeLayout.BELOW, cardRelativeLayout.getId());
        editParams.setMargins(dip2px(20), dip2px(0), dip2px(20), dip2px(10));

        //身份证
        final EditText idCardEdit=new EditText(getActivity());
        idCardEdit.setId(1312);
        idCardEdit.setHint("请输入持卡人身份证");
        idCardEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
        idCardEdit.setTextColor(Color.parseColor("#808080"));
        RelativeLayout.LayoutParams idCardParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dip2px(40));
        idCardParams.addRule(RelativeLayout.BELOW, edit.getId());
        idCardParams.setMargins(dip2px(20), dip2px(0), dip2px(20), dip2px(10));

        final EditText phoneEdit=new EditText(getActivity());
        phoneEdit.setId(1313);
        phoneEdit.setHint("银行预留手机号");
        phoneEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
        phoneEdit.setTextColor(Color.parseColor("#808080"));
        RelativeLayout.LayoutParams phoneEditParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dip2px(40));
        phoneEditParams.addRule(RelativeLayout.BELOW, idCardEdit.getId());
        phoneEditParams.setMargins(dip2px(20), dip2px(0), dip2px(20), dip2px(10));



        RelativeLayout agreeRelativeLayout=new RelativeLayout(getActivity());
        agreeRelativeLayout.setId(1314);
        RelativeLayout.LayoutParams agreeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        agreeParams.addRule(RelativeLayout.BELOW, phoneEdit.getId());
        agreeParams.setMargins(dip2px(20), dip2px(0), dip2px(20), dip2px(10));

        moneyRelativeLayout.addView(moneyText, moneytextParams);
        moneyRelativeLayout.addView(image1, imageParams1);
        moneyRelativeLayout.addView(image2, imageParams2);

        nextBtn=new Button(getActivity());
        nextBtn.setText("下一步");
        nextBtn.setHeight(dip2px(50));
        nextBtn.setTextColor(Color.parseColor("#FFFFFF"));
        nextBtn.setBackgroundColor(Color.parseColor("#4bc349"));
        RelativeLayout.LayoutParams nextBtnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dip2px(40));
        // Anchoring to the parent's bottom keeps Next visible while the form scrolls above it.
        nextBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, backCardLayout.getId());
        nextBtnParams.setMargins(dip2px(20), dip2px(0), dip2px(20), dip2px(30));
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A mismatch stops the tap with a toast before any input is read or any request is
                // sent.
                if (!PayActionControl.pEntity.Sign.equals(PayActionControl.pEntity.GetNowSign())) {
                    Toast.makeText(getActivity(), "温馨提示：呵呵哒,换个姿势再来一次!", Toast.LENGTH_LONG).show();
                    return;
                }

                name = edit.getText().toString();
                idcard = idCardEdit.getText().toString();
                phone = phoneEdit.getText().toString();

                // The first failing check wins, and each field is tested for empty before its
                // format. For example, a valid name with an empty ID gives result 3: a toast
                // appears and the tap ends. The result stays 0 only when all six checks pass, and
                // the switch has no case for 0, so execution falls through to the submit path.
                int result = 0;
                if (ValidateUtilImpl.isEmpty(name)) {
                    result = 1;
                } else if (!ValidateUtilImpl.matchChineseName(name)) {
                    result = 2;
                } else if (ValidateUtilImpl.isEmpty(idcard)) {
                    result = 3;
                } else if (!ValidateUtilImpl.matchIdCard(idcard)) {
                    result = 4;
                } else if (ValidateUtilImpl.isEmpty(phone)) {
                    result = 5;
                } else if (!ValidateUtilImpl.matchMobilePhone(phone)) {
                    result = 6;
                }

                switch (result) {
                    case 1:
                        Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    case 2:
                        Toast.makeText(getActivity(), "姓名不正确", Toast.LENGTH_SHORT).show();
                        return;
                    case 3:
                        Toast.makeText(getActivity(), "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    case 4:
                        Toast.makeText(getActivity(), "身份证号码不正确", Toast.LENGTH_SHORT).show();
                        return;
                    case 5:
                        Toast.makeText(getActivity(), "手机号码号码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    case 6:
                        Toast.makeText(getActivity(), "手机号码号码不正确", Toast.LENGTH_SHORT).show();
                        return;
                }
                //如果是第二次点击，则进入发送短信界面
                if (isHaveSMS) {
                    ShowSMSFrame();
                    return;
                }

                // DebitPay receives these shared entities, so the fields must be copied in before
                // the call.
                PayActionControl.bEntity.RealName = name;
                PayActionControl.bEntity.IDCode = idcard;
                PayActionControl.bEntity.Phone = phone;

                // The progress dialog is cancelled in both callbacks, so each outcome closes it
                // before showing anything else.
                final Dialog progressDialog = ProgressDialog.show(getActivity(), "提示", "正在提交支请求...");
                PayHttpBiz.DebitPay(PayActionControl.bEntity, PayActionControl.pEntity, new HttpDataCallBack() {

                    @Override
                    public void HttpSuccess(String _result) {
                        progressDialog.cancel();

                        //0|错误信息
                        //1|OrderNo(无需下一步直接进入查询订单结果)
                        //2|OrderNo(需进入发送短信)
                        String[] ReturnInfo = _result.split("\\|", -1);

                        if (ReturnInfo[0].equals("0")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("错误提示");
                            // The server's text after the separator is shown as-is; the dialog has
                            // only a confirm button with no listener.
                            builder.setMessage(ReturnInfo[1]);
                            builder.setPositiveButton("确定", null);
                            builder.show();
                        } else if (ReturnInfo[0].equals("1")) {

                            // The order number goes into the shared pEntity before
                            // GetPayOrderResult, so that call and later steps read the new order.
                            PayActionControl.pEntity.OrderNo = ReturnInfo[1];

                            GetPayOrderResult();

                        } else if (ReturnInfo[0].equals("2")) {

                            PayActionControl.pEntity.OrderNo = ReturnInfo[1];

                            ShowSMSFrame();
                            // Set only after ShowSMSFrame, so the next valid tap goes straight to
                            // the SMS step without sending a second DebitPay for the same order.
                            isHaveSMS = true;
                        }

                    }

                    @Override
                    public void HttpFail(int ErrCode) {
                        progressDialog.cancel();
                        // On a transport failure, isHaveSMS stays unchanged and bEntity keeps the
                        // copied inputs, so the next valid tap sends DebitPay again.
                        CommonControl.ServerTranError(ErrCode, getActivity(), false);
                    }
                });
            }
        });

        // Positions come from the rules above, so the add order here affects only drawing order
        // where views overlap.
        bankLayout.addView(moneyRelativeLayout, moneyLayoutParams);
        bankLayout.addView(supportTextView, supportParams);
        bankLayout.addView(cardRelativeLayout, cardParams);
        bankLayout.addView(edit, editParams);
        bankLayout.addView(idCardEdit, idCardParams);
        bankLayout.addView(phoneEdit, phoneEditParams);
        bankLayout.addView(agreeRelativeLayout, agreeParams);

        // A ScrollView accepts a single direct child, so the form is nested: bankLayout goes
        // inside topLinearLayout, which is the scroll view's child.
        topLinearLayout.addView(bankLayout, bankParams);

        backCardLayout.addView(scrollView,scrollViewParams);
        backCardLayout.addView(nextBtn,nextBtnParams);

        return backCardLayout;

    }
}
