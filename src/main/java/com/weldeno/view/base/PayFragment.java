/*
 * Drives the SMS-confirmed payment step. ShowSMSFrame builds a code-entry dialog in code, starts a
 * 60-second resend countdown, and on pay submits the order number and code through PayHttpBiz. A
 * successful submit calls GetPayOrderResult, which polls the server once a second and reports the
 * outcome through PayActionControl.callBack with pEntity.Status set to 1, -1 or 0. Both countdowns
 * run on java.util.Timer threads and post their remaining count as the message code to a Handler,
 * which does the UI work. Order and phone data come from the static PayActionControl.pEntity and
 * bEntity, which must be filled before ShowSMSFrame runs.
 */
package com.weldeno.view.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.PayActionControl;
import com.weldeno.biz.http.PayHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.ValidateUtilImpl;
import com.weldeno.core.ViewEffectUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PayFragment extends BaseFragment {
	/**
	 * Remaining poll ticks; decremented on the timer thread and reset to 60 by GetPayOrderResult.
	 */
	protected int TranTimes = 60;

	/**
	 * Remaining seconds before the resend button is re-enabled; reset to 60 by InitSendSMS.
	 */
	protected int WaitTimes = 60;

	/**
	 * Shared by every network step: each new request stores its own dialog here, and callbacks
	 * cancel whichever dialog is stored at that time.
	 */
	private Dialog progressDialog;

	/**
	 * The SMS dialog built by ShowSMSFrame; the close icon dismisses it.
	 */
	protected AlertDialog dialog;

	private EditText checkNumEdit;

	protected Button checkBtn;

	private Timer waitTimer;

	private Timer TranTimer;

	/**
	 * True while a result query awaits its reply, so ticks arriving meanwhile send no second
	 * query; it is cleared only when a reply's code is neither 0 nor 1.
	 */
	private Boolean isTraning = false;

	/**
	 * Receives one message per poll tick, with msg.what holding the remaining count.
	 */
	private Handler TranHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Count 0 arrives on the 61st tick, since the timer fires at once with 60 and counts
			// down, so polling ends as a timeout about 60 seconds after it started.
			if (msg.what <= 0) {
				TranTimer.cancel();
				progressDialog.cancel();
				CommonControl.MsgBoxShowAction("失败", "获取支付结果超时,请联系客服!", getActivity(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (PayActionControl.callBack != null) {
							// Every outcome goes through the same PaySuccess callback and is told
							// apart by Status: 0 for timeout here, -1 for a reported failure, 1
							// for success.
							PayActionControl.pEntity.Status = "0";
							PayActionControl.callBack.PaySuccess(PayActionControl.pEntity);
							PayActionControl.Close();
						}
					}
				});

			} else {
				// Skips this tick while the previous query is still in flight.
				if (!isTraning) {
					isTraning = true;
					PayHttpBiz.GetPayResult(PayActionControl.pEntity.OrderNo, PayActionControl.pEntity.PayType,
							new HttpDataCallBack() {

								@Override
								public void HttpSuccess(String _result) {
									// The reply is pipe-separated with the status code first and a
									// reason second; limit -1 keeps empty trailing fields, so "0|"
									// gives ["0", ""] and ReturnInfo[1] still exists.
									String[] ReturnInfo = _result.split("\\|", -1);
									// Code 0: the server reports a failed payment, so polling
									// stops and Status -1 is reported once the user closes the
									// message.
									if (ReturnInfo[0].equals("0")) {
										TranTimer.cancel();
										progressDialog.cancel();
										CommonControl.MsgBoxShowAction("失败", "原因：" + ReturnInfo[1],
												getActivity(), new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialogInterface, int i) {
														if (PayActionControl.callBack != null) {
															PayActionControl.pEntity.Status = "-1";
															PayActionControl.callBack
																	.PaySuccess(PayActionControl.pEntity);
															PayActionControl.Close();
														}
													}
												});
									} else if (ReturnInfo[0].equals("1")) {
										TranTimer.cancel();
										progressDialog.cancel();
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										builder.setTitle("支付成功");
										builder.setMessage("支付成功，祝您游戏愉快!");
										builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												if (PayActionControl.callBack != null) {
													PayActionControl.pEntity.Status = "1";
													PayActionControl.callBack
															.PaySuccess(PayActionControl.pEntity);
													PayActionControl.Close();
													getActivity().finish();
												}

											}
										});
										builder.show();

									} else {
										isTraning = false;
									}
								}

								@Override
								public void HttpFail(int ErrCode) {
									TranTimer.cancel();
									progressDialog.cancel();
									CommonControl.ServerTranError(ErrCode, getActivity(), false);
								}
							});

				}
			}

		}
	};

	private Handler WaitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// At count 0 the timer stops and the button regains its enabled text and green
			// styling; above 0 it shows the seconds left.
			if (msg.what <= 0) {
				waitTimer.cancel();
				checkBtn.setEnabled(true);
				checkBtn.setText("重新获取");
				checkBtn.setTextColor(Color.parseColor("#FFFFFF"));
				checkBtn.setBackgroundColor(Color.parseColor("#3baa24"));
			} else {
				checkBtn.setText(msg.what + "秒后再次获取");
			}
		}
	};

	/**
	 * 获取屏幕像素宽度
	 * 
	 * @return
	 */
	protected int getDisplayWidth() {
		// Full display width in pixels, the base for the text sizes below.
		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		return mDisplay.getWidth();
	}

	protected int getFontSize(int divisor) {
		int width = getDisplayWidth();
		// width / divisor is integer division, so ceil has nothing left to round: 1000 / 60 gives
		// 16, not 17; a divisor of 0 throws ArithmeticException.
		return (int) Math.ceil(width / divisor);
	}

	protected int getLogoFontSize() {
		int width = getDisplayWidth();
		// Same as getFontSize(32).
		return (int) Math.ceil(width / 32);
	}

	/**
	 * Starts polling with a progress dialog that stays up until an outcome arrives: the timer
	 * fires at once and then every 1000 ms, posting TranTimes to TranHandler.
	 */
	protected void GetPayOrderResult() {
		// A new Timer each call, since a cancelled java.util.Timer cannot be scheduled again.
		TranTimer = new Timer();
		isTraning = false;
		TranTimes = 60;
		progressDialog = ProgressDialog.show(getActivity(), "提示", "正在获取支付结果...");
		TranTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Post-decrement posts the value before lowering it, giving 60, 59, down to 0.
				PayFragment.this.TranHandler.sendEmptyMessage(TranTimes--);

			}
		}, 0, 1000);
	}

	/**
	 * 显示短信确认框
	 */
	protected void ShowSMSFrame() {
		//将页面加在布局RelativeLayout居中
		RelativeLayout MainLayout = new RelativeLayout(getActivity());
		// Views get IDs so the RelativeLayout rules below can name siblings through getId().
		MainLayout.setId(1423);
		LayoutParams MainParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		RelativeLayout checkNumLayout = new RelativeLayout(getActivity());
		checkNumLayout.setId(1400);
		checkNumLayout.setBackgroundColor(Color.WHITE);

		// The white card is fixed at 400 by 200 dp and centred in the full-screen outer layout.
		LayoutParams checkNumParams = new RelativeLayout.LayoutParams(dip2px(400), dip2px(200));
		// For boolean rules such as CENTER_IN_PARENT and ALIGN_PARENT_RIGHT, the second argument
		// only needs to be non-zero, so the ID acts as true.
		checkNumParams.addRule(RelativeLayout.CENTER_IN_PARENT, MainLayout.getId());

		TextView checkNum = new TextView(getActivity());
		checkNum.setId(1401);
		checkNum.setText("短信验证码");
		// Text sizes are raw pixels derived from screen width: width / 40 for the title, width /
		// 60 for the phone line.
		checkNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(40));
		checkNum.setTextColor(Color.parseColor("#3baa24"));

		LayoutParams checkParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		checkParams.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));

		ImageView close = new ImageView(getActivity());
		close.setId(1402);
		close.setBackgroundDrawable(assetsAccessUtil.accessImage("close.png"));

		LayoutParams closeParams = new RelativeLayout.LayoutParams(dip2px(40), dip2px(40));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, checkNumLayout.getId());
		closeParams.setMargins(dip2px(0), dip2px(5), dip2px(10), dip2px(0));
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});

		// 线树
		View view = new View(getActivity());
		view.setId(1403);
		view.setBackgroundColor(Color.parseColor("#f1f1f1"));

		LayoutParams viewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				dip2px(1));
		viewParams.addRule(RelativeLayout.BELOW, checkNum.getId());
		viewParams.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));

		TextView phTextView = new TextView(getActivity());
		phTextView.setId(1404);
		String Phone = PayActionControl.bEntity.Phone;
		// Keeps the first three characters and everything from index 7, masking the rest; a phone
		// with fewer than 7 characters makes substring throw.
		phTextView.setText(".短信验证码已下发至" + Phone.substring(0, 3) + "****" + Phone.substring(7));
		phTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(60));

		LayoutParams phTextViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phTextViewParams.addRule(RelativeLayout.BELOW, view.getId());
		phTextViewParams.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));

		RelativeLayout numRelativeLayout = new RelativeLayout(getActivity());
		numRelativeLayout.setId(1434);

		LayoutParams numParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		numParams.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(0));
		numParams.addRule(RelativeLayout.BELOW, phTextView.getId());

		checkNumEdit = new EditText(getActivity());
		checkNumEdit.setId(1405);
		checkNumEdit.setPadding(dip2px(5), dip2px(7), dip2px(60), dip2px(7));
		checkNumEdit.setHint("请输入短信校验码");
		checkNumEdit.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
		LayoutParams checkNumEditParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numRelativeLayout.addView(checkNumEdit, checkNumEditParams);

		checkBtn = new Button(getActivity());
		checkBtn.setId(1406);
		checkBtn.setText("获取验证码");
		checkBtn.setTextColor(Color.parseColor("#FFFFFF"));
		checkBtn.setBackgroundColor(Color.parseColor("#3baa24"));

		LayoutParams checkBtnParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				dip2px(38));
		// RIGHT_OF plus ALIGN_PARENT_RIGHT stretch the button across the width left beside the
		// wrap-content input field.
		checkBtnParams.addRule(RelativeLayout.RIGHT_OF, checkNumEdit.getId());
		checkBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, numRelativeLayout.getId());
		checkBtnParams.setMargins(dip2px(10), dip2px(0), dip2px(0), dip2px(0));

		numRelativeLayout.addView(checkBtn, checkBtnParams);

		checkBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resend: reply code 2 restarts the 60-second wait; any other code shows the
				// second field as the reason.
				progressDialog = ProgressDialog.show(getActivity(), "提示", "执行发送短信操作中...");
				PayHttpBiz.SendSMSCode(PayActionControl.pEntity.OrderNo, new HttpDataCallBack() {

					@Override
					public void HttpSuccess(String _result) {
						progressDialog.cancel();
						String[] ReturnInfo = _result.split("\\|", -1);
						if (ReturnInfo[0].equals("2")) {
							InitSendSMS();
						} else {
							CommonControl.MsgBoxShow("发送失败", "原因：" + ReturnInfo[1], getActivity());
						}

					}

					@Override
					public void HttpFail(int ErrCode) {
						progressDialog.cancel();
						CommonControl.ServerTranError(ErrCode, getActivity(), false);

					}
				});
			}
		});

		// The countdown starts as soon as the dialog is built, so the button begins disabled;
		// checkBtn must already exist because InitSendSMS restyles it.
		InitSendSMS();

		Button payBtn = new Button(getActivity());
		payBtn.setId(1407);
		payBtn.setText("立即支付");
		payBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input is rejected first, then ValidateUtilImpl.matchSMSCode; only a code
				// passing both is submitted with the order number.
				String valiCode = checkNumEdit.getText().toString();
				if ((valiCode == null) || (valiCode.equals(""))) {
					Toast.makeText(getActivity(), "请填写短信验证码", Toast.LENGTH_SHORT).show();
				} else if (!ValidateUtilImpl.matchSMSCode(valiCode)) {
					Toast.makeText(getActivity(), "验证码不正确", Toast.LENGTH_SHORT).show();

				} else {
					progressDialog = ProgressDialog.show(getActivity(), "提示", "正在提交支请求...");
					PayHttpBiz.PaySuccess(PayActionControl.pEntity.OrderNo, valiCode,
							new HttpDataCallBack() {

								@Override
								public void HttpSuccess(String _result) {
									progressDialog.cancel();
									String[] ReturnInfo = _result.split("\\|", -1);
									// Code 1 means the code was accepted and polling decides the
									// final outcome; other codes show the reason and leave the
									// dialog open for another try.
									if (ReturnInfo[0].equals("1")) {
										GetPayOrderResult();
									} else {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												getActivity());
										builder.setTitle("发送失败");
										builder.setMessage("原因：" + ReturnInfo[1]);
										builder.setPositiveButton("确定", null);
										builder.show();
									}
								}

								@Override
								public void HttpFail(int ErrCode) {
									progressDialog.cancel();
									CommonControl.ServerTranError(ErrCode, getActivity(), false);

								}
							});
				}

			}
		});
		payBtn.setTextColor(Color.parseColor("#FFFFFF"));
		payBtn.setBackgroundColor(Color.parseColor("#4bc349"));

		LayoutParams payBtnParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		payBtnParams.addRule(RelativeLayout.BELOW, numRelativeLayout.getId());
		payBtnParams.setMargins(dip2px(10), dip2px(8), dip2px(10), dip2px(8));

		checkNumLayout.addView(checkNum, checkParams);
		checkNumLayout.addView(close, closeParams);
		checkNumLayout.addView(view, viewParams);
		checkNumLayout.addView(phTextView, phTextViewParams);
		checkNumLayout.addView(numRelativeLayout, numParams);
		checkNumLayout.addView(payBtn, payBtnParams);

		MainLayout.addView(checkNumLayout, checkNumParams);

		// Content is set after show(), because an AlertDialog sets up its own content when first
		// shown and would replace one set earlier.
		dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		Window window = dialog.getWindow();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the input field inside
		// this AlertDialog.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(MainLayout, MainParams);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * Disables the resend button with grey styling and starts a fresh per-second Timer posting
	 * WaitTimes to WaitHandler, which cancels that timer and restores the button at 0.
	 */
	private void InitSendSMS() {
		WaitTimes = 60;
		checkBtn.setEnabled(false);
		checkBtn.setTextColor(Color.parseColor("#000000"));
		checkBtn.setBackgroundColor(Color.parseColor("#c0c0c0"));
		waitTimer = new Timer();
		waitTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Posts 60 down to 0, so the button shows the countdown for about 60 seconds
				// before re-enabling.
				PayFragment.this.WaitHandler.sendEmptyMessage(WaitTimes--);
			}
		}, 0, 1000);
	}
}
