/*
 * Builds the default mode's controls in code. One vertical panel fills the view. At its top is a
 * fixed-height, half-transparent bar. Below it is a weighted button row that takes the rest of the
 * height and pushes its two labels to the bottom right. The room wires clicks through the
 * set...ClickListener methods and tells which control fired with the is... checks. setRoomInfo
 * fills the bar, and release cancels the avatar load.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.loader.util.ImageDisplayHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;

/**
 * 默认模式控制界面：over the video, a top bar with the back button, the author's avatar, the room's
 * title and the author with the viewers, and at the bottom right the simple-mode and full-screen
 * buttons. setPanelShown shows or hides them.
 */
public class DefaultModeCtrlView extends RelativeLayout {
    private LinearLayout panel;
    private ImageView backButton;
    private ImageView avatarView;
    private TextView titleView;
    private TextView infoView;
    private TextView simpleModeButton;
    private TextView fullscreenButton;

    public DefaultModeCtrlView(Context context) {
        super(context);
        // One 32dp size, in pixels, sets both the bar's height and the avatar's side. The back
        // button gets half of it, so it is 16dp square.
        int size = DisplayUtils.dip2px(context, 32);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x7F000000);
        panel.addView(topBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));
        backButton = new ImageView(context);
        SkinManager.getInstance(context).applySkin(backButton, 4195216, 4195218, 4195216);
        topBar.addView(backButton, new LinearLayout.LayoutParams(size / 2, size / 2));
        avatarView = new ImageView(context);
        topBar.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        // createText appends to the bar, so these two calls place the title and then the info
        // after the avatar: back, avatar, title, info from left to right.
        titleView = createText(context, topBar);
        infoView = createText(context, topBar);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        // Height 0 with weight 1 gives this row all the height left under the bar, so its
        // bottom-right gravity puts the buttons in the panel's bottom right corner.
        panel.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        simpleModeButton = createText(context, buttons);
        simpleModeButton.setText("简洁");
        fullscreenButton = createText(context, buttons);
        fullscreenButton.setText("全屏");
    }

    /**
     * Makes a white single-line label with 6dp padding on each side and adds it to parent itself,
     * so the order of the calls fixes the order of the labels.
     */
    private static TextView createText(Context context, LinearLayout parent) {
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setSingleLine();
        int padding = DisplayUtils.dip2px(context, 6);
        text.setPadding(padding, 0, padding, 0);
        parent.addView(text);
        return text;
    }

    /** the room's title, its viewers, the author's name and avatar; what is not known yet stays empty */
    public void setRoomInfo(String title, String personNum, String hostName, String avatar) {
        titleView.setText(title);
        // The info line stays blank until the author's name is known; for example, name A with
        // personNum 12 gives "A  12人在看".
        infoView.setText(TextUtils.isEmpty(hostName) ? "" : hostName + "  " + personNum + "人在看");
        // An empty avatar URL keeps whatever image was shown before. Otherwise the helper is
        // created from the application context before the first display.
        if (!TextUtils.isEmpty(avatar)) {
            ImageDisplayHelper.getOrCreate(getContext().getApplicationContext());
            ImageDisplayHelper.displayImage(avatar, avatarView, ImageDisplayHelper.createOptions(null, null, null));
        }
    }

    public void setPanelShown(boolean shown) {
        // GONE hides the bar and the buttons, and they take no clicks while hidden; the view
        // itself stays in place.
        panel.setVisibility(shown ? VISIBLE : GONE);
    }

    /** stops loading the avatar */
    public void release() {
        // The cancel is only tried once ImageDisplayHelper.getInstance returns one; setRoomInfo
        // creates it before it starts any avatar load.
        if (ImageDisplayHelper.getInstance() != null) {
            ImageLoader.getInstance().cancelDisplayTask(avatarView);
        }
    }

    public void setBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setAuthorClickListener(OnClickListener listener) {
        avatarView.setOnClickListener(listener);
    }

    public void setSimpleModeClickListener(OnClickListener listener) {
        simpleModeButton.setOnClickListener(listener);
    }

    public void setFullscreenModeClickListener(OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
    }

    /**
     * These are identity checks against the views made here, so one shared click listener can
     * branch on the view it receives.
     */
    public boolean isBackButton(View view) {
        return view == backButton;
    }

    public boolean isAuthorHead(View view) {
        return view == avatarView;
    }

    public boolean isSimpleModeButton(View view) {
        return view == simpleModeButton;
    }

    public boolean isFullscreenButton(View view) {
        return view == fullscreenButton;
    }
}
