/*
 * Horizontal row with a "余额：" label, a balance text colored per currency, a hidden reload button
 * and a recharge button. setBalance shows the balance and hides reload, while showRechargeButton
 * shows reload and hides the balance text, so the two switch between these states. Reload asks
 * RechargeLauncher to reload the balance for the SendGiftView; recharge starts recharge and hides
 * that view. Only the three-argument constructor sets mode and sendGiftView; the others leave mode
 * 0, which colors as MODE_FULL_SCREEN, and sendGiftView null.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.subview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.RechargeLauncher;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.SendGiftView;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;

/**
 * 代表用户的余额、充值按钮的view
 */
public class MoneyAndRechangeView extends LinearLayout {
    public MoneyAndRechangeView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Fields are assigned before initViews, though the listeners only read them when clicked.
     */
    public MoneyAndRechangeView(Context context, int mode, SendGiftView sendGiftView) {
        super(context);
        this.mode = mode;
        this.sendGiftView = sendGiftView;
        initViews(context);
    }

    public MoneyAndRechangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The label's visibility is left as is; only its color follows the mode.
     */
    public void showRechargeButton() {
        if (balanceLabel != null) {
            if (mode == MODE_FULL_SCREEN) {
                balanceLabel.setTextColor(0xFFFFFFFF);
            } else {
                balanceLabel.setTextColor(0xFF4A4A4A);
            }
        }
        if (rechargeButton != null) {
            rechargeButton.setVisibility(View.VISIBLE);
        }
        if (balanceText != null) {
            balanceText.setVisibility(View.GONE);
        }
    }

    /**
     * Only skips when initViews has not created the views. Negative counts are shown as 0.
     */
    public void setBalance(int banana, int peach) {
        if (balanceText == null || balanceLabel == null)
            return;
        balanceLabel.setVisibility(View.VISIBLE);
        balanceText.setVisibility(View.VISIBLE);
        if (rechargeButton != null) {
            rechargeButton.setVisibility(View.GONE);
        }
        if (mode == MODE_FULL_SCREEN) {
            balanceLabel.setTextColor(0xFFFFFFFF);
            balanceText.setTextColor(0xFFFFFFFF);
        } else {
            balanceLabel.setTextColor(0xFF4A4A4A);
            balanceText.setTextColor(0xFF4A4A4A);
        }
        String peachString;
        String bananaString;

        if (peach < 0) {
            peachString = "" + 0;
        } else {
            peachString = "" + peach;
        }

        if (banana < 0) {
            bananaString = "" + 0;
        } else {
            bananaString = "" + banana;
        }

        // Example: banana 12, peach 3 gives "12个香蕉/3个桃子"; the banana span covers 0 to 2, and the
        // peach span starts at 2 + 4 = 6 because "个香蕉/" is four characters, ending at 7.
        String result = bananaString + "个香蕉/" + peachString + "个桃子";
        SpannableStringBuilder style = new SpannableStringBuilder(result);
        ForegroundColorSpan bananaSpan = new ForegroundColorSpan(0xFFF5A623);

        style.setSpan(bananaSpan, 0, bananaString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan peachSpan = new ForegroundColorSpan(0xFF4A90E2);
        style.setSpan(peachSpan, bananaString.length() + 4, bananaString.length() + 4 + peachString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        balanceText.setText(style);
    }

    public void initViews(Context context) {
        //LinearLayout
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        //余额提示
        balanceLabel = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtils.dip2px(context, BalanceLabelPaddingLeft);
        balanceLabel.setLayoutParams(layoutParams);
        balanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, BalanceLabelFontSize));
        balanceLabel.setText("余额：");
        addView(balanceLabel);

        //余额
        balanceText = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        balanceText.setLayoutParams(layoutParams);
        balanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, BalanceFontSize));
        addView(balanceText);

        //余额刷新按钮
        rechargeButton = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, RechangeLabelWidth), DisplayUtils.dip2px(context, RechangeLabelHeight));
        layoutParams.leftMargin = DisplayUtils.dip2px(context, BalanceRechangeSpace);
        rechargeButton.setLayoutParams(layoutParams);
        SkinManager.getInstance(context).setBackground(rechargeButton, 4195171);
        rechargeButton.setVisibility(View.GONE);
        rechargeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only MODE_DEF logs the default-mode event; any other mode logs the full-screen
                // one.
                if (mode == MODE_DEF)
                    StatUtils.onEvent(getContext(), "360sdk_wukong_default_mode_money_reload_click");
                else
                    StatUtils.onEvent(getContext(), "360sdk_wukong_full_screen_money_reload_click");
                RechargeLauncher.reloadBalance(sendGiftView);
            }
        });
        addView(rechargeButton);

        //充值点击区域
        FrameLayout rechargeClickArea = new FrameLayout(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int padding = DisplayUtils.dip2px(context, RechangeClickArea);
        rechargeClickArea.setPadding(padding, 0, padding, 0);
        rechargeClickArea.setLayoutParams(layoutParams);
        addView(rechargeClickArea);
        rechargeClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == MODE_DEF)
                    StatUtils.onEvent(getContext(), "360sdk_wukong_default_mode_recharge_btn_click");
                else
                    StatUtils.onEvent(getContext(), "360sdk_wukong_full_screen_recharge_btn_click");
                RechargeLauncher.startRecharge();
                // The gift view is hidden only when one was given to the constructor.
                if (sendGiftView != null)
                    sendGiftView.setVisibility(GONE);
            }
        });

        //充值按钮
        TextView textView = new TextView(context);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, RechangeBtnWidth), DisplayUtils.dip2px(context, RechangeBtnHeight));
        layout.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layout);

        // 1 dip red border and 2 dip corners over a fully transparent fill, matching the red text.
        int strokeWidth = DisplayUtils.dip2px(context, RechangeBtnBoarderSize);
        int roundRadius = DisplayUtils.dip2px(context, RechangeBtnRadius);
        int fillColor = 0x00;
        int strokeColor = 0xFFE73031;

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        textView.setBackgroundDrawable(gd);
        textView.setText("充值");
        textView.setTextColor(0xFFE73031);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, RechangeBtnFontSize));
        textView.setGravity(Gravity.CENTER);
        rechargeClickArea.addView(textView);
    }

    // 显示模式：1 为默认模式，0 为全屏模式
    private final static int MODE_FULL_SCREEN = 0, MODE_DEF = 1;
    private final static int BalanceLabelPaddingLeft = 12, BalanceRechangeSpace = 6, BalanceLabelFontSize = 11, BalanceFontSize = 11, RechangeBtnWidth = 32, RechangeBtnHeight = 17, RechangeBtnFontSize = 11, RechangeBtnBoarderSize = 1, RechangeBtnRadius = 2, RechangeClickArea = 6, RechangeLabelWidth = 32, RechangeLabelHeight = 17;
    private TextView balanceLabel, balanceText, rechargeButton;
    private SendGiftView sendGiftView;
    private int mode;
}
