/*
 * Builds a bank-card entry screen entirely in code: an order summary panel with the amount, a
 * collapsible row of user and product details, a hint line, a card-number field and a next button.
 * The next button checks the number locally and then sends it to PayHttpBiz.GetBankInfo. A reply
 * whose first field is 1 is parsed into the shared PayActionControl.bEntity, and this fragment is
 * swapped for NextBankCardFragment or CreditCardFragment depending on BankType. Any other reply is
 * shown in an alert, and transport failures go to CommonControl.ServerTranError. Building the view
 * dereferences PayActionControl.pEntity and WELDENOInstace.uEntity, so both must be populated
 * first.
 */
package com.weldeno.view.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.PayActionControl;
import com.weldeno.biz.http.PayHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.entity.BankInfoEntity;
import com.weldeno.view.base.PayFragment;

public class BankCardFragment extends PayFragment {
	public BankCardFragment() {
	}

	EditText edit;
	/**
	 * Holds the text read from the field when next is pressed. The click handler overwrites it on
	 * every press, so a value passed to setCardNum survives only until the next click.
	 */
	public String cardNum;
	RelativeLayout bankLayout, moneyRelativeLayout, cardRelativeLayout;
	
	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	LinearLayout backCardLayout;
	Button nextBtn;

	TextView moneyText;

	TextView supportTextView;
	
	/**
	 * Reassigned on each successful lookup. It is a field so that the anonymous HTTP callback can
	 * assign it.
	 */
	private FragmentManager manager;
	private FragmentTransaction transaction;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * True while the detail row is collapsed. The click handler on image1 flips it on every press.
	 */
	public boolean flag = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears the order number on the shared entity, which AliPayFragment appends to its page
		// address. Any number set earlier is therefore discarded whenever this screen is built.
		if(PayActionControl.pEntity!=null) PayActionControl.pEntity.OrderNo = null;
		backCardLayout = new LinearLayout(getActivity());
		// Fixed ids are needed because RelativeLayout rules such as BELOW and RIGHT_OF refer to
		// sibling views by id.
		backCardLayout.setId(1200);
		bankLayout = new RelativeLayout(getActivity());
		bankLayout.setId(1207);
		RelativeLayout.LayoutParams bankParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// A tap anywhere on the form hides the soft keyboard if some view has focus. Returning
		// false leaves the touch unconsumed, so normal handling continues.
		bankLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager im = (InputMethodManager) getActivity()
							.getSystemService(getActivity().INPUT_METHOD_SERVICE);
					if (getActivity().getCurrentFocus() != null) {
						im.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getApplicationWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

					}
				return false;
			}
		});
		
	
		moneyRelativeLayout = new RelativeLayout(getActivity());
		moneyRelativeLayout.setId(1201);
		moneyRelativeLayout.setPadding(dip2px(5), dip2px(10), dip2px(0),
				dip2px(10));
		moneyRelativeLayout.setBackgroundColor(Color.parseColor("#edfbf2"));
		RelativeLayout.LayoutParams moneyLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		moneyLayoutParams.setMargins(dip2px(20), dip2px(10), dip2px(20),
				dip2px(20));
		moneyText = new TextView(getActivity());
		moneyText.setId(1202);
		moneyText.setText(PayActionControl.pEntity.getMoney()+"元");
		moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(40));
		moneyText.setTextColor(Color.parseColor("#e94700"));
		RelativeLayout.LayoutParams moneytextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		final RelativeLayout userRelativeLayout = new RelativeLayout(
				getActivity());
		userRelativeLayout.setId(1756);
		RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The detail row sits under the amount. Its children chain left to right through RIGHT_OF:
		// user label, user name, product label, product name.
		userParams.addRule(RelativeLayout.BELOW, moneyText.getId());
		moneyRelativeLayout.addView(userRelativeLayout, userParams);
		
		final TextView userText = new TextView(getActivity());
		userText.setId(1757);
		userText.setVisibility(View.GONE);
		userText.setTextColor(Color.parseColor("#3baa24"));
		userText.setText("用户：");
		RelativeLayout.LayoutParams userTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		userRelativeLayout.addView(userText, userTextParams);
		// Setting margins after addView still takes effect, because the same params object stays
		// attached to the view and is read at layout time.
		userTextParams.setMargins(0, dip2px(10), 0, 0);

		
		final TextView userName = new TextView(getActivity());
		userName.setId(1758);
		userName.setVisibility(View.GONE);
		userName.setText(WELDENOInstace.uEntity.UserName);
		userName.setTextColor(Color.parseColor("#3baa24"));
		RelativeLayout.LayoutParams userNameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		userNameParams.addRule(RelativeLayout.RIGHT_OF, userText.getId());
		userRelativeLayout.addView(userName, userNameParams);
		userNameParams.setMargins(0, dip2px(10), dip2px(10), 0);

		final TextView productText = new TextView(getActivity());
		productText.setId(1759);
		productText.setVisibility(View.GONE);
		productText.setText("商品：");
		productText.setTextColor(Color.parseColor("#3baa24"));
		RelativeLayout.LayoutParams productTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		productTextParams.addRule(RelativeLayout.RIGHT_OF, userName.getId());
		userRelativeLayout.addView(productText, productTextParams);
		productTextParams.setMargins(0, dip2px(10), 0, 0);

		final TextView productName = new TextView(getActivity());
		productName.setId(1760);
		productName.setVisibility(View.GONE);
		// The product text is PMoney concatenated directly with MName, with no separator.
		productName.setText(PayActionControl.pEntity.getPMoney()+PayActionControl.pEntity.MName);
		productName.setTextColor(Color.parseColor("#3baa24"));
		RelativeLayout.LayoutParams productNameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		productNameParams.addRule(RelativeLayout.RIGHT_OF, productText.getId());
		productNameParams.setMargins(0, dip2px(10), 0, 0);
		userRelativeLayout.addView(productName, productNameParams);
		// The row and each of its children start out GONE. The image1 click handler shows or hides
		// them together.
		userRelativeLayout.setVisibility(View.GONE);

		final ImageView image1 = new ImageView(getActivity());
		image1.setId(1303);
		image1.setBackgroundDrawable(assetsAccessUtil.accessImage("expand.png"));
		RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(
				dip2px(32), dip2px(32));
		imageParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, moneyRelativeLayout.getId());
		imageParams1.setMargins(dip2px(10), dip2px(0), dip2px(10),
				dip2px(0));

		ImageView image2 = new ImageView(getActivity());
		image2.setId(1304);
		image2.setPadding(0, dip2px(10), 0, 0);
		image2.setBackgroundDrawable(assetsAccessUtil.accessImage("baozhang.png"));
		RelativeLayout.LayoutParams imageParams2 = new RelativeLayout.LayoutParams(
				dip2px(32), dip2px(32));
		imageParams2.addRule(RelativeLayout.LEFT_OF, image1.getId());
		// Each click checks flag. When it is true, the handler shows the row and its four children
		// and switches to the collapse icon. When it is false, it hides them and restores the
		// expand icon. Either way it then inverts flag.
		image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag) {
					image1.setBackgroundDrawable(assetsAccessUtil.accessImage("shouqi.png"));
					userRelativeLayout.setVisibility(View.VISIBLE);
					userText.setVisibility(View.VISIBLE);
					userName.setVisibility(View.VISIBLE);
					productText.setVisibility(View.VISIBLE);
					productName.setVisibility(View.VISIBLE);
					flag = false;
				} else {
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
		supportTextView = new TextView(getActivity());
		supportTextView.setId(1205);
		supportTextView.setText("仅支持工、招、建、中、农等主流银行,建议使用支付宝.");
		supportTextView.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams supportParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		supportParams.addRule(RelativeLayout.BELOW, moneyRelativeLayout.getId());
		supportParams.setMargins(dip2px(20), dip2px(0), dip2px(0),
				dip2px(0));
		edit = new EditText(getActivity());
		edit.setId(1108);
		edit.setHint("请输入银行卡卡号");
		edit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		edit.setTextColor(Color.parseColor("#808080"));
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				dip2px(45));
		// The field is anchored below the hint line, giving the vertical order panel, hint, field.
		// The button is pinned separately to the bottom.
		editParams.addRule(RelativeLayout.BELOW,supportTextView.getId());
		editParams.setMargins(dip2px(20), dip2px(20), dip2px(20),
				dip2px(10));

		moneyRelativeLayout.addView(moneyText, moneytextParams);
		moneyRelativeLayout.addView(image1, imageParams1);
		moneyRelativeLayout.addView(image2, imageParams2);

		nextBtn = new Button(getActivity());
		nextBtn.setText("下一步");
		nextBtn.setTextColor(Color.parseColor("#FFFFFF"));
		nextBtn.setHeight(dip2px(50));
		
		nextBtn.setBackgroundColor(Color.parseColor("#4bc349"));
		
		RelativeLayout.LayoutParams nextBtnParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				dip2px(40));
		nextBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,bankLayout.getId());
		nextBtnParams.setMargins(dip2px(20), dip2px(0), dip2px(20),
				dip2px(10));
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Read fresh from the field on each click.
				cardNum = edit.getText().toString();
				// Empty input stops here with a toast. Non-empty input must then pass
				// matchBankCard, or a second toast appears and the handler returns before any
				// network request is made.
				if (ValidateUtilImpl.isEmpty(cardNum)) {
					Toast.makeText(getActivity(), "银行卡卡号不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					if(!ValidateUtilImpl.matchBankCard(cardNum)){
						Toast.makeText(getActivity(), "银行卡卡号不正确", Toast.LENGTH_SHORT)
						.show();
						return;
					}
					// Each callback cancels this dialog before doing anything else, so it closes
					// whether the request succeeds or fails.
					final Dialog progressDialog = ProgressDialog.show(getActivity(),"提示","正与服务器通信中...");
					PayHttpBiz.GetBankInfo(cardNum, new HttpDataCallBack(){
						@Override
						public void HttpSuccess(String _result) {
							progressDialog.cancel();
							// The reply is split on "|" with limit -1 so that trailing empty
							// fields are kept and index positions stay fixed. For example,
							// "1|A|1|B" gives ["1","A","1","B"], which sets BankNo A, BankType 1
							// and BankName B and then opens NextBankCardFragment.
							String[] ReturnInfo = _result.split("\\|", -1);
							if (ReturnInfo[0].equals("1")) {
								PayActionControl.bEntity = new BankInfoEntity();
								PayActionControl.bEntity.BankNo = ReturnInfo[1];
								PayActionControl.bEntity.BankType = ReturnInfo[2];
								PayActionControl.bEntity.BankName = ReturnInfo[3];
								// BankType "1" leads to NextBankCardFragment. Any other value,
								// including an empty field, leads to CreditCardFragment. Both
								// branches replace the content of container 1116, which must exist
								// in the host activity's layout.
								if(PayActionControl.bEntity.BankType.equals("1")){
									manager = getFragmentManager();
									transaction = manager.beginTransaction() ; 
									transaction.replace(1116, new NextBankCardFragment()) ; 
									transaction.commit();
								}else{
									manager = getFragmentManager();
									transaction = manager.beginTransaction() ; 
									transaction.replace(1116, new CreditCardFragment()) ; 
									transaction.commit();
								}
							} else {
								// Any first field other than "1" is treated as an error, and field
								// 1 is shown as the alert message.
								final AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setTitle("错误提示");
								builder.setMessage(ReturnInfo[1]);
								builder.setPositiveButton("确定", null);
								builder.show();
							}
						}
						
						@Override
						public void HttpFail(int ErrCode) {
							progressDialog.cancel();
							CommonControl.ServerTranError(ErrCode, getActivity(),
									false);
						}
					});
				}
			}
		});
		// The button is added first but kept at the bottom by ALIGN_PARENT_BOTTOM. Every child is
		// placed by its own rules, so the add order only affects drawing order.
		bankLayout.addView(nextBtn, nextBtnParams);
		bankLayout.addView(moneyRelativeLayout, moneyLayoutParams);
		bankLayout.addView(supportTextView, supportParams);
		bankLayout.addView(edit, editParams);
		backCardLayout.addView(bankLayout,bankParams);
		return backCardLayout;
	}
}
