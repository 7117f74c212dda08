/*
 * Builds the tile for one gift: a vertical column of icon, name and price, with a full-size
 * overlay drawn on top. The overlay's background goes to SkinManager as one transparent drawable
 * and two translucent dark ones. bind does all the work and reads the picture size, room id,
 * anchor id and balances from the SendGiftView it is given. The GiftInfo is stored as the view's
 * tag and read back on click. A click records statistics, then shows a recharge dialog or a toast
 * when the balance is short, or passes the gift to GiftSender's banana or peach path. Both
 * constructors call GiftSender.init before bind is used.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.subview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.wukong.dialogview.ConfirmDialogView;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftIconLoader;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftInfo;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftSender;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.RechargeLauncher;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.SendGiftView;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;
import com.qihoo.gamecenter.sdk.wukong.utils.CommonUtils;

import java.util.HashMap;

/**
 * 自绘的view,一个礼物对应一个。
 */
public class GiftItemView extends FrameLayout {
    public GiftItemView(Context context) {
        super(context);
        GiftSender.init(context);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GiftSender.init(context);
    }

    /**
     * Each call adds new children, so binding the same view twice stacks a second tile; a null
     * gift leaves the view empty. Colors treat only MODE_FULL_SCREEN (0) as full screen, while the
     * click statistics treat only MODE_DEF (1) as default, so a mode of 2 gets default colors but
     * full-screen event names.
     */
    public void bind(Context context, final GiftInfo gift, final int mode, final SendGiftView sendGiftView) {
        if (gift == null)
            return;
        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(linearlayout);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);

        GiftItemImg giftItemImg = new GiftItemImg(context);
        // A picture width of zero or less from sendGiftView falls back to 29 dip, e.g.
        // getPicWidth() returning 0 gives dip2px(29); the image is a square of that size with a 5
        // dip bottom margin.
        int picWidth = sendGiftView.getPicWidth() <= 0 ? DisplayUtils.dip2px(context, DefPicWidth) : sendGiftView.getPicWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(picWidth, picWidth);
        lp.setMargins(0, 0, 0, DisplayUtils.dip2px(context, InternalPaddingHorizontal));
        giftItemImg.setLayoutParams(lp);
        giftItemImg.setPicWidth(picWidth);

        try {
            // If anything in this block throws, the tag and click listener are never set, so the
            // tile still shows (the image is added below) but ignores clicks.
            Drawable iconDrawable = GiftIconLoader.loadIcon(getContext(), gift.getIcon(), 4195187);
            giftItemImg.setImageDrawable(iconDrawable);
            giftItemImg.setClickable(false);
            // The listener reads the gift back through v.getTag(); its local gift shadows the
            // captured one.
            setTag(gift);
            this.setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("GiftItemView", "GiftItemView click!!!!!!");
                    HashMap hashMap = new HashMap();
                    // Every click logs a mode-specific event and then a total event, both sharing
                    // this map of room id and "from".
                    hashMap.put("roomid", sendGiftView.getRoomId());
                    if (mode == MODE_DEF) {
                        hashMap.put("from", "default_mode");
                        StatUtils.onEvent(getContext(), "360sdk_wukong_default_mode_gift_item_click", hashMap);
                    } else {
                        hashMap.put("from", "fullscreen_mode");
                        StatUtils.onEvent(getContext(), "360sdk_wukong_full_screen_gift_item_click", hashMap);
                    }
                    StatUtils.onEvent(getContext(), "360sdk_wukong_total_gift_item_click", hashMap);

                    // Statistics are already logged before this check, so a missing tag still
                    // counts as a click.
                    final GiftInfo gift = (GiftInfo) v.getTag();
                    if (gift == null)
                        return;
                    // Without an anchor qid nothing is sent; the user only sees a toast.
                    String qid = sendGiftView.getAnchorQid();
                    if (TextUtils.isEmpty(qid)) {
                        ToastUtil.show(getContext(), "主播qid为空", Gravity.BOTTOM);
                        return;
                    }
                    // A non-empty banana price marks a banana gift, otherwise it is a peach gift;
                    // Integer.valueOf throws NumberFormatException on a non-numeric price and
                    // nothing in onClick catches it.
                    if (!TextUtils.isEmpty(gift.getBananaPrice())) {
                        //香蕉
                        if (sendGiftView.getBananaBalance() < Integer.valueOf(gift.getBananaPrice())) {
                            StatUtils.onEvent(getContext(), "360sdk_wukong_not_enough_money_show");
                            // Cancel logs and dismisses; confirm logs, starts recharge and
                            // dismisses. Example: balance 5 with price "10" opens this dialog and
                            // sends nothing.
                            final NotEnoughMoneyDialog notEnoughMoneyDialog = new NotEnoughMoneyDialog(context);
                            notEnoughMoneyDialog.setCallback(new ConfirmDialogView.ClickListener() {
                                @Override
                                public void onCancel() {
                                    StatUtils.onEvent(getContext(), "360sdk_wukong_not_enough_money_cancel_click");
                                    notEnoughMoneyDialog.dismiss();
                                }

                                @Override
                                public void onConfirm() {
                                    StatUtils.onEvent(getContext(), "360sdk_wukong_not_enough_money_rechange_click");
                                    RechargeLauncher.startRecharge();
                                    notEnoughMoneyDialog.dismiss();
                                }
                            });
                            notEnoughMoneyDialog.show();
                            return;
                        }
                        // An equal balance is enough: balance 10 with price "10" is not less, so
                        // the gift is sent; when CommonUtils.isReady fails the click silently does
                        // nothing.
                        if (CommonUtils.isReady(getContext()))
                            GiftSender.sendBananaGift(sendGiftView, gift, sendGiftView.getRoomId(), qid);
                    } else {
                        //桃子
                        if (sendGiftView.getPeachBalance() < gift.getPeachCount()) {
                            // A peach shortage only shows a toast; unlike bananas it offers no
                            // recharge.
                            ToastUtil.show(getContext(), "桃子不足", Gravity.BOTTOM);
                            return;
                        }
                        if (CommonUtils.isReady(getContext()))
                            GiftSender.sendPeachGift(sendGiftView, gift, sendGiftView.getRoomId(), qid);
                    }
                }
            });
        } catch (Exception e) {
        }

        linearlayout.addView(giftItemImg);

        final TextView nameText = new TextView(context);
        // Name and price share a fixed 54 dip width and 15 dip height, single line, cut with an
        // ellipsis at the end.
        nameText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, Width), DisplayUtils.dip2px(context, ItemNameHeight)));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, ItemNameFontSize));
        nameText.setIncludeFontPadding(false);

        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setText(gift.getName());
        nameText.setGravity(Gravity.CENTER);
        linearlayout.addView(nameText);
        final TextView priceText = new TextView(context);
        priceText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, Width), DisplayUtils.dip2px(context, ItemPriceHeight)));
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, ItemPriceFontSize));
        priceText.setIncludeFontPadding(false);
        priceText.setSingleLine();
        priceText.setEllipsize(TextUtils.TruncateAt.END);
        priceText.setText(gift.getName());
        priceText.setGravity(Gravity.CENTER);

        // Banana gifts show "<price>个香蕉" in orange; peach gifts show "x<count>", e.g. "x3", in a
        // lighter blue in full screen and a darker blue otherwise.
        if (!TextUtils.isEmpty(gift.getBananaPrice())) {
            priceText.setText(gift.getBananaPrice() + "个香蕉");
            priceText.setTextColor(0xFFF5A623);
        } else {
            priceText.setText("x" + gift.getPeachCount());
            if (mode == MODE_FULL_SCREEN) {
                priceText.setTextColor(0xFF55A3FF);
            } else {
                priceText.setTextColor(0xFF4A90E2);
            }
        }
        linearlayout.addView(priceText);
        if (mode == MODE_FULL_SCREEN) {
            nameText.setTextColor(0xFFFFFFFF);
        } else {
            nameText.setTextColor(0xFF4A4A4A);
        }
        // The overlay fills the FrameLayout and is added after the column, so it draws above icon
        // and texts.
        final ImageView selectImg = new ImageView(context);
        selectImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //选中的底色
        int highColor = 0x99000000;
        //初始底色
        ColorDrawable initDrawable = new ColorDrawable(0);
        //高亮的底色
        ColorDrawable highDrawable = new ColorDrawable(highColor);
        //设置高亮底色
        selectImg.setBackgroundColor(highColor);
        //设置皮肤
        SkinManager.getInstance(context).setBackground(selectImg, initDrawable, highDrawable, highDrawable);
        addView(selectImg);
    }

    // 显示模式：1 为默认模式，0 为全屏模式
    private final static int MODE_FULL_SCREEN = 0, MODE_DEF = 1;
    /**
     * Sizes are in dip; font sizes go through DisplayUtils.scaleTextSize.
     */
    private final static int DefPicWidth = 29, Width = 54, ItemNameHeight = 15, ItemPriceHeight = 15, ItemPriceFontSize = 10, ItemNameFontSize = 11, InternalPaddingHorizontal = 5;
}
