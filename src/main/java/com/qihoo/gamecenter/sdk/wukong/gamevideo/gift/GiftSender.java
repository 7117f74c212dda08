package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.hosts.ParamEncoder;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;

import java.util.HashMap;

/**
 * 送礼物
 * <p/>
 * The live server takes the gift's price off the balance, or refuses the gift when the balance is
 * short; its refusal is shown, and the balance is reloaded after either answer.
 */
public class GiftSender {
    private static Context context;

    public static void init(Context context) {
        GiftSender.context = context.getApplicationContext();
    }

    public static void sendBananaGift(SendGiftView sendGiftView, GiftInfo gift, String roomId, String anchorQid) {
        send(sendGiftView, gift, roomId, anchorQid);
    }

    public static void sendPeachGift(SendGiftView sendGiftView, GiftInfo gift, String roomId, String anchorQid) {
        send(sendGiftView, gift, roomId, anchorQid);
    }

    private static void send(final SendGiftView sendGiftView, GiftInfo gift, String roomId, String anchorQid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gift_id", gift.getId());
        params.put("room_id", roomId);
        params.put("anchor_qid", anchorQid);
        UrlConfig.addCommonParams(context, params);
        GiftManager.request(context, UrlConfig.getSendGiftUrl(context), ParamEncoder.encode(params), new GiftManager.Callback() {
            @Override
            public void onResult(int errno, String errmsg, Object data) {
                if (errno > 0)
                    ToastUtil.show(context, errmsg);
                GiftBalance.refresh(sendGiftView);
            }
        });
    }
}
