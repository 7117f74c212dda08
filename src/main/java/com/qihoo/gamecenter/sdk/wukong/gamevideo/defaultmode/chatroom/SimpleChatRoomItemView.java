/*
 * Builds one row of the compact overlay chat list: a full-width emoji-capable text view drawn in
 * white. bind fills it with the text WukongUtils.buildMessageText produces for the entry's notify
 * code and message.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.chatroom;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.emoji.EmojiconTextView;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.util.WukongUtils;

public class SimpleChatRoomItemView extends FrameLayout {
	private SimpleChatRoomAdapter.ChatMessage message = null;
	private EmojiconTextView messageView;

	public SimpleChatRoomItemView(Context context) {
		super(context);
		
		initViews();
	}
	
	protected void initViews() {
		Context context = getContext();
		if (null != context) {
			int padding = DisplayUtils.dip2px(context, 8);
			// Padding is horizontal only, so rows stack tighter than in ChatRoomItemView, which
			// adds 2dp below each row.
			setPadding(padding, 0, padding, 0);
			
			messageView = new EmojiconTextView(context);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			// Text is 13dp after scaling; emoji are drawn at that size in pixels plus 5dp.
			float textSize = DisplayUtils.scaleTextSize(context, 13);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			float tempSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, context.getResources().getDisplayMetrics());
			tempSize += DisplayUtils.dip2px(context, 5);
			messageView.setEmojiconSize((int) tempSize);

			messageView.setLayoutParams(lp);
			addView(messageView);
		}
	}
	
	public void bind(SimpleChatRoomAdapter.ChatMessage chatMessage) {
		Context context = getContext();
		if (chatMessage != null && messageView != null && context != null) {
			message = chatMessage;
			
			// Every message is drawn white whatever its notify code.
			int textColor = 0xFFFFFFFF;
			messageView.setTextColor(textColor);
			SpannableStringBuilder text = WukongUtils.buildMessageText(context, message.notifyCode, message.message, true);
			if (text != null) {
				messageView.setText(text);
			} else {
				// Cleared on a null result, so a row bound again to another entry does not keep
				// the earlier text.
				messageView.setText("");
			}
		}
	}
}
