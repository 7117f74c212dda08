/*
 * Shows a bottom-anchored chat input bar for a live room and sends its text as a chat message. The
 * constructor only configures the window. onCreate builds the view tree with createContentView and
 * sizes it to the screen width with createLayoutParams. Tapping the send button calls sendContent,
 * which logs stat events and hands the text to ChatManager; on a zero errno it clears the field,
 * notifies the SendCallback and closes the dialog. The sending flag is shared between the click
 * path and the result listener, so only one message is in flight at a time.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.wukong.chat.ChatManager;
import com.qihoo.gamecenter.sdk.wukong.chat.ChatResponse;
import com.qihoo.gamecenter.sdk.wukong.chat.listener.SendResultListener;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;
import com.qihoo.gamecenter.sdk.common.utils.Logger;

import java.util.HashMap;

public class InputDialog extends Dialog {
	/**
	 * Called only after a send with errno 0; the dialog passes that errno and, in the second
	 * argument, the text it sent rather than a server message.
	 */
	public interface SendCallback {
		void onSendResult(int errno, String errmsg);
	}
	
	private EditText inputField;
	private SendCallback callback = null;
	/**
	 * True from the moment a message is handed to ChatManager until its result listener runs;
	 * sendContent ignores taps while it is set.
	 */
	private boolean sending = false;
	/**
	 * Chooses the dark or light palette and the stat labels; it is set once, in the constructor.
	 */
	private boolean fullscreen = true;
	/**
	 * When true, overrides fullscreen in the stat action and from label only; it has no effect on
	 * the layout.
	 */
	private boolean simpleMode = false;
	private String roomId = null;
	
	public InputDialog(final Context context, String roomId, boolean fullscreen) {
		super(context);
		this.roomId = roomId;
		this.fullscreen = fullscreen;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Resizing the window when the keyboard opens keeps the bottom-anchored bar above the
		// keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Must happen before onCreate calls setContentView, because a Dialog rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	protected FrameLayout.LayoutParams createLayoutParams() {
		final Context context = getContext();
		// Falls back to 600 pixels only when there is no context; otherwise the dialog spans the
		// full screen width.
		int width = 600;
		if (context != null) {
			width = context.getResources().getDisplayMetrics().widthPixels;
		}
		return new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
	}
	
	public void setSendCallback(SendCallback callback) {
		this.callback = callback;
	}
	
	public void setSimpleMode(boolean simpleMode) {
		this.simpleMode = simpleMode;
	}
	
	protected View createContentView() {
		FrameLayout rootLayout = null;
		
		final Context context = getContext();
		if (context != null) {
			rootLayout = new FrameLayout(context);
			rootLayout.setBackgroundColor(fullscreen ? 0xff000000 : 0xffeeeeee);
			final int padding = DisplayUtils.dip2px(context, 8);
			final int paddingV = DisplayUtils.dip2px(context, 6);
			rootLayout.setPadding(padding, paddingV, padding, paddingV);
			FrameLayout.LayoutParams rootLP = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			LinearLayout barLayout = new LinearLayout(context);
			barLayout.setOrientation(LinearLayout.HORIZONTAL);
			barLayout.setGravity(Gravity.CENTER_VERTICAL);
			barLayout.setLayoutParams(rootLP);
			int drawableId = fullscreen ? 12583763 : 12583764;
			SkinManager.getInstance(context).setBackground(barLayout, drawableId);
			rootLayout.addView(barLayout);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Zero width with weight 1 lets the field take all horizontal space left after the 1dp
			// divider and the fixed 38dp send button.
			layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;
			layoutParams.topMargin = DisplayUtils.dip2px(context, 8);
			layoutParams.leftMargin = DisplayUtils.dip2px(context, 8);
			layoutParams.bottomMargin = DisplayUtils.dip2px(context, 8);
			inputField = new EditText(context) {
				// A back press while the keyboard is up reaches the field before the dialog, so on
				// key-up it closes the cancelable dialog directly; the event is still passed on to
				// super.
				public boolean onKeyPreIme(int keyCode, KeyEvent event) {
					Logger.debug("InputDialog", "[onKeyPreIme] keyCode=" + keyCode);
					if (event != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						Logger.debug("InputDialog", "[onKeyPreIme] keyCode=KEYCODE_BACK");
						onBackPressed();
					}
					return super.onKeyPreIme(keyCode, event);
				};
			};
			inputField.setLayoutParams(layoutParams);
			inputField.setMaxLines(5);
			inputField.setHint("快来发弹幕吐槽～");
			inputField.setHintTextColor(0xffb4b4b4);
			inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, 13));
			int textColor = fullscreen ? 0xffffffff : 0xff4a4a4a;
			inputField.setTextColor(textColor);
			inputField.setBackgroundColor(Color.TRANSPARENT);
			inputField.setPadding(0, 0, 0, 0);
			// Caps the text at 200 characters, whether typed or pasted.
			InputFilter[] filters = { new InputFilter.LengthFilter(200) };
			inputField.setFilters(filters);
			barLayout.addView(inputField);
			
			View divider = new View(context);
			layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 1), DisplayUtils.dip2px(context, 18));
			divider.setLayoutParams(layoutParams);
			divider.setBackgroundColor(fullscreen ? 0xa0b3b9ba : 0xffe3e3e3);
			barLayout.addView(divider);
			
			FrameLayout sendButton = new FrameLayout(context);
			layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 38), DisplayUtils.dip2px(context, 25));
			sendButton.setLayoutParams(layoutParams);
			FrameLayout.LayoutParams sendIconLP = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 12), DisplayUtils.dip2px(context, 10));
			sendIconLP.gravity = Gravity.CENTER;
			ImageView sendIcon = new ImageView(context);
			sendIcon.setLayoutParams(sendIconLP);
			sendIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			int backgroundNormalId = fullscreen ? 4195164 : 4195163;
			int backgroundHighlightId = fullscreen ? 4195164 : 4195165;
			SkinManager.getInstance(context).applySkin(sendIcon, backgroundNormalId, backgroundHighlightId, backgroundNormalId);
			sendButton.addView(sendIcon);
			// The whole 38x25dp frame is the tap target, not just the 12x10dp icon inside it.
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendContent();
				}
			});
			barLayout.addView(sendButton);
		}
		
		return rootLayout;
	}
	
	/**
	 * Returns silently when the context or field is missing, when the text is empty, or when a
	 * send is still pending.
	 */
	protected void sendContent() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		
		Logger.debug("InputDialog", "sendContent");
		if (inputField == null) {
			return;
		}
		String content = inputField.getText().toString();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		if (sending) {
			Logger.debug("InputDialog", "sending");
			return;
		}
		
		// Labels are assigned in order, so simpleMode wins: fullscreen true with simpleMode true
		// reports the simple action and simple_mode.
		String action = "360sdk_wukong_chat_send_default_play";
		String from = "default_mode";
		if (fullscreen) {
			action = "360sdk_wukong_chat_send_fullscreen_play";
			from = "fullscreen_mode";
		}
		if (simpleMode) {
			action = "360sdk_wukong_chat_send_simple_play";
			from = "simple_mode";
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("roomid", roomId);
		param.put("from", from);
		// Each send logs two events, one per mode and one total, both with the same roomid and
		// from params.
		StatUtils.onEvent(context, action, param);
		StatUtils.onEvent(context, "360sdk_wukong_chat_send_total_play", param);
		
		// Set before sendMessage, so a second tap during the request is dropped by the check
		// above.
		sending = true;
		ChatManager.getInstance().sendMessage(context, roomId, content, new SendResultListener() {
			@Override
			public void onResult(final ChatResponse.SendResult result) {
				// Cleared for every outcome, including a null result, so the user can retry after
				// a failure.
				sending = false;
				
				if (result == null) {
					ToastUtil.show(context, "发送失败，请检查网络", Gravity.CENTER_VERTICAL);
					Logger.debug("InputDialog", "send result=null");
					return;
				}
				
				// Default toast text, used when the server returns a nonzero errno without a
				// message.
				String tip = "发送失败，请检查网络";
				if (result.errno != 0) {
					// 发送失败，需要原因
					if (!TextUtils.isEmpty(result.errmsg)) {
						tip = result.errmsg;
					}
					ToastUtil.show(context, tip, Gravity.CENTER_VERTICAL);
					Logger.debug("InputDialog", "send result errno=" + result.errno + ", errmsg=" + result.errmsg);
					return;
				}
				// 发送成功
				inputField.setText("");
				if (callback != null) {
					callback.onSendResult(result.errno, content);
				}
				onBackPressed();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built here rather than in the constructor, so the window features requested
		// there are already in place.
		setContentView(createContentView(), createLayoutParams());
	}
}
