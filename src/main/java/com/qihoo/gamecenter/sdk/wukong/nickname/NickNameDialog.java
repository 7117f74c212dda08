/*
 * Shows a modal dialog in which the user types a nickname and submits it to the server. The
 * constructor only configures the window; the view tree is built in onCreate through
 * createContentView, so inputView exists only once the dialog has been created. Submitting, from
 * the confirm button or the keyboard's done or enter action, first validates the text locally with
 * isValidNickName, then sends it through SetNickNameRequest while isModifying blocks repeat
 * submissions. The callback shows a toast and closes the dialog on success. The cancel button
 * records a statistics event and closes the dialog through onBackPressed.
 */
package com.qihoo.gamecenter.sdk.wukong.nickname;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;
import com.qihoo.gamecenter.sdk.common.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NickNameDialog extends Dialog {

	private static String TAG = "SetNickNameDlg";
	private EditText inputView;

	/**
	 * The text used to pre-fill the input; if it is empty or null, the input starts empty and
	 * shows its hint.
	 */
	private String nickName;
	/**
	 * True from the moment a request is sent until its callback runs; submit ignores new attempts
	 * while it is set.
	 */
	private boolean isModifying = false;

	/**
	 * State lists are matched in order, so pressed and selected come first and the empty state set
	 * comes last as the default: black when pressed or selected, gray otherwise.
	 */
	private ColorStateList textColors = new ColorStateList(new int[][] { new int[] {
			android.R.attr.state_pressed },

	new int[] { android.R.attr.state_selected },

	new int[] { } }, new int[] { 0xff000000, 0xff000000, 0xff4a4a4a });

	public NickNameDialog(Context context) {
		this(context, "");
	}

	public NickNameDialog(Context context, String nickName) {
		super(context);

		this.nickName = nickName;

		// The window's own background is made fully transparent, so only the skinned background of
		// the content panel shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Window features must be requested before any content is set; the content is set later,
		// in onCreate, so requesting the feature here keeps that order.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.CENTER);
		// Back cancels the dialog, but touches outside it do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Returns true for characters outside the allowed ranges.
	 */
	protected static boolean isInvalidChar(char ch) {
		// NUL, tab, LF and CR count as valid, as does any char in 0x20..0xD7FF or 0xE000..0xFFFD.
		// For example, 0x1F is below 0x20 and outside every range, so it is invalid; 'A' (0x41)
		// lies in the first range and is valid. A surrogate such as 0xD800 lies outside both
		// 16-bit ranges, so any character stored as a surrogate pair is rejected.
		return (ch != 0) && (ch != 0x9) && (ch != 0xa) && (ch != 0xd)
				&& ((ch < 0x20) || (ch > 0xd7ff))
				&& ((ch < 0xe000) || (ch > 0xfffd))
				&& ((ch < 0x10000) || (ch > 0x10ffff));
	}

	/**
	 * Scans char by char and stops at the first invalid one; an empty string yields false. str
	 * must not be null.
	 */
	protected static boolean containsInvalidChar(String str) {
		int len = str.length();
		boolean found = false;
		for (int i = 0; i < len; ++i) {
			char ch = str.charAt(i);
			if (isInvalidChar(ch)) {
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Returns a 276dp-wide, content-height layout, or null when the dialog has no context.
	 */
	protected FrameLayout.LayoutParams createLayoutParams() {
		FrameLayout.LayoutParams layoutParams = null;

		Context context = getContext();
		if (context != null) {
			int width = DisplayUtils.dip2px(context, 276f);
			layoutParams = new FrameLayout.LayoutParams(width,
					FrameLayout.LayoutParams.WRAP_CONTENT);
		}

		return layoutParams;
	}

	/**
	 * Trims surrounding whitespace first, so a name made only of spaces is rejected as empty. The
	 * trimmed text must then contain none of the characters in the pattern's class and no char
	 * that isInvalidChar rejects: for example, "ab#c" fails on '#' while "abc" passes. The
	 * caller's string is not changed, and nickName must be non-null.
	 */
	protected boolean isValidNickName(String nickName) {
		boolean valid = false;

		nickName = nickName.trim();
		nickName.replaceAll("\r\n|\n", "");
		if (!TextUtils.isEmpty(nickName)) {
			Pattern p = Pattern
					.compile("[@#*@#%”“’\\']");
			Matcher m = p.matcher(nickName);
			valid = !m.find();
			if (valid) {
				valid = !containsInvalidChar(nickName);
			}
		}

		return valid;
	}

	// 得到界面
	protected View createContentView() {
		// Returns null when there is no context. Otherwise it builds, from top to bottom, the bold
		// title, the input, a 1dp divider and the button row, all inside one skinned vertical
		// panel.
		final Context context = getContext();
		LinearLayout content = null;
		if (context == null) {
			return content;
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.setLayoutParams(layoutParams);
		SkinManager.getInstance(context).setBackground(content,
				12583774);

		{// title
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.topMargin = DisplayUtils.dip2px(context, 18.0f);
			TextView textView = new TextView(context);
			textView.setLayoutParams(llp);
			textView.setTextColor(0xFF4A4A4A);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DisplayUtils.sp2px(context, 14));
			textView.setText("设置直播间昵称");
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			content.addView(textView);
		}

		{// nick input
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.topMargin = DisplayUtils.dip2px(context, 22.0f);
			llp.leftMargin = DisplayUtils.dip2px(context, 20);
			llp.rightMargin = DisplayUtils.dip2px(context, 20);
			inputView = new EditText(context);
			inputView.setLayoutParams(llp);
			inputView
					.setImeOptions(EditorInfo.IME_ACTION_DONE);
			inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {

					// The IME done action and a hardware Enter key both submit and consume the
					// event; any other action passes through by returning false. event may be
					// null, which is why it is checked.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						submit();
						return true;
					}
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							submit();
							return true;
						}
					}

					return false;
				}
			});
			inputView.setSingleLine(true);
			inputView.setHint("请输入昵称");
			inputView.setHintTextColor(0xffb4b4b4);
			inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils
					.sp2px(context, 14));
			inputView.setTextColor(0xFF4A4A4A);
			inputView.setBackgroundColor(0x00000000);
			inputView.setPadding(0, 0, 0, 0);
			// The filter caps the typed text at 50 chars.
			inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			if (!TextUtils.isEmpty(nickName)) {
				inputView.setText(nickName);
				// Puts the cursor after the pre-filled name, so typing continues at its end.
				inputView.setSelection(nickName.length());
			}
			content.addView(inputView);
		}

		{// divider
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, DisplayUtils
							.dip2px(context, 1.0f));
			llp.leftMargin = DisplayUtils.dip2px(context, 20);
			llp.rightMargin = DisplayUtils.dip2px(context, 20);
			View divider = new View(context);
			divider.setLayoutParams(llp);
			divider.setBackgroundColor(0xFF999999);
			content.addView(divider);
		}

		{// buttons
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, DisplayUtils
							.dip2px(context, 42.0f));
			llp.topMargin = DisplayUtils.dip2px(context, 16.0f);
			LinearLayout btnLayout = new LinearLayout(context);
			btnLayout.setOrientation(LinearLayout.HORIZONTAL);
			btnLayout.setGravity(Gravity.CENTER_VERTICAL);
			btnLayout.setLayoutParams(llp);
			content.addView(btnLayout);

			{// cancel
				// Zero width with weight 1 on both buttons splits the row into two equal halves.
				LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.FILL_PARENT);
				btnLp.weight = 1.0f;
				TextView btn = new TextView(context);
				btn.setLayoutParams(btnLp);
				btn.setGravity(Gravity.CENTER);
				btn.setTextColor(textColors);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						DisplayUtils.sp2px(context, 14));
				btn.setText("取消");
				SkinManager.getInstance(context).setBackground(btn,
						12583775);
				btnLayout.addView(btn);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StatUtils.onEvent(context,
								"360sdk_wukong_nickname_setting_close");

						// The dialog is cancelable, so onBackPressed cancels and dismisses it.
						onBackPressed();
					}
				});
			}

			{// submit
				LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.FILL_PARENT);
				btnLp.weight = 1.0f;
				TextView btn = new TextView(context);
				btn.setLayoutParams(btnLp);
				btn.setGravity(Gravity.CENTER);
				btn.setTextColor(textColors);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						DisplayUtils.sp2px(context, 14));
				btn.setText("确认");
				SkinManager.getInstance(context).setBackground(btn,
						12583776);
				btnLayout.addView(btn);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit();
					}
				});
			}
		}

		return content;
	}

	/**
	 * Checks run in order: empty text, then validity, then a pending request. The first two checks
	 * still show their toast while a request is in flight. The text is sent as typed; the trimming
	 * inside isValidNickName applies only to its own copy.
	 */
	protected void submit() {
		final Context context = getContext();
		if (context == null) {
			return;
		}
		// inputView is created in onCreate, so before the dialog has been created there is nothing
		// to submit.
		if (inputView == null) {
			return;
		}

		Logger.debug(TAG, "modifyRequest");

		String nickName = inputView.getText().toString();
		if (TextUtils.isEmpty(nickName)) {
			ToastUtil.show(context, "昵称不能为空", Gravity.CENTER_VERTICAL);
			return;
		} else if (!isValidNickName(nickName)) {
			ToastUtil.show(context, "昵称不合法", Gravity.CENTER_VERTICAL);
			return;
		} else if (isModifying) {
			Logger.debug(TAG, "mModifying");
			return;
		}

		StatUtils.onEvent(context, "360sdk_wukong_nickname_setting_confirm");

		// Set before sending and cleared first in the callback whatever the outcome, so a failed
		// request allows another try.
		isModifying = true;
		SetNickNameRequest.send(context, nickName,
				new SetNickNameRequest.SetNickNameCallback() {
					@Override
					public void onResult(SetNickNameRequest.SetNickNameResponse response) {
						isModifying = false;
						// Success needs a response with both error_code and errno equal to 0; the
						// dialog then shows a toast and closes.
						if (response != null
								&& (response.errorCode == 0)
								&& (response.errNo == 0)) {
							Logger.debug(TAG, "SetUserInfoRequest success");
							ToastUtil.show(context, "设置昵称成功", Gravity.CENTER_VERTICAL);
							onBackPressed();
						} else {
							Logger.debug(TAG, "SetUserInfoRequest failed");
							String errMsg = "设置昵称失败";
							// The server's message replaces the default only for a nonzero errno
							// with a non-empty errmsg. For example, errno 3 with errmsg "x" shows
							// "x"; error_code 1 leaves errNo at -1 and errMsg null, so the default
							// text is shown.
							if ((response != null) && (response.errNo != 0)
									&& !TextUtils.isEmpty(response.errMsg)) {
								errMsg = response.errMsg;
							}
							ToastUtil
									.show(context, errMsg, Gravity.CENTER_VERTICAL);
						}
					}
				});
	}

	/**
	 * 当对话框在创建时被调用。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Builds the view when the dialog is created and hosts it with the 276dp layout from
		// createLayoutParams.
		setContentView(createContentView(), createLayoutParams());
	}

}
