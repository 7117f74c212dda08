package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.chatroom;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.wukong.util.WukongUtils;

/**
 * The chat rows of the simple mode's overlay: as ChatRoomAdapter, drawn by SimpleChatRoomItemView.
 */
public class SimpleChatRoomAdapter extends ChatRoomAdapter {

	public SimpleChatRoomAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleChatRoomItemView item = convertView != null ? (SimpleChatRoomItemView) convertView
				: new SimpleChatRoomItemView(parent.getContext());
		item.bind((ChatMessage) getItem(position));
		return item;
	}

	/** the newest message's text, null while there is none */
	public SpannableStringBuilder buildSpannable(Context context) {
		if (getCount() == 0) {
			return null;
		}
		ChatMessage last = (ChatMessage) getItem(getCount() - 1);
		return WukongUtils.buildMessageText(context, last.notifyCode, last.message, true);
	}
}
