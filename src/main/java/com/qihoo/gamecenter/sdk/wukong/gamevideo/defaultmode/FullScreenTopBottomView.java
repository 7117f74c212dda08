/*
 * Builds the full-screen overlay for a live video room: a dimmed top bar with a back cell and a
 * title, a bottom bar with a tap-to-type danmu entry, a danmu on/off icon and a gift button, and a
 * lower-right container where a gift panel is built on first use. The constructor builds the bars
 * and the empty gift container once. The danmu layer is added by show() and torn down by
 * hideDanMu(), while danMuOpen survives that cycle and is pushed to each new layer. The back cell
 * uses the listener passed in, and gift panel openings and closings are reported to giftListener.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.res.ResourceLoader;
import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;
import com.qihoo.gamecenter.sdk.wukong.utils.DrawableUtils;
import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.qihoo.gamecenter.sdk.wukong.util.WukongUtils;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.SendGiftView;

public class FullScreenTopBottomView extends FrameLayout {
    private TextView titleView = null;
    private FrameLayout giftContainer;
    /**
     * Stays null until the gift button is first tapped and the user-action check passes; every
     * method here that touches it checks for null first.
     */
    SendGiftView sendGiftView;
    private ImageView danMuToggleIcon = null;

    private OnClickListener clickListener = null;
    private View backButton = null;

    private DanMuView danMuView = null;
    private View topBar = null;
    private View bottomBar = null;
    private String roomId;
    private String authorQid;
    private ChatRoomCallback giftListener;
    /**
     * Kept across removal and re-creation of the danmu layer, so the user's on/off choice carries
     * over to the next show().
     */
    private boolean danMuOpen = true;
    private boolean barsVisible = true;

    /**
     * Passes empty room and author ids and no listeners, so the back cell gets no click handler
     * and gift toggles are reported to nobody.
     */
    public FullScreenTopBottomView(Context context) {
        this(context, null,"","",null);
    }

    public FullScreenTopBottomView(Context context, OnClickListener listener,String roomId,String authorQid,ChatRoomCallback giftListener) {
        super(context);
        clickListener = listener;
        this.roomId = roomId;
        this.authorQid = authorQid;
        this.giftListener = giftListener;
        initViews();
    }
    
    /**
     * Only an empty slot anchored to the lower right is made here; no panel exists until
     * createGiftView runs from the gift click.
     */
    private FrameLayout createGiftContainer(){
    	giftContainer = new FrameLayout(getContext());
    	LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	lp.gravity = Gravity.RIGHT|Gravity.BOTTOM;
    	giftContainer.setLayoutParams(lp);
    	
    	return giftContainer;
    }
    
    /**
     * The body runs only while the container exists and no panel has been made, so later taps
     * reuse the same panel.
     */
    private void createGiftView(){
    	if(giftContainer != null && sendGiftView == null){
    		// These defaults stay in force if the window measurement below throws, for example
    		// when the context is not an Activity and the cast fails.
    		int width = DisplayUtils.dip2px(getContext(), 267.0f);
    		int height = DisplayUtils.dip2px(getContext(), 219.0f);
			try {
				DisplayMetrics outMetrics = new DisplayMetrics();
				Activity activity = (Activity) getContext();
				activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				// When the window is not immersive, the navigation bar's height is taken off the
				// usable height.
				int offset = 0;
				if (!WukongUtils.isImmersive(activity)) {
					offset = WukongUtils.getNavigationBarHeight(activity);
				}
				int screenWidth = outMetrics.widthPixels; // 屏幕分辨率宽（单位：px）
				int screenHeight = outMetrics.heightPixels; // 屏幕分辨率高（单位：px）
				// The result is the smaller of 267dp and the screen width less 40dp; e.g. if 40dp
				// is 80px and 267dp is 534px, a 600px-wide screen gives 520px.
				width = screenWidth - DisplayUtils.dip2px(getContext(), 40) > DisplayUtils.dip2px(getContext(), 267.0f) ? DisplayUtils.dip2px(getContext(), 267.0f)
				       : screenWidth - DisplayUtils.dip2px(getContext(), 40); // 屏幕小就用屏幕宽
				// The same rule for height: e.g. with 219dp = 438px and 134dp = 268px, a
				// 720px-tall screen with a 96px navigation bar gives 720 − 96 − 268 = 356px, which
				// is used instead of 438px.
				height = screenHeight - offset - DisplayUtils.dip2px(getContext(), 134) > DisplayUtils.dip2px(getContext(), 219.0f) ? DisplayUtils.dip2px(getContext(), 219.0f) :
				         screenHeight - offset - DisplayUtils.dip2px(getContext(), 134);  // 屏幕小就用屏幕高
			} catch (Exception e) {
			}
			sendGiftView = new SendGiftView(getContext());
    		LayoutParams lp = new LayoutParams(width,height);
    		lp.bottomMargin = DisplayUtils.dip2px(getContext(), 62.0f);
    		lp.rightMargin = DisplayUtils.dip2px(getContext(), 9.0f);
    		lp.topMargin = DisplayUtils.dip2px(getContext(), 9.0f);
    		lp.leftMargin = DisplayUtils.dip2px(getContext(), 9.0f);
    		sendGiftView.setLayoutParams(lp);
    		int radius = DisplayUtils.dip2px(getContext(), 2.0f);
    		Drawable drawable = DrawableUtils.createRoundRectDrawable(getContext(), 0xCC000000, radius,radius,radius,radius);
    		sendGiftView.setBackgroundDrawable(drawable);
    		// Icon size is half of what is left after 130dp is taken from the panel height, capped
    		// at 54dp; e.g. a 356px panel with 130dp = 260px and 54dp = 108px gives (356 − 260) /
    		// 2 = 48px.
    		int size = (height-DisplayUtils.dip2px(getContext(), 130.0f))/2>DisplayUtils.dip2px(getContext(), 54.0f) ? DisplayUtils.dip2px(getContext(), 54.0f) : (height-DisplayUtils.dip2px(getContext(), 130.0f))/2;
    		sendGiftView.setGiftIconSize(size);
    		sendGiftView.setStyle(0,getContext());
    		// Binds with the ids held at this moment; a later setAuthorQid reaches the panel
    		// through its own setter.
    		sendGiftView.bindRoom(getContext(),0,roomId,authorQid);
    		// Built hidden; the gift click handler makes it visible right after this method
    		// returns.
    		sendGiftView.setVisibility(View.GONE);
    		giftContainer.addView(sendGiftView);
    	}
    }

    /**
     * Releases and removes the danmu layer before hiding, so the next show() builds a fresh one.
     */
    public void hideDanMu() {
        removeDanMuView();
        setVisibility(View.GONE);
    }
    
    /**
     * Changes only the two bars and leaves barsVisible as it was; the gift click uses it to bring
     * the bars back.
     */
    protected void setBarsVisibility(int visibility){
    	if(topBar != null){
    		topBar.setVisibility(visibility);
    	}
    	if(bottomBar != null){
    		bottomBar.setVisibility(visibility);
    	}
    }

    /**
     * Skips null children, which the create methods return when there is no context.
     */
    protected void addViewSafely(ViewGroup parent, View child) {
        if (parent != null && child != null)
            parent.addView(child);
    }
    
    /**
     * Stores the requested state, then applies VISIBLE or GONE to both bars.
     */
    public void setBarsShown(boolean isShown){
    	barsVisible = isShown;
		if(barsVisible){
			setBarsVisibility(View.VISIBLE);
		}else{
			setBarsVisibility(View.GONE);
		}
    }

    public boolean isBackButton(View button) {
        return backButton == button;
    }

    /**
     * Adds a danmu layer only when none exists, then pushes danMuOpen to it and to the toggle
     * icon; repeated calls add no second layer.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        ensureDanMuView();
        updateDanMuToggle();
    }

    /**
     * Has no effect before the panel has been created.
     */
    public void setGiftHidden(boolean hidden) {
        if (sendGiftView != null) {
            sendGiftView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Child order sets drawing order in this FrameLayout: top bar, gift container, then bottom
     * bar, with the danmu layer from show() appended later and drawn above all three.
     */
    protected void initViews() {
        addViewSafely(this, createTopBar());
        addViewSafely(this, createGiftContainer());
        addViewSafely(this, createBottomBar());
        enableClicks();
    }

    /**
     * Clickable bars take in touches on them, so those touches do not reach views behind this
     * overlay. At construction the panel does not exist yet, so only the bars are affected here.
     */
    protected void enableClicks() {
        if (topBar != null)
            topBar.setClickable(true);
        if(sendGiftView != null){
        	sendGiftView.setClickable(true);
        }
        if (bottomBar != null)
        	bottomBar.setClickable(true);
    }

    /**
     * The layer fills this view apart from 50dp at the top and bottom. It is also stored in
     * danMuView, which ensureDanMuView and removeDanMuView rely on.
     */
    protected View createDanMuView() {
        Context context = getContext();
        if (context == null)
            return null;
        DanMuView danMu = new DanMuView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = DisplayUtils.dip2px(context, 50.0f);
        layoutParams.bottomMargin = DisplayUtils.dip2px(context, 50.0f);

        danMu.setLayoutParams(layoutParams);

        danMuView = danMu;
        return danMu;
    }

    /**
     * Makes a horizontal bar 42dp tall, pinned to the top over a translucent dark background, with
     * a back cell on the left and a title that takes the rest of the width.
     */
    protected View createTopBar() {
        Context context = getContext();
        if (context == null)
            return null;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 42.0f));
        layoutParams.gravity = Gravity.TOP;
        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setLayoutParams(layoutParams);
        topBar.setBackgroundColor(0xCC000000);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        this.topBar = topBar;

        LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        FrameLayout backLayout = new FrameLayout(context);
        backLayout.setLayoutParams(backLayoutParams);
        topBar.addView(backLayout);
        // The whole left cell of the top bar takes the outside listener. isBackButton() lets that
        // listener tell this cell apart from other views.
        backLayout.setOnClickListener(clickListener);
        backButton = backLayout;

        // The 11dp margins on both sides make the back cell 11 + 11 + 11 = 33dp wide around the
        // icon.
        FrameLayout.LayoutParams backIconParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 11.0f), DisplayUtils.dip2px(context, 20.0f));
        backIconParams.leftMargin = DisplayUtils.dip2px(context, 11.0f);
        backIconParams.rightMargin = DisplayUtils.dip2px(context, 11.0f);
        backIconParams.gravity = Gravity.CENTER_VERTICAL;
        ImageView backIcon = new ImageView(context);
        backIcon.setLayoutParams(backIconParams);
        backIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        SkinManager.getInstance(context).applySkin(backIcon, 4195216, 4195218, 4195216);
        backLayout.addView(backIcon);

        // Zero width with weight 1 lets the title take whatever width the back cell leaves.
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.leftMargin = DisplayUtils.dip2px(context, 6.0f);
        titleLayoutParams.weight = 1;
        TextView title = new TextView(context);
        title.setLayoutParams(titleLayoutParams);
        title.setTextColor(0xFFCDD4D6);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, 16.0f));
        this.titleView = title;
        topBar.addView(title);

        return topBar;
    }

    /**
     * The bottom bar is a FrameLayout, so its three parts are placed by gravity and can overlap:
     * the input strip fills the width less an 89dp right margin, while the danmu toggle and the
     * gift icon sit at the right edge.
     */
    protected View createBottomBar() {
        final Context context = getContext();
        if (context == null)
            return null;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        FrameLayout bottomLayout = new FrameLayout(context);
        bottomLayout.setBackgroundColor(0xCC000000);
        bottomLayout.setLayoutParams(layoutParams);
        this.bottomBar = bottomLayout;

        int margin = DisplayUtils.dip2px(context, 12.0f);
        int verticalMargin = DisplayUtils.dip2px(context, 10.0f);
        bottomLayout.setPadding(margin, verticalMargin, margin, verticalMargin);

        FrameLayout.LayoutParams inputLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inside the 12dp padding, the gift icon spans 0–23dp from the right edge and the danmu
        // toggle 39–63dp, so an 89dp margin keeps the input strip clear of both.
        inputLayoutParams.rightMargin = DisplayUtils.dip2px(context, 89.0f);
        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputLayout.setLayoutParams(inputLayoutParams);
        SkinManager.getInstance(context).applySkin(inputLayout, 12583763);
        bottomLayout.addView(inputLayout);

        LinearLayout.LayoutParams inputViewParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        inputViewParams.weight = 1;
        inputViewParams.topMargin = DisplayUtils.dip2px(context, 8.0f);
        inputViewParams.leftMargin = DisplayUtils.dip2px(context, 8.0f);
        inputViewParams.bottomMargin = DisplayUtils.dip2px(context, 8.0f);
        TextView inputView = new TextView(context);
        inputView.setLayoutParams(inputViewParams);
        inputView.setTextColor(0xFFB4B4B4);
        inputView.setText("快来发弹幕吐槽～");
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, 13.0f));
        inputLayout.addView(inputView);
        // The strip is a plain TextView, not an editor: a tap opens an InputDialog for this room,
        // but only after the user-action check passes.
        inputLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
	             if (!WukongUtils.checkUserAction(context,null,"FullScreen_sendmsg")) {
	                 return;
	             }
                InputDialog inputDialog = new InputDialog(context, roomId, true);
                // The send result is only written to the debug log here.
                inputDialog.setSendCallback(new InputDialog.SendCallback() {
					
					@Override
					public void onSendResult(int code, String text) {
						Logger.debug("FullScreenTopBottomView", "errorCode="+code + ", text=" + text);
					}
				});
                inputDialog.show();
                // Recorded only when the dialog was actually opened, since a failed check returns
                // early.
                StatUtils.onEvent(context,"360sdk_wukong_chat_input_fullscreen_play");
            }
        });

        FrameLayout.LayoutParams danMuToggleIconParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 24f), DisplayUtils.dip2px(context, 24f));
        danMuToggleIconParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        danMuToggleIconParams.rightMargin = DisplayUtils.dip2px(context, 39f);
        danMuToggleIcon = new ImageView(context);
        danMuToggleIcon.setLayoutParams(danMuToggleIconParams);
        danMuToggleIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        danMuToggleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag, then updates the icon and any live danmu layer, and
                // records an open or close event to match.
                danMuOpen = !danMuOpen;
                updateDanMuToggle();
                if(!danMuOpen){
                	StatUtils.onEvent(context,"360sdk_wukong_close_danmu_fullscreen_play");
                }else{
                	StatUtils.onEvent(context,"360sdk_wukong_open_danmu_fullscreen_play");
                }
            }
        });
        bottomLayout.addView(danMuToggleIcon);

        ImageView giftView = new ImageView(context);
        FrameLayout.LayoutParams giftParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 23f),DisplayUtils.dip2px(context, 27f));
        giftParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        giftView.setLayoutParams(giftParams);
        // A StateListDrawable uses the first entry whose states all match, so order matters:
        // focused-and-enabled wins over pressed, and the empty-state entry placed last is the
        // fallback.
        StateListDrawable selector = new StateListDrawable();
        		 
        		Drawable normal = ResourceLoader.getDrawable(context, SkinManager.PACK, 4195161);
        		Drawable press = ResourceLoader.getDrawable(context, SkinManager.PACK, 4195162);

        		Drawable focus = ResourceLoader.getDrawable(context, SkinManager.PACK, 4195162);

        		selector.addState(new int[]{ android.R.attr.state_enabled, android.R.attr.state_focused }, focus);
        		selector.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
        		selector.addState(new int[]{ android.R.attr.state_focused }, focus);
        		selector.addState(new int[]{ android.R.attr.state_pressed }, press);
        		selector.addState(new int[]{ android.R.attr.state_enabled }, normal);
        		selector.addState(new int[]{}, normal);

        giftView.setImageDrawable(selector);
        bottomLayout.addView(giftView);
        giftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The panel is created after the user-action check but before the login check, so
            	// it can exist, still hidden, when login fails.
            	if (!WukongUtils.checkUserAction(context,null, "FullScreen_gift")) {
                    return;
            	}
            	createGiftView();
            	if (!WukongUtils.checkLogin(context)) {
					return;
				}
            	if (sendGiftView != null) {
            		// Opening forces both bars visible and reloads the gift list and balance on
            		// each opening; closing only hides the panel.
            		if(sendGiftView.getVisibility() == View.GONE){
            					StatUtils.onEvent(getContext(),"360sdk_wukong_full_screen_gift_btn_click");
            					sendGiftView.setVisibility(View.VISIBLE);
            					setBarsVisibility(View.VISIBLE);
            					sendGiftView.loadGiftList(context);
            					sendGiftView.loadBalance(context);
            		}else{
            				sendGiftView.setVisibility(View.GONE);
            		}
            		
            		// The one-argument constructor leaves giftListener null.
            		if (giftListener != null) {
            			// Reports the state after the toggle: true when the panel is now shown.
            			giftListener.onPanelToggled(sendGiftView.getVisibility() == View.VISIBLE);
            		}
            	}
            }
        });

        return bottomLayout;
    }

    /**
     * Does nothing without a context; otherwise it picks one of two skin ids from danMuOpen and
     * forwards the flag to the layer if there is one.
     */
    protected void updateDanMuToggle() {
        Context context = getContext();
        if (context == null)
            return;
        int iconResId = danMuOpen ? 4195160 : 4195159;
        SkinManager.getInstance(context).applySkin(danMuToggleIcon, iconResId);

        if (danMuView != null)
            danMuView.setDanMuOpen(danMuOpen);
    }

    /**
     * Checks the field first, so at most one danmu layer exists at a time.
     */
    protected void ensureDanMuView() {
        if (danMuView == null) {
            View danMuView = createDanMuView();
            addViewSafely(this, danMuView);
        }
    }

    /**
     * Releases the layer before detaching it, then clears the field so ensureDanMuView builds a
     * new one next time.
     */
    protected void removeDanMuView() {
        if (danMuView != null) {
            danMuView.release();
            removeView(danMuView);
            danMuView = null;
        }
    }
    
    /**
     * Returns false before the panel has been created.
     */
    public boolean isGiftShowing(){
    	return sendGiftView != null && sendGiftView.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Keeps the id for a panel created later and also forwards it to a panel that already exists.
     */
    public void setAuthorQid(String authorQid){
   		 this.authorQid = authorQid;
   		 if(sendGiftView != null){
			sendGiftView.setAuthorQid(authorQid);
		}
   	 }
    /**
     * Null or empty titles are ignored, so the previous text stays.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (titleView != null)
                titleView.setText(title);
        }
    }
}
