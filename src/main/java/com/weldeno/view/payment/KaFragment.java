/*
 * Builds a prepaid-card payment screen entirely in code and sends the card payment to the server.
 * onCreateView assembles a scrolling form with these parts: an order summary bar with an
 * expandable user and product row, a face-value row that opens a picker dialog, card number and
 * password boxes, a tip, a link that opens an explanation dialog, and a pay button pinned to the
 * bottom. The picker and the explanation dialog both keep their AlertDialog in the shared dialog
 * field. The picker's seven radio images are fields that changeBack resets together. The pay
 * button checks the inputs with checkCardNum and checkPassword, compares the order signature, then
 * calls PayHttpBiz.KaPay; on success it stores the order number and calls GetPayOrderResult.
 */
package com.weldeno.view.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.base.PayFragment;

/**
 * 充值卡支付
 */
public class KaFragment extends PayFragment {
	/**
	 * Root view that onCreateView returns; its only child is mainlayout, which holds the scroll
	 * view and the pay button.
	 */
	LinearLayout backCardLayout;
	/**
	 * Holds whichever popup was created last, the face-value picker or the explanation dialog.
	 * Each popup's close handler dismisses through this field, so it acts on the dialog opened
	 * most recently.
	 */
	AlertDialog dialog;
	/**
	 * Radio image for the 10元 row. It and the six fields after it are created anew each time the
	 * picker opens. changeBack needs all seven to be non-null, which holds because it is only
	 * called from the picker's row handlers.
	 */
	ImageView selectImage;//选择钱数
	ImageView selectImage2;//选择钱数
	ImageView selectImage3;//选择钱数
	ImageView selectImage4;//选择钱数
	ImageView selectImage5;//选择钱数
	ImageView selectImage6;//选择钱数
	ImageView selectImage7;//选择钱数
	/**
	 * Holds the chosen face value as text such as "50元". It is disabled and is changed only by the
	 * preselection in onCreateView and by the picker rows. The pay handler strips its last
	 * character to get the number it sends.
	 */
	EditText money;
	/**
	 * Static, so one value is shared by every instance. No code in this class assigns it; the pay
	 * handler copies it into PayActionControl.pEntity.PayType just before the request.
	 */
	public static int PayType;
	/**
	 * Static and not assigned in this class; the pay handler passes it unchanged to
	 * PayHttpBiz.KaPay.
	 */
	public static String FrpID;
	Button payMoneyBtn;
	/**
	 * Form container that sits inside the scroll view. Touching its background hides the soft
	 * keyboard.
	 */
	RelativeLayout bankLayout;
	/**
	 * True while the user and product details are collapsed. Each click on the expand icon flips
	 * it and switches the icon to match.
	 */
	boolean flag = true;
	RelativeLayout moneyRelativeLayout;
	/**
	 * Shows the order amount followed by "元". Its text is parsed back further down to pick the
	 * default face value.
	 */
	TextView moneyText;
	/**
	 * Card number input, checked by checkCardNum before any request is sent.
	 */
	EditText txtCardNo;
	/**
	 * Card password input, checked by checkPassword before any request is sent.
	 */
	EditText txtCardPwd;

	/**
	 * Only delegates to the base class; the whole view tree is built in onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the screen from code with no layout file and returns backCardLayout. It reads
	 * PayActionControl.pEntity and WELDENOInstace.uEntity directly, so both must be filled before
	 * the fragment is shown. RelativeLayout rules refer to sibling views by their setId values, so
	 * each anchor view needs an id. The final block of addView calls joins the separately built
	 * pieces into one tree.
	 */
	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		backCardLayout = new LinearLayout(getActivity());
		backCardLayout.setId(1500);
		// Bottom padding of 10dp, converted to pixels by the inherited dip2px helper, like every
		// other size here.
		backCardLayout.setPadding(0, 0, 0, dip2px(10));

		RelativeLayout ladderLayout = new RelativeLayout(getActivity());
		RelativeLayout mainlayout = new RelativeLayout(getActivity());
		mainlayout.setId(1210);
		RelativeLayout.LayoutParams mainlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.setId(1316);
		// The 50dp bottom padding keeps the end of the scrolled form clear of the pay button. That
		// button is 40dp tall with a 5dp bottom margin and is drawn over the bottom of mainlayout.
		scrollView.setPadding(dip2px(0), dip2px(0), dip2px(0), dip2px(50));
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout scrollLinearLayout = new LinearLayout(getActivity());
		scrollLinearLayout.setId(1216);
		LinearLayout.LayoutParams scrollLinearLayoutParams=new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The scroll view gets its single child here. bankLayout is put into scrollLinearLayout
		// during the final assembly.
		scrollView.addView(scrollLinearLayout, scrollLinearLayoutParams);


		bankLayout = new RelativeLayout(getActivity());
		bankLayout.setId(1507);
		RelativeLayout.LayoutParams bankParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Hides the soft keyboard whenever the form background is touched. The listener returns
		// false, so the touch is not consumed and other handlers still receive it.
		bankLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus returns null when no view has focus. The window token is taken
				// from that focused view, so the hide call is skipped in that case.
				if (getActivity().getCurrentFocus() != null) {
					im.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		moneyRelativeLayout = new RelativeLayout(getActivity());
		moneyRelativeLayout.setId(1201);
		moneyRelativeLayout.setPadding(dip2px(5), dip2px(10), dip2px(0), dip2px(10));
		// Light green background for the summary bar that holds the amount, the expand icon and
		// the collapsible details.
		moneyRelativeLayout.setBackgroundColor(Color.parseColor("#edfbf2"));
		RelativeLayout.LayoutParams moneyLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		moneyLayoutParams.setMargins(dip2px(20), dip2px(10), dip2px(10),
				dip2px(10));

		moneyText = new TextView(getActivity());
		moneyText.setId(1502);
		// The amount is the entity's money with a one-character "元" suffix; for example, a money
		// of 35 gives "35元". The default face-value logic later relies on this suffix being
		// exactly one character.
		moneyText.setText(String.valueOf(PayActionControl.pEntity.getMoney())+"元");
		// The size is in raw pixels, taken from the inherited getFontSize helper rather than from
		// sp units.
		moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getFontSize(40));
		moneyText.setTextColor(Color.parseColor("#e94700"));
		RelativeLayout.LayoutParams moneytextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout userRelativeLayout = new RelativeLayout(getActivity());
		userRelativeLayout.setId(1756);
		RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the details row below the amount text inside the summary bar.
		userParams.addRule(RelativeLayout.BELOW, moneyText.getId());
		moneyRelativeLayout.addView(userRelativeLayout, userParams);

		TextView userText = new TextView(getActivity());
		userText.setId(1757);
		// The user and product labels start hidden and are shown together by image1's click
		// handler.
		userText.setVisibility(View.GONE);
		userText.setTextColor(Color.parseColor("#3baa24"));
		userText.setText("用户：");
		RelativeLayout.LayoutParams userTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		userRelativeLayout.addView(userText, userTextParams);
		// These margins still apply although they are set after addView. The view keeps a
		// reference to this same params object, and no layout pass has run yet.
		userTextParams.setMargins(0, dip2px(10),0,0);
		
		TextView userName=new TextView(getActivity());
		userName.setId(1758);
		userName.setVisibility(View.GONE);
		// Shows the user name from the global user entity next to the label.
		userName.setText(WELDENOInstace.uEntity.UserName);
		userName.setTextColor(Color.parseColor("#3baa24"));
		RelativeLayout.LayoutParams userNameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		userNameParams.addRule(RelativeLayout.RIGHT_OF, userText.getId());
		userRelativeLayout.addView(userName, userNameParams);
		userNameParams.setMargins(0, dip2px(10),  dip2px(10), 0);
		
		TextView productText = new TextView(getActivity());
		productText.setId(1759);
		productText.setText("商品：");
		productText.setVisibility(View.GONE);
		productText.setTextColor(Color.parseColor("#3baa24"));
		RelativeLayout.LayoutParams productTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		productTextParams.addRule(RelativeLayout.RIGHT_OF, userName.getId());
		userRelativeLayout.addView(productText, productTextParams);
		productTextParams.setMargins(0, dip2px(10),0, 0);
		
		TextView productName = new TextView(getActivity());
		productName.setId(1760);
		productName.setVisibility(View.GONE);
		// Joins the product money and MName with no separator; for example, 6 and a product name
		// give "6" directly followed by the name.
		productName.setText(String.valueOf(PayActionControl.pEntity.getPMoney())+PayActionControl.pEntity.MName);
		productName.setTextColor(Color.parseColor("#3baa24"));
		RelativeLayout.LayoutParams productNameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		productNameParams.addRule(RelativeLayout.RIGHT_OF, productText.getId());
		productNameParams.setMargins(0, dip2px(10),0, 0);
		userRelativeLayout.addView(productName, productNameParams);
		// The whole details row starts gone, so the collapsed bar shows only the amount and the
		// icons.
		userRelativeLayout.setVisibility(View.GONE);

		final ImageView image1 = new ImageView(getActivity());
		image1.setId(1303);
		image1.setBackgroundDrawable(assetsAccessUtil
				.accessImage("expand.png"));
		RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(
				dip2px(32), dip2px(32));
		// For parent-alignment rules, RelativeLayout only checks that the second argument is
		// nonzero. Passing the parent's id therefore acts as true.
		imageParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, moneyRelativeLayout.getId());
		imageParams1.setMargins(dip2px(10), dip2px(0), dip2px(10),
				dip2px(0));
		// Toggles the details. When flag is true, the icon becomes shouqi.png and the row and its
		// four labels become visible. When flag is false, it reverts to expand.png and hides them.
		// Each child's visibility is set as well as the container's, because every child was made
		// GONE on its own.
		image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag) {
					image1.setBackgroundDrawable(assetsAccessUtil
							.accessImage("shouqi.png"));
					userRelativeLayout.setVisibility(View.VISIBLE);
					userText.setVisibility(View.VISIBLE);
					userName.setVisibility(View.VISIBLE);
					productText.setVisibility(View.VISIBLE);
					productName.setVisibility(View.VISIBLE);
					flag = false;
				} else {
					image1.setBackgroundDrawable(assetsAccessUtil
							.accessImage("expand.png"));
					userRelativeLayout.setVisibility(View.GONE);
					userText.setVisibility(View.GONE);
					userName.setVisibility(View.GONE);
					productText.setVisibility(View.GONE);
					productName.setVisibility(View.GONE);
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
		// Puts the second icon immediately to the left of the expand icon in the summary bar.
		imageParams2.addRule(RelativeLayout.LEFT_OF, image1.getId());
		imageParams2.addRule(RelativeLayout.LEFT_OF, image1.getId());

		RelativeLayout payMoney = new RelativeLayout(getActivity());
		payMoney.setId(1523);
		payMoney.setClickable(true);
		// A bordered, clickable row showing the face-value label, the current value and a down
		// arrow; tapping anywhere on it opens the picker.
		payMoney.setBackgroundDrawable(ViewEffectUtil.addInputBorder2());
		RelativeLayout.LayoutParams payMoneyParams = new RelativeLayout.LayoutParams(
				dip2px(400), RelativeLayout.LayoutParams.WRAP_CONTENT);
		payMoneyParams.addRule(RelativeLayout.BELOW, moneyRelativeLayout.getId());
		payMoneyParams.setMargins(dip2px(20), dip2px(0), dip2px(0), dip2px(0));
		// Opens a dialog listing seven face values: 10, 20, 30, 50, 100, 300 and 500元. All of its
		// views are built anew on every open. Each row's radio shows as selected when its label
		// equals the current money text; for example, with "50元" only the fourth row uses
		// radiook.png. Tapping a row calls changeBack, writes that value into money and dismisses
		// the dialog.
		payMoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//弹框选择面值
				final RelativeLayout listRelativeLayout=new RelativeLayout(getActivity());
				listRelativeLayout.setId(1600);
				RelativeLayout.LayoutParams listParams=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				listParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				ScrollView selectMoneyScrollView=new ScrollView(getActivity());
				selectMoneyScrollView.setId(1601);
				selectMoneyScrollView.setBackgroundColor(Color.WHITE);
				RelativeLayout.LayoutParams selectMoneyScrollViewParams=new RelativeLayout.LayoutParams(
						dip2px(220),dip2px(300));
				// Centers the fixed 220×300dp white list inside the full-size container that
				// becomes the dialog content.
				selectMoneyScrollViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, listRelativeLayout.getId());
				RelativeLayout selectMoney=new RelativeLayout(getActivity());
				RelativeLayout.LayoutParams selectMoneyParams=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				TextView text=new TextView(getActivity());
				text.setId(1602);
				text.setTextColor(Color.parseColor("#3baa24"));
				text.setText("请选择充值卡面值");
				RelativeLayout.LayoutParams textParams=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				textParams.setMargins(dip2px(10), dip2px(10), 0, dip2px(10));
				selectMoney.addView(text, textParams);

				ImageView closeImage=new ImageView(getActivity());
				closeImage.setId(1603);
				closeImage.setBackgroundDrawable(assetsAccessUtil.accessImage("closebtn.png"));
				RelativeLayout.LayoutParams closeImageParams=new RelativeLayout.LayoutParams(
						dip2px(25),dip2px(25));
				// Puts the close icon at the right edge of the title row; the nonzero id again
				// only acts as true.
				closeImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, selectMoney.getId());
				closeImageParams.setMargins(dip2px(0), dip2px(10), dip2px(10), dip2px(0));
				selectMoney.addView(closeImage, closeImageParams);
				// Dismisses through the shared dialog field, which holds this picker once it has
				// been created and shown further down.
				closeImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});


				RelativeLayout moneyNum = new RelativeLayout(getActivity());
				moneyNum.setId(1610);
				moneyNum.setClickable(true);
				RelativeLayout.LayoutParams moneyNumParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The first row sits below the title. Each later row uses a BELOW rule on the
				// previous one, which chains all seven into a vertical list.
				moneyNumParams.addRule(RelativeLayout.BELOW, text.getId());
				selectMoney.addView(moneyNum, moneyNumParams);

				// A 2dp grey divider at the top of each row separates it from the row above.
				View view = new View(getActivity());
				view.setId(1700);
				view.setBackgroundColor(Color.parseColor("#f1f1f1"));
				RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(2));
				viewParams.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum.addView(view, viewParams);

				TextView num = new TextView(getActivity());
				num.setId(1611);
				num.setText("10元");
				RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				numParams.addRule(RelativeLayout.BELOW, view.getId());
				numParams.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum.addView(num, numParams);

				selectImage = new ImageView(getActivity());
				selectImage.setId(1612);
				// The comparison includes the 元 suffix, so it matches only the exact texts the
				// picker and the preselection write. Every other row repeats this same check
				// against its own label.
				if (money.getText().toString().equals("10元")) {
					selectImage.setBackgroundDrawable(assetsAccessUtil.accessImage("radiook.png"));
				} else {
					selectImage.setBackgroundDrawable(assetsAccessUtil.accessImage("radio.png"));
				}
				RelativeLayout.LayoutParams selectImageParams = new RelativeLayout.LayoutParams(
						dip2px(25), dip2px(25));
				selectImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, moneyNum.getId());
				selectImageParams.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
				moneyNum.addView(selectImage, selectImageParams);


				// The second row has the same structure as the first: divider, value label below
				// it, radio image at the right edge. The rows after it differ only in ids, label
				// and radio field.
				RelativeLayout moneyNum2 = new RelativeLayout(getActivity());
				moneyNum2.setId(1722);
				moneyNum2.setClickable(true);
				RelativeLayout.LayoutParams moneyNumParams2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				moneyNumParams2.addRule(RelativeLayout.BELOW, moneyNum.getId());
				selectMoney.addView(moneyNum2, moneyNumParams2);

				View view3 = new View(getActivity());
				view3.setId(1703);
				view3.setBackgroundColor(Color.parseColor("#f1f1f1"));
				RelativeLayout.LayoutParams viewParams3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(2));
				viewParams3.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum2.addView(view3, viewParams3);
				TextView num2 = new TextView(getActivity());
				num2.setId(1723);
				num2.setText("20元");
				RelativeLayout.LayoutParams numParams2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				numParams2.addRule(RelativeLayout.BELOW, view3.getId());
				numParams2.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum2.addView(num2, numParams2);
				selectImage2 = new ImageView(getActivity());
				selectImage2.setId(1725);
				if (money.getText().toString().equals("20元")) {
					selectImage2.setBackgroundDrawable(assetsAccessUtil.accessImage("radiook.png"));
				} else {
					selectImage2.setBackgroundDrawable(assetsAccessUtil.accessImage("radio.png"));
				}
				RelativeLayout.LayoutParams selectImageParams2 = new RelativeLayout.LayoutParams(
						dip2px(25), dip2px(25));
				selectImageParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, moneyNum2.getId());
				selectImageParams2.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
				moneyNum2.addView(selectImage2, selectImageParams2);

				RelativeLayout moneyNum3 = new RelativeLayout(getActivity());
				moneyNum3.setId(1732);
				moneyNum3.setClickable(true);
				RelativeLayout.LayoutParams moneyNumParams3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				moneyNumParams3.addRule(RelativeLayout.BELOW, moneyNum2.getId());
				selectMoney.addView(moneyNum3, moneyNumParams3);

				View view4 = new View(getActivity());
				view4.setId(1803);
				view4.setBackgroundColor(Color.parseColor("#f1f1f1"));
				RelativeLayout.LayoutParams viewParams4 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(2));
				viewParams4.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum3.addView(view4, viewParams4);
				TextView num3 = new TextView(getActivity());
				num3.setId(1823);
				num3.setText("30元");
				RelativeLayout.LayoutParams numParams3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				numParams3.addRule(RelativeLayout.BELOW, view4.getId());
				numParams3.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum3.addView(num3, numParams3);
				selectImage3 = new ImageView(getActivity());
				selectImage3.setId(1825);
				if (money.getText().toString().equals("30元")) {
					selectImage3.setBackgroundDrawable(assetsAccessUtil.accessImage("radiook.png"));
				} else {
					selectImage3.setBackgroundDrawable(assetsAccessUtil.accessImage("radio.png"));
				}
				RelativeLayout.LayoutParams selectImageParams3 = new RelativeLayout.LayoutParams(
						dip2px(25), dip2px(25));
				selectImageParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, moneyNum3.getId());
				selectImageParams3.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
				moneyNum3.addView(selectImage3, selectImageParams3);

				RelativeLayout moneyNum4 = new RelativeLayout(getActivity());
				moneyNum4.setId(1932);
				moneyNum4.setClickable(true);
				RelativeLayout.LayoutParams moneyNumParams4 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				moneyNumParams4.addRule(RelativeLayout.BELOW, moneyNum3.getId());
				selectMoney.addView(moneyNum4, moneyNumParams4);

				View view5 = new View(getActivity());
				view5.setId(1813);
				view5.setBackgroundColor(Color.parseColor("#f1f1f1"));
				RelativeLayout.LayoutParams viewParams5 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(2));
				viewParams5.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum4.addView(view5, viewParams5);
				TextView num4 = new TextView(getActivity());
				num4.setId(1833);
				num4.setText("50元");
				RelativeLayout.LayoutParams numParams4 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				numParams4.addRule(RelativeLayout.BELOW, view5.getId());
				numParams4.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum4.addView(num4, numParams4);
				selectImage4 = new ImageView(getActivity());
				selectImage4.setId(1835);
				if (money.getText().toString().equals("50元")) {
					selectImage4.setBackgroundDrawable(assetsAccessUtil.accessImage("radiook.png"));
				} else {
					selectImage4.setBackgroundDrawable(assetsAccessUtil.accessImage("radio.png"));
				}
				RelativeLayout.LayoutParams selectImageParams4 = new RelativeLayout.LayoutParams(
						dip2px(25), dip2px(25));
				selectImageParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, moneyNum4.getId());
				selectImageParams4.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
				moneyNum4.addView(selectImage4, selectImageParams4);

				RelativeLayout moneyNum5 = new RelativeLayout(getActivity());
				moneyNum5.setId(1942);
				moneyNum5.setClickable(true);
				RelativeLayout.LayoutParams moneyNumParams5 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				moneyNumParams5.addRule(RelativeLayout.BELOW, moneyNum4.getId());
				selectMoney.addView(moneyNum5, moneyNumParams5);

				View view6 = new View(getActivity());
				view6.setId(1913);
				view6.setBackgroundColor(Color.parseColor("#f1f1f1"));
				RelativeLayout.LayoutParams viewParams6 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(2));
				viewParams6.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum5.addView(view6, viewParams6);
				TextView num5 = new TextView(getActivity());
				num5.setId(1843);
				num5.setText("100元");
				RelativeLayout.LayoutParams numParams5 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				numParams5.addRule(RelativeLayout.BELOW, view6.getId());
				numParams5.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum5.addView(num5, numParams5);
				selectImage5 = new ImageView(getActivity());
				selectImage5.setId(1845);
				if (money.getText().toString().equals("100元")) {
					selectImage5.setBackgroundDrawable(assetsAccessUtil.accessImage("radiook.png"));
				} else {
					selectImage5.setBackgroundDrawable(assetsAccessUtil.accessImage("radio.png"));
				}
				RelativeLayout.LayoutParams selectImageParams5 = new RelativeLayout.LayoutParams(
						dip2px(25), dip2px(25));
				selectImageParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, moneyNum5.getId());
				selectImageParams5.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
				moneyNum5.addView(selectImage5, selectImageParams5);

				RelativeLayout moneyNum6 = new RelativeLayout(getActivity());
				moneyNum6.setId(1952);
				moneyNum6.setClickable(true);
				RelativeLayout.LayoutParams moneyNumParams6 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				moneyNumParams6.addRule(RelativeLayout.BELOW, moneyNum5.getId());
				selectMoney.addView(moneyNum6, moneyNumParams6);

				View view7 = new View(getActivity());
				view7.setId(1923);
				view7.setBackgroundColor(Color.parseColor("#f1f1f1"));
				RelativeLayout.LayoutParams viewParams7 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(2));
				viewParams7.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum6.addView(view7, viewParams7);
				TextView num6 = new TextView(getActivity());
				num6.setId(1853);
				num6.setText("300元");
				RelativeLayout.LayoutParams numParams6 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				numParams6.addRule(RelativeLayout.BELOW, view7.getId());
				numParams6.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum6.addView(num6, numParams6);
				selectImage6 = new ImageView(getActivity());
				selectImage6.setId(1855);
				if (money.getText().toString().equals("300元")) {
					selectImage6.setBackgroundDrawable(assetsAccessUtil.accessImage("radiook.png"));
				} else {
					selectImage6.setBackgroundDrawable(assetsAccessUtil.accessImage("radio.png"));
				}
				RelativeLayout.LayoutParams selectImageParams6 = new RelativeLayout.LayoutParams(
						dip2px(25), dip2px(25));
				selectImageParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, moneyNum6.getId());
				selectImageParams6.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
				moneyNum6.addView(selectImage6, selectImageParams6);
				// Last row, 500元. It is also the value preselected when the order amount is above
				// 300.
				RelativeLayout moneyNum7 = new RelativeLayout(getActivity());
				moneyNum7.setId(1962);
				moneyNum7.setClickable(true);
				RelativeLayout.LayoutParams moneyNumParams7 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				moneyNumParams7.addRule(RelativeLayout.BELOW, moneyNum6.getId());
				selectMoney.addView(moneyNum7, moneyNumParams7);

				View view8 = new View(getActivity());
				view8.setId(1933);
				view8.setBackgroundColor(Color.parseColor("#f1f1f1"));
				RelativeLayout.LayoutParams viewParams8 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(2));
				viewParams8.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum7.addView(view8, viewParams8);
				TextView num7 = new TextView(getActivity());
				num7.setId(1863);
				num7.setText("500元");
				RelativeLayout.LayoutParams numParams7 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				numParams7.addRule(RelativeLayout.BELOW, view8.getId());
				numParams7.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));
				moneyNum7.addView(num7, numParams7);
				selectImage7 = new ImageView(getActivity());
				selectImage7.setId(1865);
				if (money.getText().toString().equals("500元")) {
					selectImage7.setBackgroundDrawable(assetsAccessUtil.accessImage("radiook.png"));
				} else {
					selectImage7.setBackgroundDrawable(assetsAccessUtil.accessImage("radio.png"));
				}
				RelativeLayout.LayoutParams selectImageParams7 = new RelativeLayout.LayoutParams(
						dip2px(25), dip2px(25));
				selectImageParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, moneyNum7.getId());
				selectImageParams7.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
				moneyNum7.addView(selectImage7, selectImageParams7);
				// Row handlers start here. changeBack clears all seven radios and marks this row's
				// radio, then money gets the row's label and the picker closes. The radio images
				// are discarded with the dialog; the next open draws the selection again from
				// money's text.
				moneyNum7.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						changeBack(selectImage7);
						money.setText("500元");
						dialog.dismiss();
					}
				});
				moneyNum6.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						changeBack(selectImage6);
						money.setText("300元");
						dialog.dismiss();
					}
				});
				moneyNum5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						changeBack(selectImage5);
						money.setText("100元");
						dialog.dismiss();
					}
				});
				moneyNum4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						changeBack(selectImage4);
						money.setText("50元");
						dialog.dismiss();
					}
				});
				moneyNum3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						changeBack(selectImage3);
						money.setText("30元");
						dialog.dismiss();
					}
				});
				moneyNum2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						changeBack(selectImage2);
						money.setText("20元");
						dialog.dismiss();
					}
				});
				moneyNum.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						changeBack(selectImage);
						money.setText("10元");
						dialog.dismiss();
					}
				});
				// Nests the rows into the scroll view and the scroll view into the centering
				// container that becomes the dialog content.
				selectMoneyScrollView.addView(selectMoney, selectMoneyParams);
				listRelativeLayout.addView(selectMoneyScrollView, selectMoneyScrollViewParams);
				// The dialog is created and shown before its window content is replaced. Calling
				// setContentView on the window after show swaps the default AlertDialog layout for
				// the picker.
				dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.show();
				Window window = dialog.getWindow();
				// Clears FLAG_ALT_FOCUSABLE_IM so the dialog window is allowed to interact with
				// the soft keyboard.
				dialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
				window.setContentView(listRelativeLayout,listParams);
				// The window takes the full width and wraps its height, centered on screen.
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
		});

		TextView mianZhi = new TextView(getActivity());
		mianZhi.setId(1600);
		mianZhi.setText("面         值："); 
		mianZhi.setTextColor(Color.BLACK);
		mianZhi.setTextSize(17);
		RelativeLayout.LayoutParams mianZhiParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mianZhiParams.setMargins(dip2px(10), dip2px(8), dip2px(0), dip2px(0));
		payMoney.addView(mianZhi, mianZhiParams);
		// The face-value field is created here, after the picker handler that reads it. That
		// handler only runs on a click, by which time money has been assigned.
		money = new EditText(getActivity());
		money.setId(1505);
		// Removes the last character, the 元 suffix, and parses the rest as an integer. For
		// example, "120元" gives 120, which the checks below map to "300元".
		String payMoneyStr = moneyText.getText().toString();
		int moneyNum = Integer.parseInt(payMoneyStr.substring(0,
				payMoneyStr.length() - 1));
		// Picks the smallest card face value that covers the order amount. For example 35 falls in
		// (30, 50] and preselects "50元", and 0 or a negative amount preselects "10元". An amount
		// above 500 preselects the largest, "500元".
		if (moneyNum <= 10) {
			money.setText("10元");
		}
		if (moneyNum > 10 && moneyNum <= 20) {
			money.setText("20元");
		}
		if (moneyNum > 20 && moneyNum <= 30) {
			money.setText("30元");
		}
		if (moneyNum > 30 && moneyNum <= 50) {
			money.setText("50元");
		}
		if (moneyNum > 50 && moneyNum <= 100) {
			money.setText("100元");
		}
		if (moneyNum > 100 && moneyNum <= 300) {
			money.setText("300元");
		}
		if (moneyNum > 300) {
			money.setText("500元");
		}
		// With no background and disabled, the field looks like a plain label. Its value changes
		// only through the picker.
		money.setBackgroundDrawable(null);
		money.setEnabled(false);
		money.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams moneyParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		moneyParams.addRule(RelativeLayout.RIGHT_OF,mianZhi.getId());
		payMoney.addView(money, moneyParams);

		ImageView downImg = new ImageView(getActivity());
		downImg.setId(1767);
		downImg.setBackgroundDrawable(assetsAccessUtil.accessImage("down.png"));
		RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(
				dip2px(15), dip2px(12));
		// The down arrow sits at the right edge of the face-value row, centered vertically.
		downParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, payMoney.getId());
		downParams.addRule(RelativeLayout.CENTER_VERTICAL, payMoney.getId());
		downParams.setMargins(0, 0, dip2px(10), 0);
		payMoney.addView(downImg, downParams);

		RelativeLayout frameLayout1 = new RelativeLayout(getActivity());
		// Card number box, placed below the face-value row.
		frameLayout1.setId(1507);
		frameLayout1.setBackgroundDrawable(ViewEffectUtil.addInputBorder2());
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
				dip2px(400), RelativeLayout.LayoutParams.WRAP_CONTENT);
		frameParams.addRule(RelativeLayout.BELOW, payMoney.getId());
		frameParams.setMargins(dip2px(20), dip2px(10), dip2px(20), 0);

		RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView accountTip = new TextView(getActivity());
		accountTip.setId(1508);
		accountTip.setEnabled(false);
		accountTip.setTextSize(17);
		accountTip.setText("卡         号："); 
		accountTip.setTextColor(Color.BLACK);
		txtParams.setMargins(dip2px(10), dip2px(0), dip2px(0), dip2px(0));
		// Centers the "卡号" label vertically in its box.
		txtParams.addRule(RelativeLayout.CENTER_VERTICAL, frameLayout1.getId());
		RelativeLayout.LayoutParams editviewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		txtCardNo = new EditText(getActivity());
		txtCardNo.setBackgroundDrawable(null);
		txtCardNo.setSingleLine(true);
		txtCardNo.setId(1514);
		txtCardNo.setTextColor(Color.parseColor("#808080"));
		txtCardNo.setHint("请输入卡号");
		// The card number input fills the space to the right of the label.
		editviewParams.addRule(RelativeLayout.RIGHT_OF, accountTip.getId());

		frameLayout1.addView(accountTip, txtParams);// 账号提示
		frameLayout1.addView(txtCardNo, editviewParams);

		RelativeLayout frameLayout2 = new RelativeLayout(getActivity());
		frameLayout2.setId(1528);
		frameLayout2.setBackgroundDrawable(ViewEffectUtil.addInputBorder2());
		RelativeLayout.LayoutParams frameParams2 = new RelativeLayout.LayoutParams(
				dip2px(400), RelativeLayout.LayoutParams.WRAP_CONTENT);
		frameParams2.addRule(RelativeLayout.BELOW, frameLayout1.getId());
		// Password box, placed below the card number box with the same width and margins.
		frameParams2.setMargins(dip2px(20), dip2px(10), dip2px(20), 0);

		RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView passwordTip = new TextView(getActivity());
		passwordTip.setId(1529);
		passwordTip.setEnabled(false);
		passwordTip.setTextSize(17);
		passwordTip.setText("密         码："); 
		passwordTip.setTextColor(Color.BLACK);
		passwordParams.setMargins(dip2px(10), dip2px(0), dip2px(0), dip2px(0));
		passwordParams
		.addRule(RelativeLayout.CENTER_VERTICAL, frameLayout2.getId());
		RelativeLayout.LayoutParams passwordEditParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtCardPwd = new EditText(getActivity());
		txtCardPwd.setBackgroundDrawable(null);
		txtCardPwd.setSingleLine(true);
		txtCardPwd.setId(1530);
		txtCardPwd.setTextColor(Color.parseColor("#808080"));
		txtCardPwd.setHint("请输入密码");
		// The password input fills the space to the right of its label.
		passwordEditParams.addRule(RelativeLayout.RIGHT_OF,
				passwordTip.getId());

		frameLayout2.addView(passwordTip, passwordParams);
		frameLayout2.addView(txtCardPwd, passwordEditParams);


		TextView payTip = new TextView(getActivity());
		// Tip shown below the password box, about the card's remaining balance when its face value
		// is above the amount paid.
		payTip.setText("当充值卡面值高于充值到游戏的金额时，余额仍存储在卡内。");
		payTip.setId(1531);
		RelativeLayout.LayoutParams payTipParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		payTipParams.addRule(RelativeLayout.BELOW, frameLayout2.getId());
		payTipParams.setMargins(dip2px(20), dip2px(10), dip2px(20), dip2px(10));

		TextView payExplain=new TextView(getActivity());
		RelativeLayout.LayoutParams payExplainParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Link-styled text that opens the explanation dialog.
		payExplain.setText("充值说明");
		payExplain.setTextColor(Color.parseColor("#007FFF"));
		payExplain.setId(1532);
		payExplainParams.addRule(RelativeLayout.BELOW, payTip.getId());
		payExplainParams.setMargins(dip2px(20), dip2px(0), dip2px(20), dip2px(0));
		// Opens the explanation dialog: a 600×400dp white panel with a title, a close icon, a
		// divider and scrollable text. The dialog is stored in the shared dialog field, so its
		// close icon dismisses this dialog rather than an earlier picker.
		payExplain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final RelativeLayout MainLayout = new RelativeLayout(getActivity());
				MainLayout.setId(1423);
				RelativeLayout.LayoutParams MainParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT ,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				RelativeLayout checkNumLayout = new RelativeLayout(getActivity());
				checkNumLayout.setId(1400);
				checkNumLayout.setBackgroundColor(Color.WHITE);
				RelativeLayout.LayoutParams checkNumParams = new RelativeLayout.LayoutParams(
						dip2px(600), dip2px(400));
				// The second argument is nonzero, so the panel is centered in MainLayout.
				checkNumParams.addRule(RelativeLayout.CENTER_IN_PARENT, MainLayout.getId());

				TextView checkNum = new TextView(getActivity());
				checkNum.setId(1401);
				checkNum.setText("充值卡充值说明");
				checkNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,getFontSize(40));
				checkNum.setTextColor(Color.parseColor("#3baa24"));
				RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				checkParams.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));

				ImageView close = new ImageView(getActivity());
				close.setId(1402);
				close.setBackgroundDrawable(assetsAccessUtil
						.accessImage("closebtn.png"));
				RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
						dip2px(20), dip2px(20));
				closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, checkNumLayout.getId());
				closeParams.setMargins(dip2px(0), dip2px(10), dip2px(20), dip2px(0));
				close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Dismisses through the shared field, which holds this explanation dialog
						// after it is shown below.
						dialog.dismiss();
					}
				});

				View view = new View(getActivity());
				view.setId(1403);
				view.setBackgroundColor(Color.parseColor("#f1f1f1"));
				RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(1));
				viewParams.addRule(RelativeLayout.BELOW, checkNum.getId());
				viewParams.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(10));

				ScrollView scrollView= new ScrollView(getActivity());
				scrollView.setId(1316);
				RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// The scroll area starts below the divider and fills the rest of the panel's fixed
				// height.
				scrollViewParams.addRule(RelativeLayout.BELOW,view.getId());
				scrollViewParams.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(0));

				LinearLayout scrollLinearLayout = new LinearLayout(getActivity());
				scrollLinearLayout.setId(1216);
				LinearLayout.LayoutParams scrollLinearLayoutParams=new LinearLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				scrollView.addView(scrollLinearLayout, scrollLinearLayoutParams);

				TextView phTextView = new TextView(getActivity());
				phTextView.setId(1404);
				phTextView.setPadding(0, 0, 0, dip2px(10));
				// Lists the card number and password lengths for each card type. The regexes in
				// checkCardNum and checkPassword accept every length listed here; for example, a
				// 10-digit number with an 8-digit password and a 19-digit number with an 18-digit
				// password both pass.
				phTextView.setText("1.移动卡充值说明 \n .充值卡账号和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n .支持全国卡 \n .支持如下地方卡 \n 广州地方卡(卡号17位，卡密18位) \n 江苏地方卡(卡号16位，卡密17位) \n 浙江地方卡(卡号10位，卡密8位) \n 辽宁地方卡(卡号16位，卡密21位) \n 福建地方卡(卡号16位，卡密17位) \n 除此之外，其他地方卡均不支持 \n .不支持其他运营商发行的增值业务卡，例如彩铃卡等\n \n2.联通卡充值说明\n.充值卡账号和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n.支持全国卡(卡号15位，卡密19位) \n.不支持其他运营商发行的增值业务卡，例如彩铃卡等\n \n3.电信卡充值说明 \n.充值卡账号和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n.仅支持全国通用的中国电信充值付费卡(卡号19位，卡密18位)  \n.不支持地方卡 \n.不支持其他运营商发行的增值业务卡，例如彩铃卡等");
				// Smaller text than the title, which uses getFontSize(40); both sizes are raw
				// pixels from the inherited helper.
				phTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getFontSize(60));
				LinearLayout.LayoutParams phTextViewParams = new LinearLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				scrollLinearLayout.addView(phTextView, phTextViewParams);

				// Children are added title, close icon, divider, scroll area. The divider is below
				// the title and the scroll area is below the divider, so each anchor already has
				// its id set.
				checkNumLayout.addView(checkNum,checkParams);
				checkNumLayout.addView(close,closeParams);// 关闭按钮
				checkNumLayout.addView(view, viewParams);// 分割界面和title
				checkNumLayout.addView(scrollView, scrollViewParams);
				MainLayout.addView(checkNumLayout, checkNumParams);

				// Same sequence as the picker: show first, then replace the window content and set
				// the size.
				dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.show();
				Window window = dialog.getWindow();
				dialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
				window.setContentView(MainLayout,MainParams);
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
		});

		// Pay button, drawn over the bottom of mainlayout below the scrolled form.
		payMoneyBtn = new Button(getActivity());
		payMoneyBtn.setText("立即支付");
		payMoneyBtn.setHeight(dip2px(50));
		payMoneyBtn.setTextColor(Color.parseColor("#FFFFFF"));
		payMoneyBtn.setBackgroundColor(Color.parseColor("#4bc349"));
		RelativeLayout.LayoutParams payMoneyBtnParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(40));
		// The nonzero id acts as true, pinning the button to the bottom of mainlayout.
		payMoneyBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,mainlayout.getId());
		payMoneyBtnParams.setMargins(dip2px(20), dip2px(0), dip2px(20), dip2px(5));
		// Runs the checks in a fixed order: empty number, number format, empty password, password
		// format, then the signature. The first failure shows a toast and returns, so no request
		// is sent until all of them pass.
		payMoneyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String CardNo = txtCardNo.getText().toString();
				String CardPwd = txtCardPwd.getText().toString();
				// getText().toString() returns a string, so the equals("") test is the part that
				// catches an empty field.
				if (CardNo == null || CardNo.equals("")) {
					Toast.makeText(getActivity(), "卡号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}

				// Card numbers must be 10 or 15 to 19 digits, as the explanation text lists. The empty
				// check above runs first so that an empty field gets its own message.
				if (!checkCardNum(CardNo)) {
					Toast.makeText(getActivity(), "卡号必须为10或15-19位纯数字！", Toast.LENGTH_SHORT).show();
					return;
				}

				// An empty password is reported before any format check, so it gets its own
				// message.
				if (CardPwd == null || CardPwd.equals("")) {
					Toast.makeText(getActivity(), "密码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}

				// Card passwords must be 8, 17 to 19 or 21 digits, the lengths the explanation text
				// lists.
				if (!checkPassword(CardPwd)) {
					Toast.makeText(getActivity(), "密码必须为8、17-19或21位纯数字！", Toast.LENGTH_SHORT).show();
					return;
				}

				// The request goes ahead only when the stored Sign equals the value GetNowSign
				// computes now.
				if(!PayActionControl.pEntity.Sign.equals(PayActionControl.pEntity.GetNowSign())) {
					Toast.makeText(getActivity(),
							"温馨提示：呵呵哒,换个姿势再来一次!", Toast.LENGTH_LONG).show();
					//支付信息已变化
					return;
				}

				// Sends the chosen face value, not the order amount. For example, "50元" becomes
				// "50" after its last character is removed.
				String MoneyStr = money.getText().toString();
				String moneyNum = MoneyStr.substring(0, MoneyStr.length()-1);
				// Copies the static pay type into the shared entity before the request reads it.
				PayActionControl.pEntity.PayType = PayType;
				// A modal progress dialog is shown while waiting. Both callbacks cancel it before
				// doing anything else.
				final Dialog progressDialog = ProgressDialog.show(getActivity(),"提示","正在与服务器通信...");
				// Sends the entity, face value, card number, password and FrpID. The outcome comes
				// back through HttpSuccess or HttpFail.
				PayHttpBiz.KaPay(PayActionControl.pEntity, moneyNum,CardNo,CardPwd,FrpID,new HttpDataCallBack() {

					@Override
					public void HttpSuccess(String _result) {
						progressDialog.cancel();
						// The reply is split on '|' only if a bar appears after the first
						// character. A reply with no bar, or one that starts with a bar, just
						// closes the progress dialog. The limit of -1 keeps trailing empty fields,
						// so "0|" still gives two elements and ReturnInfo[1] exists.
						if(_result.indexOf('|')>0){
							String [] ReturnInfo = _result.split("\\|", -1);
							// A first field of "1" means the order was placed; for example,
							// "1|A100" sets OrderNo to "A100" and then the inherited
							// GetPayOrderResult runs. Any other first field shows the second field
							// as the failure reason.
							if(ReturnInfo[0].equals("1")){
								//说明下单成功
								PayActionControl.pEntity.OrderNo = ReturnInfo[1];
								GetPayOrderResult();
							}else{
								CommonControl.MsgBoxShow("失败", "原因：" +ReturnInfo[1], getActivity());
							}
						}
					}
					@Override
					public void HttpFail(int ErrCode) {
						// Closes the progress dialog, then passes the error code to
						// CommonControl.ServerTranError for display.
						progressDialog.cancel();
						CommonControl.ServerTranError(ErrCode, getActivity(), false);
					}
				});
			}
		});

		// Final assembly. The summary bar gets its three children, bankLayout gets the form rows
		// in order, and the nesting goes scroll view, mainlayout, then backCardLayout.
		moneyRelativeLayout.addView(moneyText,moneytextParams);
		moneyRelativeLayout.addView(image1, imageParams1);
		moneyRelativeLayout.addView(image2, imageParams2);

		bankLayout.addView(moneyRelativeLayout, moneyLayoutParams);
		bankLayout.addView(payMoney, payMoneyParams);
		bankLayout.addView(frameLayout1, frameParams);// 账号框
		bankLayout.addView(frameLayout2, frameParams2);// 密码框
		bankLayout.addView(payTip, payTipParams);// 提示文字
		bankLayout.addView(payExplain,payExplainParams);
		// bankLayout is the scroll content. The pay button stays outside the scroll view, so it
		// does not scroll away.
		scrollLinearLayout.addView(bankLayout, bankParams);// 主框架
		mainlayout.addView(scrollView, scrollViewParams);
		mainlayout.addView(payMoneyBtn, payMoneyBtnParams);
		backCardLayout.addView(mainlayout, mainlayoutParams);
		// Returns the root, which the fragment framework then attaches to the container.
		return backCardLayout;
	}
	
	/**
	 * Sets all seven radio images back to radio.png, then marks the given one with radiook.png, so
	 * exactly one appears selected. The given image is expected to be one of the seven fields; it
	 * is last set to selected whichever row it is.
	 */
	public void changeBack(ImageView image) {
		selectImage.setBackgroundDrawable(assetsAccessUtil
				.accessImage("radio.png"));
		selectImage2.setBackgroundDrawable(assetsAccessUtil
				.accessImage("radio.png"));
		selectImage3.setBackgroundDrawable(assetsAccessUtil
				.accessImage("radio.png"));
		selectImage4.setBackgroundDrawable(assetsAccessUtil
				.accessImage("radio.png"));
		selectImage5.setBackgroundDrawable(assetsAccessUtil
				.accessImage("radio.png"));
		selectImage6.setBackgroundDrawable(assetsAccessUtil
				.accessImage("radio.png"));
		selectImage7.setBackgroundDrawable(assetsAccessUtil
				.accessImage("radio.png"));
		image.setBackgroundDrawable(assetsAccessUtil
				.accessImage("radiook.png"));
	}

	/**
	 * 检验卡号
	 * */
	private boolean checkCardNum(String str) {
		// Accepts only strings made up entirely of 10 digits or of 15 to 19 digits. String.matches
		// already requires the whole string to match. For example, "1234567890" passes, while an
		// 11-digit number or "12345abcde" fails.
		String expr = "^(\\d{10}|\\d{15,19})$";
		return str.matches(expr);
	}

	/**
	 * 校验密码
	 */
	private boolean checkPassword(String str) {
		// Accepts only strings of exactly 8, 17, 18, 19 or 21 digits. For example, "12345678"
		// passes, while 9 or 20 digits, or any letter, fail.
		String expr = "^(\\d{8}|\\d{17,19}|\\d{21})$";
		return str.matches(expr);
	}
	
}
