/*
 * Builds a small control strip over a skinned background, with a 16dp back icon at the top left
 * and a 16dp checkbox at the top right. Both sit 10dp from the top and 8dp from their sides.
 * Callers attach their own handlers after construction through the two listener setters, and
 * isCheckBox lets a shared handler recognise the checkbox.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;

public class SimpleModeChatCtrlView extends RelativeLayout {
    private ImageView backIcon;
    private CheckBox checkBox;

    public SimpleModeChatCtrlView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        int margin = DisplayUtils.dip2px(context, 8.0f);
        SkinManager.getInstance(context).applySkin(this, 12583851, 12583851, 12583851);
        backIcon = new ImageView(context);
        RelativeLayout.LayoutParams backIconParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(context, 16f), DisplayUtils.dip2px(context, 16f));
        backIconParams.setMargins(margin,DisplayUtils.dip2px(context, 10.0f),0,0);
        backIcon.setLayoutParams(backIconParams);
        backIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        SkinManager.getInstance(context).applySkin(backIcon, 4195240, 4195240, 4195240);
        addView(backIcon);
        checkBox = new CheckBox(context);
        SkinManager.getInstance(context).applySkin(checkBox, 4195242, 4195241, 4195242);
        LayoutParams checkBoxLayoutParams = new LayoutParams(DisplayUtils.dip2px(context, 16f), DisplayUtils.dip2px(context, 16f));
        // Pins the checkbox to the right edge; the back icon has no rule, so it stays at the top
        // left.
        checkBoxLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        checkBoxLayoutParams.setMargins(0,DisplayUtils.dip2px(context, 10.0f),margin,0);
        checkBox.setLayoutParams(checkBoxLayoutParams);
        addView(checkBox);
    }

    /**
     * True maps to VISIBLE and false to GONE, so a hidden strip takes no layout space.
     */
    public final void setPanelVisible(boolean visibility) {
        setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Compares by identity, so only this strip's own checkbox matches.
     */
    public final boolean isCheckBox(View view){
    	return view == checkBox;
    }

    /**
     * Can be called any time after construction, because init creates both views in the
     * constructor.
     */
    public void setBackIconListener(OnClickListener listener) {
        backIcon.setOnClickListener(listener);
    }

    public void setCheckBoxChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    } 
}
