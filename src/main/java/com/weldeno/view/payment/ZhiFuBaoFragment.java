/*
 * Builds an Alipay payment screen entirely in code and starts the payment from its button. The
 * screen has a tinted box with the amount, a pair of icons, a hint line and a pay button. Order
 * data is read from and written to the static PayActionControl.pEntity, and the same entity feeds
 * the labels, the order request and the Alipay call. Tapping the button checks the entity's sign
 * first. It then reuses a stored OrderNo or asks UserHttpBiz for one before handing off to
 * AlipayUtil. The flag field holds whether the detail row is open.
 */
package com.weldeno.view.payment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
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
import com.weldeno.biz.control.PayActionControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.AliPayCallBack;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.AlipayUtil;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.view.base.PayFragment;
import com.weldeno.view.common.CHProgressDialog;

/**
 * 内容：支付宝支付
 */
public class ZhiFuBaoFragment extends PayFragment{
	
	RelativeLayout bankLayout;
	
	LinearLayout backCardLayout;//根布局
	
	Button nextBtn;//下一步
	
	AlertDialog dialog;
	
	EditText edit;
	
	TextView supportTextView;//快捷支付
	
	/**
	 * True while the user and product row is hidden. Each tap on the expand icon flips it, so it
	 * must start true to match the row being created as GONE.
	 */
	boolean flag = true;
	
	RelativeLayout moneyRelativeLayout;
	
	RelativeLayout cardRelativeLayout;
	
	TextView  moneyText;
	//以下为各视图的id
	final int ZhfbLayoutId = 1200;
	
	/**
	 * RelativeLayout rules such as BELOW, RIGHT_OF and LEFT_OF find siblings by these ids, so ids
	 * used inside one RelativeLayout must differ or views will be placed against the wrong
	 * sibling.
	 */
	final int ZhfbMoneyLayoutId = 1201;
	
	final int ZhfbMoneyTextViewId = 1202;
	
	final int ZhfbSupportTextViewId = 1205;
	
	final int BankLayoutId = 1207;
	
	final int MoneyImageExpandId = 1303;
	
	final int MoneySecurityImageExpandId = 1304;
	
	final int MoneyUserLayoutId = 1756;
	
	final int MoneyUserTitleTextViewId = 1757;
	
	final int MoneyUserTextViewId = 1758;
	
	final int MoneyProductTitleTextViewId = 1759;
	
	final int MoneyProductTextViewId = 1760;
	
	final int ZhfbBtnId = 1108;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		
		
		// The root LinearLayout holds only bankLayout, which fills it and positions everything
		// else.
		backCardLayout = new LinearLayout(getActivity());
		backCardLayout.setId(ZhfbLayoutId);
		
		bankLayout = new RelativeLayout(getActivity());
		bankLayout.setId(BankLayoutId);
		RelativeLayout.LayoutParams bankParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		//金额栏目布局-start
		moneyRelativeLayout = new RelativeLayout(getActivity());
		moneyRelativeLayout.setId(ZhfbMoneyLayoutId);
		moneyRelativeLayout.setPadding(dip2px(5), dip2px(10), dip2px(0), dip2px(10));
		
		moneyRelativeLayout.setBackgroundColor(Color.parseColor("#edfbf2"));
		
		RelativeLayout.LayoutParams moneyLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		moneyLayoutParams.setMargins(dip2px(20), dip2px(10), dip2px(20), dip2px(20));
		
		moneyText = new TextView(getActivity());
		moneyText.setId(ZhfbMoneyTextViewId);
		// The amount is read from pEntity once, when the view is built, so a later change to the
		// entity does not update this label.
		moneyText.setText(PayActionControl.pEntity.getMoney()+"元");
		
		// The size is given in raw pixels, because getFontSize returns a value that has already
		// been scaled.
		moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getFontSize(40));
		moneyText.setTextColor(Color.parseColor("#e94700"));
		
		RelativeLayout.LayoutParams moneytextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		  
		  //扩张布局start-------------------------------------------
		  //扩张布局start-------------------------------------------
		  //扩张布局start-------------------------------------------
		  
		  final RelativeLayout userRelativeLayout = new RelativeLayout(getActivity());
		  userRelativeLayout.setId(MoneyUserLayoutId);

		  RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		  // The rule refers to moneyText by id and is resolved at layout time, so it still works
		  // even though moneyText is added to the parent only at the end of this method.
		  userParams.addRule(RelativeLayout.BELOW, moneyText.getId());
		  moneyRelativeLayout.addView(userRelativeLayout, userParams);
		  
		  final TextView userText = new TextView(getActivity());
		  userText.setId(MoneyUserTitleTextViewId);
		  userText.setVisibility(View.GONE);
		  userText.setTextColor(Color.parseColor("#3baa24"));
		  userText.setText("用户：");
		  final RelativeLayout.LayoutParams userTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		  userRelativeLayout.addView(userText, userTextParams);
		  // The margins are set after addView on the same params object the view keeps, so they
		  // still take effect at the next layout pass.
		  userTextParams.setMargins(0, dip2px(10), 0, 0);
		  
		  final TextView userName = new TextView(getActivity());
		  userName.setId(MoneyUserTextViewId);
		  userName.setVisibility(View.GONE);
		  userName.setText(WELDENOInstace.uEntity.UserName);
		  userName.setTextColor(Color.parseColor("#3baa24"));
		  final RelativeLayout.LayoutParams userNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		  // The title, name, product title and product value are chained left to right with
		  // RIGHT_OF, giving one row under the amount.
		  userNameParams.addRule(RelativeLayout.RIGHT_OF, userText.getId());
		  userRelativeLayout.addView(userName, userNameParams);
		  userNameParams.setMargins(0, dip2px(10), dip2px(10), 0);
		  
		  final TextView productText = new TextView(getActivity());
		  productText.setId(MoneyProductTitleTextViewId);
		  productText.setVisibility(View.GONE);
		  productText.setText("商品：");
		  productText.setTextColor(Color.parseColor("#3baa24"));
		  final RelativeLayout.LayoutParams productTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		  productTextParams.addRule(RelativeLayout.RIGHT_OF, userName.getId());
		  userRelativeLayout.addView(productText, productTextParams);
		  productTextParams.setMargins(0, dip2px(10), 0, 0);
		  
		  final TextView productName = new TextView(getActivity());
		  productName.setId(MoneyProductTextViewId);
		  productName.setVisibility(View.GONE);
		  productName.setText(PayActionControl.pEntity.getPMoney()+""+PayActionControl.pEntity.MName);
		  productName.setTextColor(Color.parseColor("#3baa24"));
		  final RelativeLayout.LayoutParams productNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		  productNameParams.addRule(RelativeLayout.RIGHT_OF, productText.getId());
		  productNameParams.setMargins(0, dip2px(10), 0, 0);
		  userRelativeLayout.addView(productName, productNameParams);
		  // The group and each child start GONE, and the click handler switches both levels
		  // together, so showing only the group would still leave its children hidden.
		  userRelativeLayout.setVisibility(View.GONE);
		  
		  //扩张布局end-------------------------------------------
		  //扩张布局end-------------------------------------------
		  //扩张布局end-------------------------------------------
		  
		  
		  
		//上下扩展的按钮-start
		final ImageView image1 = new ImageView(getActivity());
		image1.setId(MoneyImageExpandId);
		image1.setBackgroundDrawable(assetsAccessUtil.accessImage("expand.png"));
		
		RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(dip2px(32), dip2px(32));
		// For ALIGN_PARENT_RIGHT the second argument only has to be non-zero to switch the rule
		// on. The parent id 1201 therefore acts as true and pins the icon to the box's right edge.
		imageParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, moneyRelativeLayout.getId());
		imageParams1.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(0));
		image1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap swaps the icon image and sets every view in the detail group to the
				// same visibility, keeping flag in step with what is shown.
				if(flag){
					//flag值为true时，为收缩状态，点击此按钮展开
					image1.setBackgroundDrawable(assetsAccessUtil.accessImage("shouqi.png"));
					userRelativeLayout.setVisibility(View.VISIBLE);
					userText.setVisibility(View.VISIBLE);
					userName.setVisibility(View.VISIBLE);
					productText.setVisibility(View.VISIBLE);
					productName.setVisibility(View.VISIBLE);
					
					//将flag值改为false，展开
					flag= false;
				}else{
					//flag值为false时为展开状态，点击此按钮收缩
					image1.setBackgroundDrawable(assetsAccessUtil.accessImage("expand.png"));
					userRelativeLayout.setVisibility(View.GONE);
					userText.setVisibility(View.GONE);
					userName.setVisibility(View.GONE);
					productText.setVisibility(View.GONE);
					productName.setVisibility(View.GONE);
					
					//将flag值改为true，收缩
					flag= true;
				}
			}
		});
		
		
		//安全保护图标
		final ImageView image2 = new ImageView(getActivity());
		image2.setId(MoneySecurityImageExpandId);
		image2.setPadding(0, dip2px(10),0, 0);
		image2.setBackgroundDrawable(assetsAccessUtil.accessImage("baozhang.png"));
		
		RelativeLayout.LayoutParams imageParams2 = new RelativeLayout.LayoutParams(dip2px(32), dip2px(32));
		// The security icon sits just left of the expand icon, so both end up at the right end of
		// the amount box.
		imageParams2.addRule(RelativeLayout.LEFT_OF, image1.getId());
		
		//上下扩展的按钮-end
		 
		//快捷支付布局-start
		supportTextView = new TextView(getActivity());
		supportTextView.setId(ZhfbSupportTextViewId);
		supportTextView.setText("使用支付宝银行卡付款，完成一次支付流程即可开通快捷支付.");
		supportTextView.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams supportParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The hint line is placed below the whole amount box, using that box's id inside
		// bankLayout.
		supportParams.addRule(RelativeLayout.BELOW, moneyRelativeLayout.getId());
		supportParams.setMargins(dip2px(20), dip2px(0), dip2px(0), dip2px(0));
		
		//快捷支付布局-end
		
		//去支付宝按钮-start
		final Button zhfubaoPay = new Button(getActivity());
		zhfubaoPay.setId(ZhfbBtnId);
		zhfubaoPay.setText("去支付宝付款");
		zhfubaoPay.setTextColor(Color.parseColor("#FFFFFF"));
		zhfubaoPay.setBackgroundColor(Color.parseColor("#4bc349"));
		
		RelativeLayout.LayoutParams zhfubaoPayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(45));
		// The same non-zero rule applies here, so the button is anchored to the bottom of
		// bankLayout.
		zhfubaoPayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, bankLayout.getId());
		zhfubaoPayParams.setMargins(dip2px(20), dip2px(20), dip2px(20), dip2px(10));
		
		
		zhfubaoPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the entity's stored Sign differs from what GetNowSign returns, only a toast
				// is shown. No order is requested and Alipay is not opened.
				if(!PayActionControl.pEntity.Sign.equals(PayActionControl.pEntity.GetNowSign())){
					Toast.makeText(getActivity(), "温馨提示：呵呵哒,换个姿势再来一次!", Toast.LENGTH_LONG).show();
					return;
				}
				
				
				if(PayActionControl.pEntity.OrderNo != null){//已经有订单号了直接进入支付，不用再去申请订单号了
					pluginWayToAlipay(PayActionControl.pEntity.OrderNo);
				}else{//申请订单
					// PayType is set to 2 before the request because it is passed to UserPayAction
					// as one of the arguments.
					PayActionControl.pEntity.PayType = 2;
					final CHProgressDialog progressDialog = new CHProgressDialog(getActivity());
					// The progress dialog is dismissed in both HttpSuccess and HttpFail, so every
					// finished request removes it.
					progressDialog.showDialog();
					
					// The request sends the outer pay number, server number, pay type and both
					// money values. The callback receives the server's reply as a plain string.
					UserHttpBiz.UserPayAction(PayActionControl.pEntity.OutPayNo,PayActionControl.pEntity.ServerNo, PayActionControl.pEntity.PayType, PayActionControl.pEntity.getMoney(),PayActionControl.pEntity.getPMoney(), new HttpDataCallBack() {
						
						@Override
						public void HttpSuccess(String _result) {
							progressDialog.dismiss();
							
							String OrderNo = _result;
							System.out.println("订单号："+OrderNo);
							
							// Only a result longer than three characters is taken as an order
							// number; a shorter reply is the server's error code, which is shown,
							// and OrderNo stays null, so the next tap asks for a new order.
							if(OrderNo.length()>3){
								PayActionControl.pEntity.OrderNo = OrderNo;
								pluginWayToAlipay(PayActionControl.pEntity.OrderNo);
							}else{
								CommonControl.MsgBoxShow("失败", "原因：" + OrderNo, getActivity());
							}
						}
						
						@Override
						public void HttpFail(int ErrCode) {
							progressDialog.dismiss();
							// On a transport failure OrderNo stays null, so the next tap sends a
							// fresh order request.
							CommonControl.ServerTranError(ErrCode, getActivity(), false);
						}
						
					});
					
				}
			}
		});
		
		// Children are attached only now, after every rule is set up. Because rules look siblings
		// up by id, the order of these addView calls does not change the layout.
		moneyRelativeLayout.addView(moneyText, moneytextParams);
		moneyRelativeLayout.addView(image1, imageParams1);
		moneyRelativeLayout.addView(image2, imageParams2);
		
		bankLayout.addView(moneyRelativeLayout, moneyLayoutParams);
		bankLayout.addView(supportTextView, supportParams);
		bankLayout.addView(zhfubaoPay, zhfubaoPayParams);
		
		backCardLayout.addView(bankLayout, bankParams);
		
		return backCardLayout;
	}
	
	/**
	 * Assigns the static AlipayUtil.callBack before calling pay(), so the result is delivered to
	 * this screen's handler. A later assignment from anywhere else replaces it.
	 */
	private void pluginWayToAlipay(String order){
		AlipayUtil.callBack = new AliPayCallBack() {
			
			@Override
			public void Success() {
				// A successful Alipay result triggers GetPayOrderResult.
				GetPayOrderResult();
			}
			
			@Override
			public void Fail(String ErrorCode) {
				
			}
		};
		
		// The first two strings join a money value with MName, for example 10 and a name N giving
		// "10N". They are followed by the amount as text and the order number passed in.
		AlipayUtil backCardPay = new AlipayUtil(getActivity(), PayActionControl.pEntity.getMoney()+""+PayActionControl.pEntity.MName, PayActionControl.pEntity.getPMoney()+""+PayActionControl.pEntity.MName, String.valueOf(PayActionControl.pEntity.getMoney()), order);
		backCardPay.pay();
	}
}
