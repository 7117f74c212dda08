package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift;

import android.content.Context;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.subview.GiftPanelView;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.subview.MoneyAndRechangeView;

import org.json.JSONArray;

import java.util.List;

/**
 * 送礼物面板
 * <p/>
 * The live room's gift panel: the gift pages over the balance line. The room calls setStyle, then
 * bindRoom, and loads the gifts and the balance each time it shows the panel.
 */
public class SendGiftView extends LinearLayout {
    public SendGiftView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setStyle(int mode, Context context) {
        this.mode = mode;
        giftPanel = new GiftPanelView(context);
        addView(giftPanel, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        moneyView = new MoneyAndRechangeView(context, mode, this);
        addView(moneyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindRoom(Context context, int mode, String roomId, String anchorQid) {
        this.mode = mode;
        this.roomId = roomId;
        this.anchorQid = anchorQid;
    }

    /**
     * Shows the list once each icon is loaded or has failed. A list that can't be had leaves the
     * pages shown before.
     */
    public void loadGiftList(final Context context) {
        GiftManager.request(context, UrlConfig.getGiftListUrl(context), null, new GiftManager.Callback() {
            @Override
            public void onResult(int errno, String errmsg, Object data) {
                final List<GiftInfo> gifts = GiftInfo.parse(errno == 0 ? (JSONArray) data : null);
                GiftIconLoader.loadIcons(context, gifts, new Runnable() {
                    @Override
                    public void run() {
                        giftPanel.setGifts(gifts, mode, SendGiftView.this);
                    }
                });
            }
        });
    }

    public void loadBalance(Context context) {
        GiftBalance.refresh(this);
    }

    public void setGiftIconSize(int size) {
        picWidth = size;
    }

    public void setAuthorQid(String qid) {
        anchorQid = qid;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAnchorQid() {
        return anchorQid;
    }

    public int getBananaBalance() {
        return GiftBalance.bananas;
    }

    public int getPeachBalance() {
        return GiftBalance.peaches;
    }

    // 显示模式：1 为默认模式，0 为全屏模式
    private int mode = 1;
    /** the icon size in pixels; 0 gives the items' default */
    private int picWidth;
    private String roomId, anchorQid;
    private GiftPanelView giftPanel;
    MoneyAndRechangeView moneyView;
}
