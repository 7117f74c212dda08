/*
 * Builds a credit-card payment form entirely in code inside a fragment, and drives its submission.
 * onCreateView reads the shared order, bank-card and user entities to fill several parts of the
 * form: an amount header with a collapsible user and product row, the card name with its last four
 * digits, and inputs for phone, expiry date and check code. A fixed next button sits beside the
 * scroll view. On a tap the button compares the order's stored sign with a freshly computed one,
 * validates the three inputs in order, copies them into the bank-card entity and posts a credit
 * payment. The pipe-separated reply leads to an error dialog, an order-result lookup or the SMS
 * step, and after the SMS step isHaveSMS sends later taps straight back to it.
 */
package com.weldeno.view.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

//信用卡
public class CreditCardFragment extends PayFragment {

	Button nextBtn;// 下一步按钮
	Button checkBtn;// 获取验证码按钮
	/**
	 * Starts true to match userRelativeLayout starting GONE; image1's listener flips it on every
	 * tap and swaps the icon to match.
	 */
	boolean flag = true;// 用户信息是否处于收起状态
	AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Set to true only when the server answers with status 2, and nothing here resets it. From
	 * then on, every tap that passes validation calls ShowSMSFrame instead of posting the payment
	 * again.
	 */
	private Boolean isHaveSMS = false;// 是否发送了短信

	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {
		
		// Root of the returned view. It holds the scroll view and the next button as siblings, so
		// the button stays in place while the form scrolls.
		RelativeLayout backCardLayout = new RelativeLayout(getActivity());
		backCardLayout.setId(1300);
		backCardLayout.setPadding(0, 0, 0, dip2px(10));
		// 整个布局
		// 嵌套里层
		ScrollView scrollView = new ScrollView(getActivity());
		// Hard-coded ids let RelativeLayout rules such as BELOW and RIGHT_OF refer to siblings, so
		// any id used as an anchor must stay unique within its parent layout.
		scrollView.setId(1316);
		scrollView.setPadding(dip2px(0), dip2px(0),dip2px(0),dip2px(50));
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
        LinearLayout topLinearLayout =new LinearLayout(getActivity());
        topLinearLayout.setId(1216);
        LinearLayout.LayoutParams topLayoutParams2 =
     		   new LinearLayout.LayoutParams(
    				   LayoutParams.MATCH_PARENT, 
    				   LayoutParams.WRAP_CONTENT); 
        topLayoutParams2.setMargins(dip2px(0), dip2px(0), dip2px(0), dip2px(40));
     // A ScrollView takes a single direct child, so every form section is reached through
     // topLinearLayout and then bankLayout.
     scrollView.addView(topLinearLayout,topLayoutParams2);
		
		RelativeLayout bankLayout = new RelativeLayout(getActivity());
		bankLayout.setId(1307);

		RelativeLayout.LayoutParams bankParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
     
		// 元 (金额)

		RelativeLayout moneyRelativeLayout = new RelativeLayout(getActivity());
		// Header block: it ends up holding moneyText, the expand toggle image1, image2 and the
		// hidden user row.
		moneyRelativeLayout.setId(1201); 
		moneyRelativeLayout.setPadding(dip2px(5), dip2px(10), dip2px(0), dip2px(10));
		moneyRelativeLayout.setBackgroundColor(Color.parseColor("#edfbf2"));
		RelativeLayout.LayoutParams moneyLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		moneyLayoutParams.setMargins(dip2px(20), dip2px(10), dip2px(20),
				dip2px(20));
		// 中间文字 
		TextView moneyText = new TextView(getActivity());
		moneyText.setId(1302);
		// The static order entity is read once, when the view is built. It must be populated
		// before this fragment creates its view, and the text is not refreshed afterwards.
		moneyText.setText(PayActionControl.pEntity.getMoney()
				+ "元");
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so getFontSize must return a size in pixels, not
		// in sp.
		moneyText.setTextSize(0,getFontSize(40));
		moneyText.setTextColor(Color.parseColor("#e94700"));

		RelativeLayout.LayoutParams moneytextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 用户及商品信息（默认收起）
		RelativeLayout userRelativeLayout = new RelativeLayout(getActivity());
		userRelativeLayout.setId(1756);

		RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This rule names moneyText by id before moneyText is added, which happens near the end of
		// the method. RelativeLayout resolves rules by id at layout time, so it works as long as
		// both views end up in moneyRelativeLayout.
		userParams.addRule(RelativeLayout.BELOW, moneyText.getId());

		moneyRelativeLayout.addView(userRelativeLayout, userParams);

		TextView userText = new TextView(getActivity());
		userText.setId(1757);
		userText.setTextColor(Color.parseColor("#3baa24"));// 绿色

		userText.setText("用户：");

		RelativeLayout.LayoutParams userTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		userRelativeLayout.addView(userText, userTextParams);
		// The params object stays referenced by the view, so margins set after addView still take
		// effect at the next layout pass.
		userTextParams.setMargins(0, dip2px(10), 0, 0);

		TextView userName = new TextView(getActivity());
		userName.setId(1758);
		userName.setText(WELDENOInstace.uEntity.UserName);
		userName.setTextColor(Color.parseColor("#3baa24"));// 绿色

		RelativeLayout.LayoutParams userNameParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		userNameParams.addRule(RelativeLayout.RIGHT_OF, userText.getId());
		userRelativeLayout.addView(userName, userNameParams);
		userNameParams.setMargins(0, dip2px(10), dip2px(10), 0);

		TextView productText = new TextView(getActivity());
		productText.setId(1759);
		productText.setText("商品：");
		productText.setTextColor(Color.parseColor("#3baa24"));// 绿色

		RelativeLayout.LayoutParams productTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		productTextParams.addRule(RelativeLayout.RIGHT_OF, userName.getId());
		userRelativeLayout.addView(productText, productTextParams);
		productTextParams.setMargins(0, dip2px(10), 0, 0);

		TextView productName = new TextView(getActivity());
		productName.setId(1760);
		// Both values are concatenated with no separator between them, and the result is shown
		// after the product label.
		productName.setText(PayActionControl.pEntity.getPMoney()
				+ PayActionControl.pEntity.MName);
		productName.setTextColor(Color.parseColor("#3baa24"));// 绿色

		RelativeLayout.LayoutParams productNameParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		productNameParams.addRule(RelativeLayout.RIGHT_OF, productText.getId());
		productNameParams.setMargins(0, dip2px(10), 0, 0);
		userRelativeLayout.addView(productName, productNameParams);
		// Hidden at start so the header shows only the amount until image1 is tapped; this matches
		// flag starting true.
		userRelativeLayout.setVisibility(View.GONE);

		ImageView image1 = new ImageView(getActivity());
		image1.setId(1303);
		image1.setBackgroundDrawable(assetsAccessUtil.accessImage("expand.png"));
		RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(
				dip2px(32), dip2px(32));
		imageParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				moneyRelativeLayout.getId());
		imageParams1.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(0));

		// Each tap toggles the user row between VISIBLE and GONE and switches the icon between the
		// expand and collapse images, keyed on flag.
		image1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (flag) {
					image1.setBackgroundDrawable(assetsAccessUtil
							.accessImage("shouqi.png"));
					userRelativeLayout.setVisibility(View.VISIBLE);
					flag = false;
				} else {
					image1.setBackgroundDrawable(assetsAccessUtil
							.accessImage("expand.png"));

					userRelativeLayout.setVisibility(View.GONE);
					flag = true;
				}

			}
		});

		ImageView image2 = new ImageView(getActivity());
		image2.setId(1304);
		image2.setPadding(0, dip2px(10), 0, 0);
		image2.setBackgroundDrawable(assetsAccessUtil
				.accessImage("baozhang.png"));
		RelativeLayout.LayoutParams imageParams2 = new RelativeLayout.LayoutParams(
				dip2px(32), dip2px(32));
		// Sits to the left of image1, which is aligned to the header's right edge, so the two
		// icons form a pair on the right.
		imageParams2.addRule(RelativeLayout.LEFT_OF, image1.getId());

		// 填写支付卡信息
		TextView supportTextView = new TextView(getActivity());
		supportTextView.setId(1305);
		supportTextView.setText(".填写银行卡详细信息");
		supportTextView.setTextColor(Color.BLACK);

		RelativeLayout.LayoutParams supportParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		supportParams.addRule(RelativeLayout.BELOW, moneyRelativeLayout.getId());
		supportParams.setMargins(dip2px(20), dip2px(0), dip2px(0), dip2px(0));

		// 银行卡信息
		RelativeLayout cardRelativeLayout = new RelativeLayout(getActivity());
		cardRelativeLayout.setId(1309);

		cardRelativeLayout.setBackgroundDrawable(ViewEffectUtil
				.addInputBorder2());

		RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		// Sections inside bankLayout stack by BELOW rules: header, instruction text, this card
		// row, phone input, date/check-code row, agree block.
		cardParams.addRule(RelativeLayout.BELOW, supportTextView.getId());
		cardParams.setMargins(dip2px(20), dip2px(20), dip2px(20),dip2px(10));

		// 信用卡
		TextView cardType = new TextView(getActivity());
		cardType.setId(1310);
		// Reads the bank name from the shared bank-card entity and appends the credit-card label.
		cardType.setText(PayActionControl.bEntity.BankName  + " 信用卡");
		cardType.setPadding(dip2px(5), dip2px(0), dip2px(10), dip2px(0));
		cardType.setTextColor(Color.BLACK);
		cardType.setTextSize(0,getFontSize(55));

		RelativeLayout.LayoutParams cardTypeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cardTypeParams.addRule(RelativeLayout.CENTER_VERTICAL, cardRelativeLayout.getId());

		// 尾号
		TextView cardNum = new TextView(getActivity());
		cardNum.setId(1311);
		// BankNo must have at least four characters, or the substring call throws
		// StringIndexOutOfBoundsException. For example, "1234567890123456" displays as "3456".
		String CardNo = PayActionControl.bEntity.BankNo;
		cardNum.setText("尾号 "
				+ CardNo.substring(CardNo.length() - 4, CardNo.length()));
		cardNum.setTextColor(Color.parseColor("#808080"));

		cardNum.setTextSize(0,getFontSize(55));

		RelativeLayout.LayoutParams cardNumParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cardNumParams.addRule(RelativeLayout.CENTER_VERTICAL, cardRelativeLayout.getId());
		cardNumParams.addRule(RelativeLayout.RIGHT_OF, cardType.getId());

		cardRelativeLayout.addView(cardType, cardTypeParams);
		cardRelativeLayout.addView(cardNum, cardNumParams);

		// 输入银行预留的手机号码
		EditText edit = new EditText(getActivity());
		edit.setId(1308);
		edit.setHint("银行预留手机号");

		edit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		edit.setTextColor(Color.parseColor("#808080"));
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		editParams.addRule(RelativeLayout.BELOW, cardRelativeLayout.getId());
		editParams.setMargins(dip2px(20), dip2px(0), dip2px(20),
				dip2px(10));
		
		RelativeLayout cardTime = new RelativeLayout(getActivity());
		cardTime.setId(1336);
		
		RelativeLayout.LayoutParams cardTimeParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Row for expiry date and check code, placed directly under the phone input.
		cardTimeParams.addRule(RelativeLayout.BELOW, edit.getId());
		cardTimeParams.setMargins(dip2px(20), dip2px(0), dip2px(20), dip2px(0));
		
		// Horizontal row split into two vertical columns, each holding an input above a hint
		// image.
		LinearLayout cardLinearLayout =new LinearLayout(getActivity());
		cardLinearLayout.setId(1356);
        cardLinearLayout.setOrientation(LinearLayout.HORIZONTAL); 
        LinearLayout.LayoutParams cardParams2 =
      		   new LinearLayout.LayoutParams(
     				   LayoutParams.MATCH_PARENT, 
     				   LayoutParams.WRAP_CONTENT); 
      cardTime.addView(cardLinearLayout,cardParams2);
		
		LinearLayout valiDateLinearLayout =new LinearLayout(getActivity());
		valiDateLinearLayout.setId(1338);
		valiDateLinearLayout.setOrientation(LinearLayout.VERTICAL); 
        LinearLayout.LayoutParams valiDateParams2 =
     		   new LinearLayout.LayoutParams(
    				   LayoutParams.MATCH_PARENT, 
    				   LayoutParams.MATCH_PARENT); 
        cardLinearLayout.addView(valiDateLinearLayout, valiDateParams2);
        // Both columns get weight 1.0, so they share the row width equally. Setting the weight
        // after addView works because the params object is kept by reference.
        valiDateParams2.weight = 1.0f;
		
		EditText valiDateEdit = new EditText(getActivity());
		valiDateEdit.setId(1312);
		valiDateEdit.setHint("卡有效期(0218)");
		valiDateEdit.setSingleLine(true);
		valiDateEdit.setPadding(dip2px(5), 0, dip2px(0), 0);
		
		
		valiDateEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		valiDateEdit.setTextColor(Color.parseColor("#808080"));
		LinearLayout.LayoutParams valiDateParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		// The 20dp right margin on the date input is what separates the two columns.
		valiDateParams.setMargins(dip2px(0), dip2px(0), dip2px(20),
				dip2px(10));
		
		ImageView cardImageView =new ImageView(getActivity()); 
		cardImageView.setId(1340);
		cardImageView.setBackgroundDrawable(assetsAccessUtil.accessImage("youxiaoqi.png"));
		 LinearLayout.LayoutParams  cardLayoutParams=
		    		new LinearLayout.LayoutParams
		    	        (dip2px(130), dip2px(80));
		cardLayoutParams.setMargins(dip2px(0), dip2px(0), dip2px(0), dip2px(0));
		// Order of addView decides vertical order here: the date input first, then its hint image
		// below.
		valiDateLinearLayout.addView(valiDateEdit,valiDateParams);
		valiDateLinearLayout.addView(cardImageView,cardLayoutParams);
		
		LinearLayout cvv2LinearLayout =new LinearLayout(getActivity());
		cvv2LinearLayout.setId(1378);
		cvv2LinearLayout.setOrientation(LinearLayout.VERTICAL); 
        LinearLayout.LayoutParams cvv2Params2 =
     		   new LinearLayout.LayoutParams(
    				   LayoutParams.MATCH_PARENT, 
    				   LayoutParams.MATCH_PARENT); 
        cardLinearLayout.addView(cvv2LinearLayout,cvv2Params2);
        cvv2Params2.weight = 1.0f;
		
		EditText cvv2Edit = new EditText(getActivity());
		cvv2Edit.setId(1313);
		cvv2Edit.setHint("卡校验码(124)");
		cvv2Edit.setSingleLine(true);
		cvv2Edit.setPadding(dip2px(5), 0, dip2px(0), 0);
		cvv2Edit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		cvv2Edit.setTextColor(Color.parseColor("#808080"));
		LinearLayout.LayoutParams cvv2EditParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		cvv2LinearLayout.addView(cvv2Edit,cvv2EditParams);
		
		//交验码
		ImageView cardImageView2 =new ImageView(getActivity()); 
		cardImageView2.setId(1341);
		cardImageView2.setBackgroundDrawable(assetsAccessUtil.accessImage("jiaoyanma.png"));
		 LinearLayout.LayoutParams  cardLayoutParams2 =
		    		new LinearLayout.LayoutParams
		    	        (dip2px(130), dip2px(80));
		cardLayoutParams2.setMargins(dip2px(0), dip2px(10), dip2px(0), dip2px(0));
		cvv2LinearLayout.addView(cardImageView2,cardLayoutParams2);
		
		//同意
		RelativeLayout agreeRelativeLayout = new RelativeLayout(getActivity());
    	// Last block in the BELOW chain, anchored under the date/check-code row.
    	agreeRelativeLayout.setId(1314);
    	RelativeLayout.LayoutParams agreeParams= new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	agreeParams.addRule(RelativeLayout.BELOW, cardTime.getId());
    	agreeParams.setMargins(dip2px(20), dip2px(10), dip2px(20), dip2px(10));
		
    	// moneyText is added only now, after other views already referenced its id in their rules.
    	moneyRelativeLayout.addView(moneyText, moneytextParams);
		moneyRelativeLayout.addView(image1, imageParams1);
		moneyRelativeLayout.addView(image2, imageParams2);
		
		nextBtn = new Button(getActivity());
		nextBtn.setText("下一步");
		nextBtn.setTextColor(Color.parseColor("#FFFFFF"));
		nextBtn.setHeight(dip2px(40));
		nextBtn.setBackgroundColor(Color.parseColor("#4bc349"));

		RelativeLayout.LayoutParams nextBtnParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(40));
		nextBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						backCardLayout.getId());
		nextBtnParams.setMargins(dip2px(20), dip2px(0), dip2px(20),
				dip2px(30));

		nextBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// If the stored sign differs from the one computed now, only a toast is shown: no
				// validation runs and no request is sent.
				if (!PayActionControl.pEntity.Sign.equals(PayActionControl.pEntity
						.GetNowSign())) {
					Toast.makeText(getActivity(),"温馨提示：呵呵哒,换个姿势再来一次!", Toast.LENGTH_LONG).show();
				} else {
					String cVV2 = cvv2Edit.getText().toString();
					String valiDate = valiDateEdit.getText().toString();
					String phone = edit.getText().toString();
					// Result stays 0 when all checks pass; otherwise it holds the code of the
					// first failing check, in the order phone, expiry date, check code. For
					// example, a valid phone with an expiry date that matchValidateCardTime
					// rejects stops at 4, and the check code is never examined.
					int Result = 0;
					if (ValidateUtilImpl.isEmpty(phone)) {
						Result = 1;
					} else {
						if (ValidateUtilImpl.matchMobilePhone(phone)) {
							if (ValidateUtilImpl.isEmpty(valiDate)) {
								Result = 3;
							} else {
								if (ValidateUtilImpl
										.matchValidateCardTime(valiDate)) {
									if (ValidateUtilImpl.isEmpty(cVV2)) {
										Result = 5;
									} else {
										if (!ValidateUtilImpl.matchCheckCode(cVV2)) {
											Result = 6;// 交验码不正确
										}
									}

								}
								// 卡有效期不正确
								else {
									Result = 4;
								}
							}

						} else {
							Result = 2;// 手机号码不正确
						}
					}
					// Codes 1 to 6 each map to one short toast. Only the default case, reached
					// with 0, goes on to submit.
					switch (Result) {
					case 1:
						Toast.makeText(getActivity(), "手机号码不能为空",
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(getActivity(), "手机号码不正确",
								Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(getActivity(), "卡有效期不能为空",
								Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(getActivity(), "卡有效期只能是四位数字",
								Toast.LENGTH_SHORT).show();
						break;
					case 5:
						Toast.makeText(getActivity(), "校验码不能为空",
								Toast.LENGTH_SHORT).show();
						break;
					case 6:
						Toast.makeText(getActivity(), "校验码只能是三位数字",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						// 填写完信息提交
						if (isHaveSMS) {
							ShowSMSFrame();
						} else {
							// The inputs are written into the shared bank-card entity before
							// CreditPay is called, since that entity is what the request receives.
							PayActionControl.bEntity.CVV2 = cVV2;
							PayActionControl.bEntity.ValiDate = valiDate;
							PayActionControl.bEntity.Phone = phone;
							// The progress dialog is cancelled in both HttpSuccess and HttpFail,
							// so every completed request closes it.
							final Dialog progressDialog = ProgressDialog
									.show(getActivity(), "提示", "正在提交支请求...");
							PayHttpBiz.CreditPay(PayActionControl.bEntity,
									PayActionControl.pEntity,
									new HttpDataCallBack() {

										public void HttpSuccess(String _result) {
											progressDialog.cancel();
											// A limit of -1 keeps trailing empty fields. "2|A123"
											// gives ["2", "A123"], and "0|" gives ["0", ""]. A
											// reply with status 0, 1 or 2 must carry a second
											// field, or reading ReturnInfo[1] throws
											// ArrayIndexOutOfBoundsException.
											String[] ReturnInfo = _result
													.split("\\|", -1);
											// Status 0 means rejection: the second field is shown
											// as the message of an error dialog with a single
											// confirm button.
											if (ReturnInfo[0].equals("0")) {
												AlertDialog.Builder builder = new AlertDialog.Builder(
														getActivity());
												builder.setTitle("错误提示");
												builder.setMessage(ReturnInfo[1]);
												builder.setPositiveButton("确定",
														null);
												builder.show();
											} else if (ReturnInfo[0]
													.equals("1")) {
												// Status 1 stores the returned order number first,
												// so GetPayOrderResult can use it. A status other
												// than 0, 1 or 2 does nothing beyond closing the
												// progress dialog.
												PayActionControl.pEntity.OrderNo = ReturnInfo[1];
												GetPayOrderResult();
											} else if (ReturnInfo[0]
													.equals("2")) {
												// Status 2 stores the order number before opening
												// the SMS step. isHaveSMS is then set so later taps
												// return to that step instead of paying again.
												PayActionControl.pEntity.OrderNo = ReturnInfo[1];
												ShowSMSFrame();
												isHaveSMS = true;
											}
										}

										public void HttpFail(int ErrCode) {
											progressDialog.cancel();
											// Transport failures are handed to the shared error
											// handler with the error code, the activity and a
											// false flag.
											CommonControl.ServerTranError(
													ErrCode, getActivity(),
													false);
										}
									});

						}
						break;
					}
				}

			}
		});
		
		// These addView calls place the sections into bankLayout. Vertical order comes from the
		// BELOW rules set earlier, not from the order of these calls.
		bankLayout.addView(moneyRelativeLayout, moneyLayoutParams);
		bankLayout.addView(supportTextView, supportParams);
		bankLayout.addView(cardRelativeLayout, cardParams);
		bankLayout.addView(edit, editParams);
		bankLayout.addView(cardTime, cardTimeParams);
		bankLayout.addView(agreeRelativeLayout,agreeParams);
		
		topLinearLayout.addView(bankLayout, bankParams);
	
		// The scroll view fills the width and the next button is added last at the bottom, so it
		// draws above the scroll view where they overlap.
		backCardLayout.addView(scrollView, scrollViewParams);
		backCardLayout.addView(nextBtn, nextBtnParams);
		return backCardLayout;
	}
}
