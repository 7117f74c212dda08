/*
 * Gift icon view whose setPicWidth caps both its maximum width and maximum height at the same
 * value.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.subview;

import android.content.Context;
import android.widget.ImageView;

/**
 * 礼物图标：不超过 picWidth 见方
 */
public class GiftItemImg extends ImageView {
    public GiftItemImg(Context context) {
        super(context);
    }

    public void setPicWidth(int picWidth) {
        setMaxWidth(picWidth);
        setMaxHeight(picWidth);
    }
}
