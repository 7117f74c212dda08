package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;

/**
 * 充值
 * <p/>
 * Bananas are bought through the host's billing: startRecharge hands over to the host, and the
 * balance is reloaded when a paid recharge returns.
 */
public class RechargeLauncher {
    /** the host's function code of a recharge */
    public static final int FUNCTION_CODE_RECHARGE = 2056;

    /** recharges for the panel whose balance was loaded last */
    public static void startRecharge() {
        Context context = GiftBalance.panel.getContext();
        GiftBalance.needRefresh = true;
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("function_code", FUNCTION_CODE_RECHARGE);
        Matrix.execute(context, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                //从充值页面返回，付过款就刷新余额
                if (GiftBalance.needRefresh && isPaid(data))
                    GiftBalance.refresh(null);
                GiftBalance.needRefresh = false;
            }
        });
    }

    public static void reloadBalance(SendGiftView sendGiftView) {
        GiftBalance.refresh(sendGiftView);
    }

    private static boolean isPaid(String data) {
        try {
            return new JSONObject(data).optInt("errno", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
