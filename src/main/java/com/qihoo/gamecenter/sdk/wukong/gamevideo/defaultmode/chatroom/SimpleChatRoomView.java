/*
 * Builds a compact 260x190dp translucent chat panel: a message list above a tap-to-type hint line,
 * with no recommendation bar or gift button. The three-argument constructor lays out the views,
 * attaches a SimpleChatRoomAdapter to the stored ListView and registers messageListener with
 * IMManager. Each notification is added to the adapter and then passed on to the caller's
 * MessageListener. buildText hands the adapter's buildSpannable result to callers.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.chatroom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.im.IMManager;
import com.qihoo.gamecenter.sdk.wukong.im.IMMessage;
import com.qihoo.gamecenter.sdk.wukong.im.MessageNotify;
import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.qihoo.gamecenter.sdk.wukong.util.WukongUtils;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.InputDialog;

public class SimpleChatRoomView extends FrameLayout {

	private ListView listView = null;
	private SimpleChatRoomAdapter adapter = null;
	private String roomId;
	private MessageListener listener;
	/**
	 * The same context passed to super, so it equals getContext(); the stat event in the input bar
	 * reads it.
	 */
	private Context context;
	private TextView hintView;
	
	/**
	 * Builds no layout or adapter and registers no listener, so buildText returns null.
	 */
	public SimpleChatRoomView(Context context) {
		super(context);
	}
	
	public SimpleChatRoomView(Context context, String roomid, MessageListener msgListener) {
		super(context);
		
		this.context=context;
		roomId = roomid;
		listener = msgListener;
		
		// Layout must run before initAdapter, which attaches the adapter only if createListView
		// has already stored listView.
		initLayout();
		initAdapter();
		
		IMManager.getInstance().addListener(messageListener);
	}
	
	/**
	 * Returns null when no adapter exists, as after the one-argument constructor; otherwise it
	 * delegates to the adapter.
	 */
	public SpannableStringBuilder buildText(Context context){
		if (adapter != null) {
			return adapter.buildSpannable(context);
		}
		return null;
	}
	
	public void unregisterListener() {
		IMManager.getInstance().removeListener(messageListener);
	}
	
	protected void addChild(ViewGroup parent, View child) {
		if (parent != null && child != null) {
			parent.addView(child);
		}
	}
	
	protected void initLayout() {
		Context context = getContext();
		if (context != null) {
			View v = createRootLayout();
			if (v != null) {
				addView(v);
			}
		}
	}
	
	protected void initAdapter() {
		Context context = getContext();
		if (context != null) {
			adapter = new SimpleChatRoomAdapter(context);
			if (listView != null) {
				listView.setAdapter(adapter);
			}
		}
	}
	
	protected View createRootLayout() {
		View v = null;
		Context context = getContext();
		if (context != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 260),
					DisplayUtils.dip2px(context, 190));
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(lp);
			// The 0xCC alpha makes the black panel mostly opaque while what lies behind stays
			// faintly visible.
			layout.setBackgroundColor(0xCC000000);
			v = layout;
			
			addChild(layout, createListView());
			addChild(layout, createInputBar());
		}
		return v;
	}
	
	protected View createListView() {
		View v = null;
		Context context = getContext();
		if (context != null) {
			// Weight 1 inside the fixed 190dp column lets the list fill whatever height the input
			// bar leaves.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.topMargin = DisplayUtils.dip2px(context, 4);
			lp.weight = 1;
			ListView list = new ListView(context);
			list.setLayoutParams(lp);
			list.setDividerHeight(0);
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
			lp.gravity = Gravity.BOTTOM;
			FrameLayout root = new FrameLayout(context);
			root.setLayoutParams(lp);
			root.setPadding(DisplayUtils.dip2px(context, 4), 0, 0, 0);
			v = root;
			
			FrameLayout.LayoutParams centerlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			centerlp.setMargins(DisplayUtils.dip2px(context, 4), DisplayUtils.dip2px(context, 8), 0, 0);
			LinearLayout center = new LinearLayout(context);
			center.setOrientation(LinearLayout.VERTICAL);
			center.setLayoutParams(centerlp);
			root.addView(center);
			
			LinearLayout.LayoutParams hintlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			hintlp.gravity = Gravity.CENTER_VERTICAL;
			hintView = new TextView(context);
			hintView.setLayoutParams(hintlp);
			hintView.setTextColor(0xFFFFFFFF);
			hintView.setSingleLine();
			hintView.setText("快来发弹幕吐槽～");
			hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, 13));
			center.addView(hintView);
			
			// A 1dp light line under the hint, with 6dp margins above, below and on the right.
			LinearLayout.LayoutParams linelp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 1));
			View line = new View(context);
			int padding = DisplayUtils.dip2px(context, 6);
			linelp.setMargins(0, padding, padding, padding);
			line.setLayoutParams(linelp);
			line.setBackgroundColor(0xFFE0E0E0);
			center.addView(line);
			
			// The whole hint column is the tap target. Once checkUserAction passes, it logs the
			// keyboard click and opens an InputDialog for this room with the simple-mode flags
			// set; the send result is only logged.
			center.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(WukongUtils.checkUserAction(getContext(), null, "SimpleChatRoom_sendmsg")) {
						
						StatUtils.onEvent(SimpleChatRoomView.this.context, "360sdk_wukong_simple_mode_keyboard_click");
						InputDialog dlg = new InputDialog(context, roomId, true);
						dlg.setSimpleMode(true);
						dlg.setSendCallback(new InputDialog.SendCallback() {
							@Override
							public void onSendResult(int errorCode, String text) {
								Logger.debug("SimpleChatRoomView", "errorCode=" + errorCode + ", text=" + text);
							}
						});
						dlg.show();
					}
				}
			});
		}
		return v;
	}
	
	/**
	 * Created by a field initializer, so it exists before the constructor registers it.
	 */
	protected MessageNotify.OnMessageListener messageListener = new MessageNotify.OnMessageListener() {
		@Override
		public void onMessage(int notifyCode, IMMessage msg) {
			Logger.debug("SimpleChatRoomView", "receive msg notifyCode=" + notifyCode);
			if (msg != null) {
				Logger.debug("SimpleChatRoomView", "[msg]" + msg.toString());
			}
			if (adapter != null) {
				adapter.addMessage(notifyCode, msg);
				// Called with no null check, so the three-argument constructor needs a non-null
				// MessageListener; it runs only after the entry has been added to the adapter.
				listener.onMessage(notifyCode, msg);
			}
			if (listView != null) {
				listView.setSelection(listView.getBottom());
			}
		}
	};
	
	/**
	 * Receives each IM notification after this view has added it to its adapter.
	 */
	public static interface MessageListener {
		void onMessage(final int notifyCode, final IMMessage msg);
	}
}
