package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift;

import android.content.Context;

import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;

import org.json.JSONObject;

/**
 * 余额：香蕉（靠充值）和桃子
 * <p/>
 * The balance as last loaded, and the panel that shows it.
 */
public class GiftBalance {
    /** set when the host's recharge starts: the balance is reloaded on return */
    public static boolean needRefresh;
    static int bananas, peaches;
    static SendGiftView panel;

    /** forgets the balance and the panel when the room closes */
    public static void reset() {
        needRefresh = false;
        bananas = peaches = 0;
        panel = null;
    }

    /**
     * Loads the balance and shows it on view, or, when view is null, on the panel that showed it
     * last. A failed load shows the reload button.
     */
    public static void refresh(SendGiftView view) {
        if (view != null)
            panel = view;
        final SendGiftView target = panel;
        Context context = target.getContext();
        GiftManager.request(context, UrlConfig.getBalanceUrl(context), null, new GiftManager.Callback() {
            @Override
            public void onResult(int errno, String errmsg, Object data) {
                if (errno == 0) {
                    bananas = ((JSONObject) data).optInt("banana");
                    peaches = ((JSONObject) data).optInt("peach");
                    target.moneyView.setBalance(bananas, peaches);
                } else {
                    target.moneyView.showRechargeButton();
                }
            }
        });
    }
}
