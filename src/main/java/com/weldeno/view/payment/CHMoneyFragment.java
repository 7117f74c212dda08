/*
 * Builds, entirely in code, a screen that pays an order out of the user's point balance, then
 * sends the payment request. onCreateView nests layouts that show the order amount, user and
 * product details that can be shown or hidden, the current balance and the cost in points (order
 * money times ten), and wires the pay button. The button checks the order's sign and the balance,
 * then calls PayHttpBiz.CHMoneyPay. On a reply whose first field is "1", it lowers the shared
 * WELDENOInstace.uEntity balance and sends message 123 to the handler, which redraws the balance
 * text. Order data comes from the static PayActionControl.pEntity, which is read when the view is
 * built.
 */
package com.weldeno.view.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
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
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.view.base.PayFragment;

public class CHMoneyFragment extends PayFragment{
	
	RelativeLayout ixdeVelLayout,moneyRelativeLayout;
	LinearLayout ixdeVelPayLayout;
	/**
	 * Kept as a field rather than a local so the handler can rewrite the balance after a payment
	 * succeeds.
	 */
	private TextView ixdeVelBalanceNum;
	TextView moneyText;
	/**
	 * True while the user and product details are hidden; the expand image's click listener flips
	 * it on each tap to choose the next icon and visibility.
	 */
	boolean flag=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//描述：最外层的枣效支付容器
		ixdeVelPayLayout=new LinearLayout(getActivity());
		// Fixed ids let RelativeLayout rules such as BELOW and LEFT_OF refer to these views.
		ixdeVelPayLayout.setId(1400);
		//描述：第二层的枣花支付布局
		ixdeVelLayout=new RelativeLayout(getActivity());
		ixdeVelLayout.setId(1407);
		RelativeLayout.LayoutParams ixdeVelParams=new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
				);
		//描述：金额的展示区域
		moneyRelativeLayout=new RelativeLayout(getActivity());
		moneyRelativeLayout.setId(1401);
		moneyRelativeLayout.setPadding(dip2px(5), dip2px(10), dip2px(0), dip2px(10));
		moneyRelativeLayout.setBackgroundColor(Color.parseColor("#edfbf2"));
		RelativeLayout.LayoutParams moneyLayoutParams=new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
				);
		moneyLayoutParams.setMargins(dip2px(20),dip2px(10), dip2px(10), dip2px(20));
		//描述：现实用户金额信息的TextView
		moneyText=new TextView(getActivity());
		moneyText.setId(1402);
		moneyText.setText(""+PayActionControl.pEntity.getMoney()+"元");
		moneyText.setTextSize(15);
		moneyText.setTextColor(Color.parseColor("#e94700"));
		RelativeLayout.LayoutParams moneytextParams=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
				);
		//用户名，商品信息展示区域
		final RelativeLayout userRelativeLayout=new RelativeLayout(getActivity());
		userRelativeLayout.setId(1756);
		RelativeLayout.LayoutParams userParams=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
				);
		// Points at moneyText, which is added to the same RelativeLayout only near the end; rules
		// are resolved at layout time, so the order of addView calls does not matter.
		userParams.addRule(RelativeLayout.BELOW,moneyText.getId());
		moneyRelativeLayout.addView(userRelativeLayout, userParams);
		TextView userText=new TextView(getActivity());
		userText.setId(1757);
		userText.setTextColor(Color.parseColor("#3baa24"));
		userText.setText("用户：");
		RelativeLayout.LayoutParams userTextParams=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
				);
		userRelativeLayout.addView(userText, userTextParams);
		// Margins set on the params after addView still apply, because the view keeps this same
		// params object and layout has not run yet.
		userTextParams.setMargins(0, dip2px(10), 0, 0);
		TextView userName=new TextView(getActivity());
		userName.setId(1758);
		userName.setText(WELDENOInstace.uEntity.UserName);
		userName.setTextColor(Color.parseColor("#3baa24"));
		RelativeLayout.LayoutParams userNameParams=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
				);
		userNameParams.addRule(RelativeLayout.RIGHT_OF,userText.getId());
		userRelativeLayout.addView(userName, userNameParams);
		userNameParams.setMargins(0, dip2px(10), dip2px(10), 0);
		TextView productText=new TextView(getActivity());
		productText.setId(1759);
		productText.setText("商品：");
		productText.setTextColor(Color.parseColor("#3baa24"));
		RelativeLayout.LayoutParams productTextParams=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
				);
		productTextParams.addRule(RelativeLayout.RIGHT_OF,userName.getId());
		userRelativeLayout.addView(productText, productTextParams);
		productTextParams.setMargins(0, dip2px(10), 0, 0);
		TextView productName=new TextView(getActivity());
		productName.setId(1760);
		// Shows getPMoney() followed directly by MName, with no separator between them.
		productName.setText(PayActionControl.pEntity.getPMoney()+PayActionControl.pEntity.MName);//商品信息数目+单位
		productName.setTextColor(Color.parseColor("#3baa24"));
		RelativeLayout.LayoutParams productNameParams=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
				);
		productNameParams.addRule(RelativeLayout.RIGHT_OF,productText.getId());
		productNameParams.setMargins(0, dip2px(10), 0, 0);
		userRelativeLayout.addView(productName, productNameParams);
		// Starts hidden, matching flag starting as true and the initial expand.png icon.
		userRelativeLayout.setVisibility(View.GONE);
		final ImageView pullDownImg=new ImageView(getActivity());
		pullDownImg.setId(1403);
		pullDownImg.setBackgroundDrawable(assetsAccessUtil.accessImage("expand.png"));
		RelativeLayout.LayoutParams pullDownImgParams=new RelativeLayout.LayoutParams(
				dip2px(32),
				dip2px(32)
				);
		// The id is passed where RelativeLayout expects a flag; because it is non-zero, it pins
		// the image to the right edge of moneyRelativeLayout.
		pullDownImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,moneyRelativeLayout.getId());
		pullDownImgParams.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(0));
		pullDownImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// First tap: switches the icon to shouqi.png and shows the details. Second tap:
				// restores expand.png and hides them, and so on in turn.
				if(flag)
				{
					pullDownImg.setBackgroundDrawable(assetsAccessUtil.accessImage("shouqi.png"));
					userRelativeLayout.setVisibility(View.VISIBLE);
					flag=false;
				}
				else
				{
					pullDownImg.setBackgroundDrawable(assetsAccessUtil.accessImage("expand.png"));
					userRelativeLayout.setVisibility(View.GONE);
					flag=true;
				}
			}
		});
		ImageView baoZhangImg=new ImageView(getActivity());
		baoZhangImg.setId(1404);
		baoZhangImg.setPadding(0, dip2px(10), 0, 0);
		baoZhangImg.setBackgroundDrawable(assetsAccessUtil.accessImage("baozhang.png"));
		RelativeLayout.LayoutParams baoZhangImgParams=new RelativeLayout.LayoutParams(
				dip2px(32),
				dip2px(32)
				);
		// Places the badge just to the left of the expand image, so both sit at the right end of
		// the amount row.
		baoZhangImgParams.addRule(RelativeLayout.LEFT_OF,pullDownImg.getId());
		//枣花币的展示区域
		LinearLayout ixdeVelMoneyInfo = new LinearLayout(getActivity());
		ixdeVelMoneyInfo.setId(1140);
		ixdeVelMoneyInfo.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams ixdeVelMoneyInfoParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		ixdeVelMoneyInfoParams.setMargins(dip2px(20), dip2px(0), dip2px(20), dip2px(0));
		// Puts the balance and cost rows under the amount area inside ixdeVelLayout.
		ixdeVelMoneyInfoParams.addRule(RelativeLayout.BELOW, moneyRelativeLayout.getId());
			//用户当前枣果币信息
			LinearLayout ixdeVelBalance=new LinearLayout(getActivity());
			ixdeVelBalance.setId(1141);
			ixdeVelBalance.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams ixdeVelBalanceParams=new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT
					);
			ixdeVelMoneyInfo.addView(ixdeVelBalance, ixdeVelBalanceParams);
				TextView ixdeVelBalanceText=new TextView(getActivity());
				ixdeVelBalanceText.setId(1142);
				ixdeVelBalanceText.setText("您的草花币余额：");
				ixdeVelBalanceText.setTextSize(14);
				ixdeVelBalanceText.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams ixdeVelBalanceTextParams=new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT
						);
				ixdeVelBalance.addView(ixdeVelBalanceText, ixdeVelBalanceTextParams);
				ixdeVelBalanceNum=new TextView(getActivity());
				ixdeVelBalanceNum.setId(1143);
				// "%.0f" prints the balance with no decimals; for example 40.0 gives "40点". The
				// handler uses the same format after a payment.
				ixdeVelBalanceNum.setText(""+String.format("%.0f",WELDENOInstace.uEntity.getMoney())+"点");
				ixdeVelBalanceNum.setTextSize(14);
				ixdeVelBalanceNum.setTextColor(Color.parseColor("#e94700"));
				LinearLayout.LayoutParams ixdeVelBalanceNumParams=new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT
						);
				ixdeVelBalance.addView(ixdeVelBalanceNum, ixdeVelBalanceNumParams);
			//应支付草花币
			LinearLayout payIxdeVelMoney=new LinearLayout(getActivity());
			payIxdeVelMoney.setId(1146);
			payIxdeVelMoney.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams payIxdeVelMoneyParams=new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT
					);
			payIxdeVelMoneyParams.setMargins(dip2px(0), dip2px(15), 0, 0);
			ixdeVelMoneyInfo.addView(payIxdeVelMoney, payIxdeVelMoneyParams);
				TextView payMoneyText=new TextView(getActivity());
				payMoneyText.setId(1147);
				payMoneyText.setText("应支付草花币:");
				payMoneyText.setTextSize(14);
				payMoneyText.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams payMoneyTextParams=new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT
						);
				payIxdeVelMoney.addView(payMoneyText, payMoneyTextParams);
				TextView payMoneyNum=new TextView(getActivity());
				payMoneyNum.setId(1148);
				// Uses the same money × 10 value that the pay button later compares with the
				// balance. For example, a money of 6 costs 60 points.
				String PayCHMoney=""+PayActionControl.pEntity.getMoney()*10+"点";//应付草花币
				payMoneyNum.setText(PayCHMoney);
				payMoneyNum.setTextSize(14);
				payMoneyNum.setTextColor(Color.parseColor("#e94700"));
				LinearLayout.LayoutParams payMoneyNumParams=new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT
						);
				payMoneyNumParams.setMargins(dip2px(5), 0, dip2px(10), 0);
				payIxdeVelMoney.addView(payMoneyNum, payMoneyNumParams);
				
		final Button payBtn =new Button(getActivity());
		payBtn.setId(1108);
		payBtn.setText("立即支付");
		payBtn.setTextColor(Color.parseColor("#ffffff"));
		payBtn.setBackgroundColor(Color.parseColor("#4bc349"));
		RelativeLayout.LayoutParams payBtnParams=new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				dip2px(45)
				);
		// ixdeVelLayout fills its parent, so this keeps the button at the bottom of the screen.
		// The non-zero id again acts as the true flag.
		payBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,ixdeVelLayout.getId());
		payBtnParams.setMargins(dip2px(20), dip2px(20), dip2px(20), dip2px(10));
		payBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored Sign must equal a freshly computed GetNowSign(). On a mismatch the
				// payment stops with a toast, before any balance check or request.
				if(!PayActionControl.pEntity.Sign.equals(PayActionControl.pEntity.GetNowSign()))
				{
					Toast.makeText(getActivity(), "温馨提示：呵呵哒,换个姿势再来一次!", Toast.LENGTH_LONG).show();
				}
				else
				{
					final float PayCHMoney=PayActionControl.pEntity.getMoney()*10;//应付草花币
					// Recomputes the cost when tapped rather than reusing the label. With money 6
					// and a balance of 50, 60 > 50, so the toast shows and nothing is sent.
					if(PayCHMoney>WELDENOInstace.uEntity.getMoney())
					{
						Toast.makeText(getActivity(), "亲,您的草花币不足,不能进行此次支付!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						//启动进度对话框
						final Dialog progressDialog = ProgressDialog.show(getActivity(), "提示","正在与服务器通信...");
						// PayType is set on the shared entity before it is handed to CHMoneyPay,
						// so the request carries it.
						PayActionControl.pEntity.PayType=20;
						PayHttpBiz.CHMoneyPay(PayActionControl.pEntity, new HttpDataCallBack() { 
							@Override
							public void HttpSuccess(String _result) {
								//取消对话框
								progressDialog.cancel();
								// Requires a '|' after position 0, so the split gives at least two
								// fields and ReturnInfo[1] exists. A reply with no such '|' only
								// closes the dialog.
								if(_result.indexOf('|')>0)
								{
									// A limit of -1 keeps trailing empty fields, so "0|" still
									// yields ["0", ""].
									String[] ReturnInfo=_result.split("\\|", -1);
									if(ReturnInfo[0].equals("1"))
									{
										CommonControl.MsgBoxShowFinish("成功","支付成功，祝您游戏愉快!",getActivity());
										//改变用户枣果币余额
										float MyMoney=WELDENOInstace.uEntity.getMoney();
										// Example: balance 100, cost 60 → the text "40.0" is
										// passed through EnBase64 and stored in Money, the form
										// this code writes to that field.
										WELDENOInstace.uEntity.Money=CommonUntilImpl.EnBase64(String.valueOf(MyMoney-PayCHMoney));
										//发送handler通知UI界面修改草花币余额
										handler.sendEmptyMessage(123);
										//入口是否注册了支付函数，如果有则执行
										if(PayActionControl.callBack!=null)
										{
											// Runs after the local balance is updated, passing the
											// same pEntity that was sent in the request.
											PayActionControl.callBack.PaySuccess(PayActionControl.pEntity);
										}
									}
									else
									{
										// Any first field other than "1" counts as failure, and
										// the second field is shown as the reason.
										CommonControl.MsgBoxShow("失败","原因："+ReturnInfo[1],getActivity());
									}
								}
							}

							// The progress dialog is closed on both outcomes;
							// CommonControl.ServerTranError then handles the error code, with
							// false as its last argument.
							@Override
							public void HttpFail(int ErrCode) {
								//取消对话框
								progressDialog.cancel();
								//调用服务器错误处理回调函数
								CommonControl.ServerTranError(ErrCode,getActivity(), false);
							}
						});
					}
				}
			}
		});
		
		//最后处理各个布置，组成一个完成布局返回
		moneyRelativeLayout.addView(moneyText, moneytextParams);
		// Views are attached only after every params object and rule is set up; this builds amount
		// area, info rows and button into ixdeVelLayout, then wraps it in ixdeVelPayLayout.
		moneyRelativeLayout.addView(pullDownImg, pullDownImgParams);
		moneyRelativeLayout.addView(baoZhangImg, baoZhangImgParams);
		ixdeVelLayout.addView(moneyRelativeLayout, moneyLayoutParams);
		ixdeVelLayout.addView(ixdeVelMoneyInfo, ixdeVelMoneyInfoParams);
		ixdeVelLayout.addView(payBtn, payBtnParams);
		ixdeVelPayLayout.addView(ixdeVelLayout, ixdeVelParams);
		//返回给父容器
		return ixdeVelPayLayout;
	}
	
	
	/**
	 * 描述：使用Handle更新UI,修改草花币余额信息
	 * 参数：
	 * 	-msg:携带信息的Message对象
	 */
	private Handler handler=new Handler(){
		// The no-argument Handler binds to the Looper of the thread that constructs the fragment.
		// Sending message 123 from the payment callback moves the TextView update onto that
		// thread, whichever thread runs the callback.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 123:
					// Re-reads getMoney() instead of taking a value from the message, so it shows
					// whatever was stored just before the message was sent.
					ixdeVelBalanceNum.setText(""+String.format("%.0f",WELDENOInstace.uEntity.getMoney())+"点");
					break;
			}
		}
	};
	
}
