/*
 * Builds a collapsible chat box for simple mode: a 260dp by 34dp bar on top and a chat room view
 * below it that starts hidden. Tapping the bar expands or collapses the room with a 200ms vertical
 * scale. While the room is collapsed the bar shows the newest message, and while it is open the
 * bar shows a fixed label. New messages reach the bar through chatListener, which is handed to the
 * chat room when the room is built.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.emoji.EmojiconTextView;
import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.im.IMMessage;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;
import com.qihoo.gamecenter.sdk.wukong.util.WukongUtils;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.chatroom.SimpleChatRoomView;

public class SimpleModeChatView extends LinearLayout {
	/**
	 * A nearly opaque black, used behind the toggle bar.
	 */
	private static final int CHAT_BACK = 0xE6000000;

	private View toggleView;
	private SimpleChatRoomView chatRoom;
	EmojiconTextView chatText;
	ImageView chatIcon;
	
	
    private Context context;

	/**
	 * Rewrites the bar text only while the room is hidden, so an open room keeps the fixed label;
	 * a null text falls back to the default label.
	 */
	SimpleChatRoomView.MessageListener chatListener = new SimpleChatRoomView.MessageListener() {
		@Override
		public void onMessage(int type, final IMMessage message) {
			// 聊天室收起时，在标题栏显示最新一条消息
			CharSequence charSequence = WukongUtils.buildMessageText(context, type, message, true);
			if (chatRoom.getVisibility() == GONE)
			    chatText.setText(charSequence == null ? "聊天" : charSequence);
		}
	};
	
	
	public SimpleModeChatView(Context context, String roomId) {
		super(context);
		this.context = context;
		initLayout(context, roomId);
	}
	
	private View createToggleView(Context context){
		LinearLayout layout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(DisplayUtils.dip2px(context, 260.0f), DisplayUtils.dip2px(context, 34.0f));
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.CLIP_VERTICAL);
		layout.setPadding(DisplayUtils.dip2px(context, 4.0f), 0, 0, 0);
		layout.setBackgroundColor(CHAT_BACK);
		

		LinearLayout.LayoutParams chatTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the message text take the space the icon leaves, and long text is cut with
		// an ellipsis at the end.
		chatTextParam.weight = 1;
		chatTextParam.gravity = Gravity.CENTER_VERTICAL;
		chatText = new EmojiconTextView(context);
		float textSizeSp = DisplayUtils.scaleTextSize(context, 13.0f);
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
        // Emoji size is the text size in pixels plus 5dp; e.g. a scaled size of 13 at density 2
        // gives 26px, plus about 10px, so 36px.
        float emotionTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  textSizeSp, context.getResources().getDisplayMetrics()) + DisplayUtils.dip2px(context, 5.0f);
        chatText.setEmojiconSize((int) emotionTextSize);
		chatText.setLayoutParams(chatTextParam);
		chatText.setText("聊天");
		chatText.setTextColor(0xFFFFFFFF);
		chatText.setSingleLine();
        chatText.setEllipsize(TextUtils.TruncateAt.END);

		layout.addView(chatText);

		LinearLayout.LayoutParams chatIvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		chatIvParam.gravity = Gravity.CENTER_VERTICAL;
		chatIvParam.setMargins(DisplayUtils.dip2px(context, 2.0f), 0, DisplayUtils.dip2px(context, 4.0f), 0);
		chatIcon = new ImageView(context);
		chatIcon.setLayoutParams(chatIvParam);
        SkinManager.getInstance(getContext()).applySkin(chatIcon, 4195238, 4195238, 4195238);
		layout.addView(chatIcon);

		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleChatRoom();
			}
		});
		toggleView = layout;
		return layout;
	}

	private void initLayout(Context context, String roomId) {
		this.setOrientation(VERTICAL);

		this.addView(createToggleView(context));

		// The room receives roomId and chatListener here and stays GONE until toggleChatRoom opens
		// it.
		chatRoom = new SimpleChatRoomView(context, roomId, chatListener);
		chatRoom.setVisibility(GONE);
		this.addView(chatRoom);
	}

	/**
	 * The bar is disabled while each animation runs and re-enabled when it ends, so taps during
	 * those 200ms are ignored and cannot start a second animation.
	 */
	public void toggleChatRoom() {
		if(toggleView.isEnabled()){
			toggleView.setEnabled(false);
			if (chatRoom.getVisibility() == GONE) {
				StatUtils.onEvent(context,"360sdk_wukong_simple_mode_chat_showon_click");
				// Scales the height from 0 to 1 around the top edge, so the room grows downward
				// from under the bar; it is made visible at once so the animation can be seen.
				ScaleAnimation chatUp = new ScaleAnimation(1f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0f);
				chatUp.setDuration(200);
				chatUp.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {
						chatText.setText("聊天");
						SkinManager.getInstance(SimpleModeChatView.this.getContext()).applySkin(chatIcon, 4195237, 4195237, 4195237);
					}

					@Override public void onAnimationEnd(Animation animation) {
						toggleView.setEnabled(true);
					}

					@Override public void onAnimationRepeat(Animation animation) {}
				});
				this.chatRoom.startAnimation(chatUp);
				this.chatRoom.setVisibility(VISIBLE);
			} else {
				StatUtils.onEvent(context,"360sdk_wukong_simple_mode_chat_showoff_click");
				// Shrinks toward the top edge. The room stays visible while it shrinks and is set
				// GONE only in onAnimationEnd.
				ScaleAnimation chatDown = new ScaleAnimation(1f, 1f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0f);
				chatDown.setDuration(200);
				chatDown.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart (Animation animation){
						// On collapse the bar shows the room's latest text, or the default label
						// when there is none.
						chatText.setText(chatRoom.buildText(context) != null ? chatRoom.buildText(context) : "聊天");
						SkinManager.getInstance(SimpleModeChatView.this.getContext()).applySkin(chatIcon, 4195238, 4195238, 4195238);
					}

					@Override public void onAnimationEnd(Animation animation) {
						toggleView.setEnabled(true);
						chatRoom.setVisibility(GONE);
					}

					@Override public void onAnimationRepeat(Animation animation) {}
				});
				this.chatRoom.startAnimation(chatDown);
			}
		}
	}

	/**
	 * Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
	 */
	public void toggleVisibility() {
		int visibility = getVisibility();
		int newVisibility = visibility == VISIBLE ? GONE : VISIBLE;
		setVisibility(newVisibility);
	}

	/**
	 * Unregisters the room's listener, detaches the view and clears the field; later calls do
	 * nothing.
	 */
	public void releaseChatRoom() {
		if (chatRoom != null) {
			chatRoom.unregisterListener();
			removeView(chatRoom);
			chatRoom = null;
		}
	}
}
