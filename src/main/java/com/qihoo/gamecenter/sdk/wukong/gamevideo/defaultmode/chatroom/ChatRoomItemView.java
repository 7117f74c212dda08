/*
 * Builds one row of the full chat list: a full-width emoji-capable text view inside a padded
 * frame, created once in initViews at construction. bind picks a text color from the entry's
 * notify code and message type, then shows the text WukongUtils.buildMessageText produces, or an
 * empty string.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.chatroom;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.emoji.EmojiconTextView;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.util.WukongUtils;

public class ChatRoomItemView extends FrameLayout {
	private ChatRoomAdapter.ChatMessage message = null;
	private EmojiconTextView messageView;

	public ChatRoomItemView(Context context) {
		super(context);
		
		initViews();
	}
	
	protected void initViews() {
		Context context = getContext();
		if (null != context) {
			int padding = DisplayUtils.dip2px(context, 8);
			setPadding(padding, 0, padding, DisplayUtils.dip2px(context, 2));
			
			messageView = new EmojiconTextView(context);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			// Emoji are sized to the scaled text size converted to pixels plus 5dp, so they sit
			// slightly larger than the letters.
			float textSize = DisplayUtils.scaleTextSize(context, 12);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			float tempSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, context.getResources().getDisplayMetrics());
			tempSize += DisplayUtils.dip2px(context, 5);
			messageView.setEmojiconSize((int) tempSize);

			messageView.setLayoutParams(lp);
			addView(messageView);
		}
	}
	
	public void bind(ChatRoomAdapter.ChatMessage chatMessage) {
		Context context = getContext();
		if (chatMessage != null && messageView != null && context != null) {
			message = chatMessage;
			
			// Gray is kept only for notify code 3 when the message is null or its type is not 206;
			// code 3 with type 206, or any other code, turns the text red.
			int textColor = 0xFF5E5E5E;
			if (message.notifyCode == 3) {
				if (null != message.message) {
					if (message.message.type == 206) {
						textColor = 0xFFF6595A;
					}
				}
			} else {
				textColor = 0xFFF6595A;
			}
			messageView.setTextColor(textColor);
			SpannableStringBuilder text = WukongUtils.buildMessageText(context, message.notifyCode, message.message, true);
			if (text != null) {
				messageView.setText(text);
			} else {
				// Clearing matters because rows are recycled through convertView, so a null result
				// would otherwise leave the previous entry's text showing.
				messageView.setText("");
			}
		}
	}
}
