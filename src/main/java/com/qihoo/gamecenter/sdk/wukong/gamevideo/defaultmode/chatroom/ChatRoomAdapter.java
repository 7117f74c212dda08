/*
 * Keeps a bounded list of chat entries and feeds them to a ListView. Each entry pairs a notify
 * code with an IM message. addMessage wraps the pair, trims the oldest entries and calls
 * notifyDataSetChanged. getView binds each entry to a reused or new ChatRoomItemView.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.chatroom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo.gamecenter.sdk.wukong.im.IMMessage;

import java.util.ArrayList;

public class ChatRoomAdapter extends BaseAdapter {
	
	/**
	 * Untyped list of ChatMessage entries; getItem returns them as Object and getView casts them
	 * back.
	 */
	private ArrayList messages = null;
	private Context context = null;
	
	public ChatRoomAdapter(Context context) {
		this.context = context;
		messages = new ArrayList();
	}
	
	public void addMessage(int notifyCode, IMMessage msg) {
		if (messages != null) {
			// The list is trimmed before the add, so it holds at most 201 entries afterwards: at
			// 201, one is removed to reach 200, then the new entry makes 201.
			while (messages.size() > 200) {
				messages.remove(0);
			}
			ChatMessage message = new ChatMessage(notifyCode, msg);
			messages.add(message);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messages != null ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (messages == null) {
			return v;
		}
		ChatMessage message = (ChatMessage) messages.get(position);
		// A recycled row is reused as is; the cast below assumes every row this adapter receives
		// is a ChatRoomItemView.
		if (convertView == null) {
			v = new ChatRoomItemView(context);
		} else {
			v = convertView;
		}
		ChatRoomItemView item = (ChatRoomItemView)v;
		item.bind(message);
		return v;
	}
	
	public static class ChatMessage {
		public ChatMessage(int notifyCode, IMMessage msg) {
			this.notifyCode = notifyCode;
			this.message = msg;
		}
		int notifyCode;
		IMMessage message;
	}
}
