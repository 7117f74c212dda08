/*
 * Builds a horizontal top bar on a half-transparent black background, holding a back button on the
 * left and a danmu view that fills the remaining width. The danmu view is created with an extra
 * argument of 1 and kept in a field. Callers hook up the back action through setBackClickListener.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;

public class SimpleModeTopBarView extends LinearLayout {
	private ImageView backButton;
	private DanMuView danMuView;

    public SimpleModeTopBarView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0x7F000000);
        this.setOrientation(LinearLayout.HORIZONTAL);

        addView(createBackButton(context));
        // Added after the back button, so its MATCH_PARENT width takes whatever width the button
        // leaves.
        addView(createDanMuView(context));
    }

    private View createBackButton(Context context) {
    	backButton = new ImageView(context);
    	LayoutParams backIconParams = new LayoutParams(DisplayUtils.dip2px(context, 33.8f), DisplayUtils.dip2px(context, 50.0f));
    	backIconParams.gravity = Gravity.CENTER_VERTICAL;
    	backButton.setLayoutParams(backIconParams);
    	// The padding shrinks the icon area to roughly 9.8dp by 17.9dp inside the 33.8dp by 50dp
    	// button, so the tap area is larger than the icon.
    	backButton.setPadding(DisplayUtils.dip2px(context, 12.0f), DisplayUtils.dip2px(context, 16.0f), DisplayUtils.dip2px(context, 12.0f), DisplayUtils.dip2px(context, 16.1f));
    	backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        SkinManager.getInstance(context).applySkin(backButton, 4195216, 4195218, 4195218);
        return backButton;
    }

    private View createDanMuView(Context context) {
    	danMuView = new DanMuView(context, 1);
    	LayoutParams danMuParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	danMuView.setLayoutParams(danMuParams);
    	return danMuView;
    }

    public final void setBackClickListener(OnClickListener onClickListener) {
    	backButton.setOnClickListener(onClickListener);
    }
}
