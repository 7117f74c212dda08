/*
 * Builds the full chat panel as a vertical column: an optional recommendation bar, the message
 * list, a divider and a tap-to-type input bar with a gift button. The three-argument constructor
 * lays out the views first, then attaches a ChatRoomAdapter to the stored ListView, then registers
 * messageListener with the IMManager singleton, which appends each notification to the adapter.
 * Taps on the input area and the gift button pass through WukongUtils.checkUserAction before they
 * open an InputDialog or call the ChatRoomCallback. The recommendation bar reports its show, click
 * and close events through StatUtils.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.chatroom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.res.ResourceLoader;
import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.im.IMManager;
import com.qihoo.gamecenter.sdk.wukong.im.IMMessage;
import com.qihoo.gamecenter.sdk.wukong.im.MessageNotify;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;
import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.qihoo.gamecenter.sdk.wukong.util.WukongUtils;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.ChatRoomCallback;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.InputDialog;

import java.util.HashMap;

public class ChatRoomView extends FrameLayout {

	/**
	 * Set by createListView and read by initAdapter and messageListener; it stays null if no
	 * context was available.
	 */
	private ListView listView = null;
	private ChatRoomAdapter adapter = null;
	private String roomId;
	private ChatRoomCallback callback;
	/**
	 * Kept so the close strip inside the bar can hide the whole bar.
	 */
	private View defaultPlayBar = null;
	
	/**
	 * Builds no layout or adapter and never registers messageListener, so refresh does nothing on
	 * a view made this way.
	 */
	public ChatRoomView(Context context) {
		super(context);
	}
	
	public ChatRoomView(Context context, String roomid, ChatRoomCallback chatCallback) {
		super(context);
		
		// roomId must be set before initLayout, because createRootLayout and the recommendation
		// bar put it into stat events.
		roomId = roomid;
		callback = chatCallback;
		
		// Layout must come first: initAdapter attaches the adapter only if createListView has
		// already stored listView.
		initLayout();
		initAdapter();
		
		// messageListener comes from a field initializer, so it is already assigned when the
		// constructor body reaches this call.
		IMManager.getInstance().addListener(messageListener);
	}
	
	/**
	 * Counterpart of the registration in the constructor; it passes the same messageListener
	 * instance.
	 */
	public void unregisterListener() {
		IMManager.getInstance().removeListener(messageListener);
	}
	
	protected void addChild(ViewGroup parent, View child) {
		if (parent != null && child != null) {
			parent.addView(child);
		}
	}
	
	/**
	 * Re-renders the existing rows without adding any; does nothing when adapter is null.
	 */
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	protected void initLayout() {
		Context context = getContext();
		if (context != null) {
			setBackgroundColor(0xFFFFFFFF);
			View v = createRootLayout();
			if (v != null) {
				addView(v);
			}
		}
	}
	
	protected void initAdapter() {
		Context context = getContext();
		if (context != null) {
			adapter = new ChatRoomAdapter(context);
			if (listView != null) {
				listView.setAdapter(adapter);
			}
			// Seeds the list with one entry that has notify code 4 and no message, so the list
			// starts with one row; ChatRoomItemView colors it red because the code is not 3.
			adapter.addMessage(4, null);
		}
	}
	
	protected View createRootLayout() {
		View v = null;
		Context context = getContext();
		if (context != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(lp);
			layout.setBackgroundColor(0xFFF7F7F7);
			v = layout;
			
			// When the s3 recommendation is enabled, two show events are logged, one with the room
			// id and one tagged ChatRoom, and the bar is placed above the list.
			if(WukongUtils.isRecommendEnabled(context, "s3")){
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("roomid", roomId);
				StatUtils.onEvent(context, "360sdk_wukong_app_recommend_show_default_play",map);
				HashMap<String, String> map1=new HashMap<String, String>();
				map1.put("from", "ChatRoom");
				StatUtils.onEvent(context, "360sdk_wukong_appdownload_common_show",map1);
				defaultPlayBar=createPlayBar();
				addChild(layout, defaultPlayBar);
			}
			
			// These calls set the top-to-bottom order of the column; addChild skips any null view.
			addChild(layout, createListView());
			addChild(layout, createDivider());
			addChild(layout, createInputBar());
		}
		return v;
	}
	
	protected View createPlayBar() {
		View v = null;
		final Context context = getContext();
		if (context != null) {
			// A 190x22dp strip centered horizontally, 7dp below the top of the column.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 190),
					DisplayUtils.dip2px(context, 22));
			lp.topMargin = DisplayUtils.dip2px(context, 7);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			FrameLayout root = new FrameLayout(context);
			root.setLayoutParams(lp);
			v = root;

			//bar
			FrameLayout.LayoutParams barlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			TextView bar = new TextView(context);
			SkinManager.getInstance(context).applySkin(bar, 12583760);
			bar.setGravity(Gravity.CENTER_VERTICAL);
			bar.setLayoutParams(barlp);
			bar.setTextColor(0xFF4884CB);
			bar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, 12));
			bar.setText(WukongUtils.getRecommendText(context, "s3"));
			// Tapping the text logs two click events that mirror the two show events, then hands
			// off to WukongUtils.onRecommendClick.
			bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("roomid", roomId);
					StatUtils.onEvent(context, "360sdk_wukong_app_recommend_click_default_play",map);
					HashMap<String, String> map1=new HashMap<String, String>();
					map1.put("from", "ChatRoom");
					StatUtils.onEvent(context, "360sdk_wukong_appdownload_common_click",map1);
					WukongUtils.onRecommendClick(context, "s3");
				}
			});
			root.addView(bar);
			
			//right
			FrameLayout.LayoutParams rightlp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 24),FrameLayout.LayoutParams.MATCH_PARENT);
			// A 24dp strip at the bar's right edge. Because it is added after the text view,
			// FrameLayout draws it on top and gives it touches in that strip first, so taps there
			// close the bar instead of opening the recommendation.
			rightlp.gravity = Gravity.RIGHT;
			FrameLayout right = new FrameLayout(context);
			right.setLayoutParams(rightlp);
			SkinManager.getInstance(context).applySkin(right, 12583762);
			root.addView(right);
			
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.debug("ChatRoomView", "layoutClose click");
					if(defaultPlayBar!=null){
						// GONE rather than INVISIBLE, so the bar takes no space and the weighted
						// list grows into it.
						defaultPlayBar.setVisibility(View.GONE);
					}
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("roomid", roomId);
					StatUtils.onEvent(context, "360sdk_wukong_app_recommend_close_default_play",map);
				}
			});
			
			//close icon
			FrameLayout.LayoutParams closelp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 7),DisplayUtils.dip2px(context, 7));
			closelp.gravity = Gravity.CENTER;
			// A 7x7dp icon centered in the 24dp close strip.
			ImageView close = new ImageView(context);
			close.setScaleType(ImageView.ScaleType.FIT_XY);
			close.setLayoutParams(closelp);
			SkinManager.getInstance(context).applySkin(close, 4195206);
			right.addView(close);
		}
		return v;
	}
	
	protected View createDivider() {
		View v = null;
		Context context = getContext();
		if (context != null) {
			ImageView line = new ImageView(context);
			// A 1dp light gray line separating the list from the input bar.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 1));
			lp.gravity = Gravity.TOP;
			line.setLayoutParams(lp);
			line.setBackgroundColor(0xFFE0E0E0);
			v = line;
		}
		return v;
	}
	
	protected View createListView() {
		View v = null;
		Context context = getContext();
		if (context != null) {
			// Zero height with weight 1 makes the list take whatever vertical space the bar,
			// divider and input bar leave.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp.topMargin = DisplayUtils.dip2px(context, 5);
			lp.weight = 1;
			ListView list = new ListView(context);
			list.setLayoutParams(lp);
			list.setDividerHeight(0);
			// The transparent selector, divider and cache hint let rows show the column
			// background, and tapping a row shows no highlight.
			list.setSelector(new ColorDrawable(0));
			list.setDivider(new ColorDrawable(0));
			list.setCacheColorHint(0);
			list.setFooterDividersEnabled(false);
			list.setVerticalScrollBarEnabled(false);
			list.setLayoutParams(lp);
			
			listView = list;
			v = list;
		}
		return v;
	}
	
	protected View createInputBar() {
		View v = null;
		final Context context = getContext();
		if (context != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			FrameLayout root = new FrameLayout(context);
			root.setLayoutParams(lp);
			root.setBackgroundColor(0xFFEEEEEE);
			int paddingH = DisplayUtils.dip2px(context, 8);
			int paddingV = DisplayUtils.dip2px(context, 6);
			root.setPadding(paddingH, paddingV, paddingH, paddingV);
			v = root;
			
			// The 35dp right margin keeps the 28dp-tall hint area clear of the 23dp gift button at
			// the right edge.
			FrameLayout.LayoutParams centerlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 28));
			centerlp.setMargins(0, 0, DisplayUtils.dip2px(context, 35), 0);
			LinearLayout center = new LinearLayout(context);
			center.setOrientation(LinearLayout.HORIZONTAL);
			center.setGravity(Gravity.CENTER_VERTICAL);
			center.setLayoutParams(centerlp);
			
			SkinManager.getInstance(context).applySkin(center, 12583764);
			root.addView(center);
			
			LinearLayout.LayoutParams hintlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			hintlp.leftMargin = DisplayUtils.dip2px(context, 8);
			hintlp.gravity = Gravity.CENTER_VERTICAL;
			TextView hint = new TextView(context);
			hint.setLayoutParams(hintlp);
			hint.setTextColor(0xFFB4B4B4);
			hint.setText("快来发弹幕吐槽～");
			hint.setIncludeFontPadding(false);
			hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, 13));
			center.addView(hint);
			
			ImageView giftButton = new ImageView(context);
			FrameLayout.LayoutParams giftParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 23), DisplayUtils.dip2px(context, 27));
			giftParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			giftButton.setLayoutParams(giftParams);
			// StateListDrawable uses the first entry that matches, so the order matters. A
			// pressed, enabled, unfocused button fails entry 0, which needs focus, and matches
			// entry 1 to get giftP. A plain enabled button falls through to entry 4 and gets
			// giftN. The empty last entry catches every other state.
			int giftStates[][] = { { android.R.attr.state_enabled, android.R.attr.state_focused },
					{ android.R.attr.state_pressed, android.R.attr.state_enabled }, { android.R.attr.state_focused },
					{ android.R.attr.state_pressed }, { android.R.attr.state_enabled }, {} };
			StateListDrawable gift = new StateListDrawable();
			Drawable giftN = ResourceLoader.getDrawable(context, SkinManager.PACK, 4195161);
			Drawable giftP = ResourceLoader.getDrawable(context, SkinManager.PACK, 4195162);
			// giftD is loaded from the same resource id as giftP, so the focused and pressed
			// states look alike.
			Drawable giftD = ResourceLoader.getDrawable(context, SkinManager.PACK, 4195162);
			gift.addState(giftStates[0], giftD);
			gift.addState(giftStates[1], giftP);
			gift.addState(giftStates[2], giftD);
			gift.addState(giftStates[3], giftP);
			gift.addState(giftStates[4], giftN);
			gift.addState(giftStates[5], giftN);
			giftButton.setImageDrawable(gift);
			root.addView(giftButton);
			
			giftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The gift action runs only when checkUserAction passes; it then asks the
					// callback to toggle the panel with false.
					if (WukongUtils.checkUserAction(context, null, "ChatRoom_gift")) {
						if (callback != null) {
							callback.onPanelToggled(false);
						}
					}
				}
			});
			
			center.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Once the check passes, an InputDialog opens for this room with false as its
					// third argument (SimpleChatRoomView passes true). The send result is only
					// logged, and the callback hears onInputShown after the dialog is shown.
					if(WukongUtils.checkUserAction(context, null, "ChatRoom_sendmsg")) {
						InputDialog dlg = new InputDialog(context, roomId, false);
						dlg.setSendCallback(new InputDialog.SendCallback() {
							@Override
							public void onSendResult(int errorCode, String text) {
								Logger.debug("ChatRoomView", "errorCode=" + errorCode + ", text=" + text);
							}
						});
						dlg.show();
						StatUtils.onEvent(context, "360sdk_wukong_chat_input_default_play");
						if (callback != null) {
							callback.onInputShown();
						}
					}
				}
			});
		}
		return v;
	}

	/**
	 * Runs for each IM notification: it logs the notification and appends it through addMessage,
	 * which trims the list and notifies it. It then calls setSelection with the list's bottom
	 * pixel coordinate as the position.
	 */
	protected MessageNotify.OnMessageListener messageListener = new MessageNotify.OnMessageListener() {
		@Override
		public void onMessage(int notifyCode, IMMessage msg) {
			Logger.debug("ChatRoomView", "receive msg notifyCode=" + notifyCode);
			if (msg != null) {
				Logger.debug("ChatRoomView", "[msg]" + msg.toString());
			}
			if (adapter != null) {
				adapter.addMessage(notifyCode, msg);
			}
			if (listView != null) {
				listView.setSelection(listView.getBottom());
			}
		}
	};
}
