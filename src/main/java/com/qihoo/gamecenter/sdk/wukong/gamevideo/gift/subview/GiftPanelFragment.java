/*
 * Lays out one page of the gift panel as a vertically centred horizontal row, building and binding
 * a GiftItemView for each gift handed to bindGifts.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.subview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftInfo;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftPages;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.SendGiftView;

import java.util.List;

/**
 * 礼物面板的一页：一行礼物，每个占一页的 1/PAGE_SIZE 宽
 */
public class GiftPanelFragment extends LinearLayout {
    public GiftPanelFragment(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // With weightSum PAGE_SIZE and weight 1 per item, each item takes 1/PAGE_SIZE of the row,
        // so a page with fewer gifts leaves the rest empty instead of stretching them.
        setWeightSum(GiftPages.PAGE_SIZE);
    }

    public void bindGifts(Context context, List gifts, int mode, SendGiftView sendGiftView) {
        for (Object gift : gifts) {
            GiftItemView item = new GiftItemView(context);
            // Each list element must be a GiftInfo; anything else throws ClassCastException here.
            item.bind(context, (GiftInfo) gift, mode, sendGiftView);
            // Width 0 lets the weight alone decide each item's width.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
