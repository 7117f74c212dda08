/*
 * Shows a single padded, centred label on 0xCC black that unfolds the room. The room sets its
 * click listener and matches the clicked view with isUnfoldButton.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;

/**
 * 折叠模式：what is left of the room while it is folded, a tab that unfolds it.
 */
public class FoldedModeView extends FrameLayout {
    private TextView unfoldButton;

    public FoldedModeView(Context context) {
        super(context);
        unfoldButton = new TextView(context);
        unfoldButton.setText("展开");
        unfoldButton.setTextColor(0xFFFFFFFF);
        unfoldButton.setBackgroundColor(0xCC000000);
        // The 8dp on every side, converted to pixels, makes the tab a larger touch target than its
        // text alone.
        int padding = DisplayUtils.dip2px(context, 8);
        unfoldButton.setPadding(padding, padding, padding, padding);
        unfoldButton.setGravity(Gravity.CENTER);
        addView(unfoldButton);
    }

    public void setUnFoldClickListener(OnClickListener listener) {
        unfoldButton.setOnClickListener(listener);
    }

    public boolean isUnfoldButton(View view) {
        return view == unfoldButton;
    }
}
