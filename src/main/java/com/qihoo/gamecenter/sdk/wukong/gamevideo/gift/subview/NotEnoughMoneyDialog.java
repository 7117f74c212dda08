/*
 * Modal dialog telling the user the balance is short, with cancel and recharge buttons. The
 * constructor sets up the window: transparent background, no title, centered, cancelable by
 * touching outside. onCreate builds the content and only then calls bindTexts, which needs the
 * views that building created. Both buttons share one listener that forwards to the callback's
 * onCancel or onConfirm. Nothing here dismisses the dialog on a button click, so the callback must
 * do it.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.subview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.view.CustButton;
import com.qihoo.gamecenter.sdk.wukong.dialogview.ConfirmDialogView;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;

/**
 * 余额不足的弹出框
 */
public class NotEnoughMoneyDialog extends Dialog {
    private CustButton rechargeButton, cancelButton;
    private TextView messageText;
    private ConfirmDialogView.ClickListener callback;
    /**
     * Buttons are matched by identity; with no callback set, either button does nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (cancelButton == view) {
                if (callback != null) {
                    callback.onCancel();
                }
            } else if (rechargeButton == view) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        }
    };

    /**
     * requestFeature must run before content is set, which holds because content is set only in
     * onCreate.
     */
    public NotEnoughMoneyDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Uses the full screen width in pixels, or 600 when there is no context.
     */
    protected FrameLayout.LayoutParams buildLayoutParams() {
        Context context = getContext();
        int width = context != null ? context.getResources().getDisplayMetrics().widthPixels : 600;
        return new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A 277 dip card is centered inside a frame as wide as the dialog. The empty listener makes
     * the frame clickable, so taps around the card are consumed by it.
     */
    private View buildContentView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, MainSize), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        SkinManager.getInstance(context).setBackground(linearLayout, 12583765);
        frameLayout.addView(linearLayout);
        // The message goes above the button row.
        linearLayout.addView(buildMessageView(context));
        linearLayout.addView(buildButtonRow(context));

        frameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return frameLayout;
    }

    private View buildMessageView(Context context) {
        messageText = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtils.dip2px(context, MessageSpaceLeft);
        layoutParams.topMargin = DisplayUtils.dip2px(context, MessageSpaceTop);
        layoutParams.bottomMargin = DisplayUtils.dip2px(context, MessageSpaceBottom);
        messageText.setLayoutParams(layoutParams);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, MessageFontSize));
        messageText.setTextColor(0xFF4A4A4A);
        messageText.setIncludeFontPadding(false);
        messageText.setPadding(0, 0, 0, 0);
        return messageText;
    }

    /**
     * Must run after buildContentView; before that these fields are null.
     */
    private final void bindTexts() {
        messageText.setText("当前余额不足，充值才能继续送礼物哦~");
        cancelButton.setText("取消");
        rechargeButton.setText("充值");
    }

    /**
     * Right-aligned row with cancel and then recharge, each 28 by 17 dip with a 17 dip bottom
     * margin and right margins of 20 and 18 dip. 0xFFFFFF has zero alpha, so the backgrounds are
     * transparent.
     */
    private View buildButtonRow(Context context) {
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setGravity(Gravity.RIGHT);


        cancelButton = new CustButton(context);
        LinearLayout.LayoutParams buttonPanelLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 28), DisplayUtils.dip2px(context, 17));
        buttonPanelLayoutParams.setMargins(0, 0, DisplayUtils.dip2px(context, CancelButtonRightPadding), DisplayUtils.dip2px(context, 17));
        cancelButton.setLayoutParams(buttonPanelLayoutParams);
        cancelButton.setIncludeFontPadding(false);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setTextColor(0xFFE73031);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, CancelButtonFontSize));

        cancelButton.setBackgroundColor(0xFFFFFF);
        buttonContainer.addView(cancelButton);

        rechargeButton = new CustButton(context);
        buttonPanelLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 28), DisplayUtils.dip2px(context, 17));
        buttonPanelLayoutParams.setMargins(0, 0, DisplayUtils.dip2px(context, ConfirmButtonRightPadding), DisplayUtils.dip2px(context, 17));
        rechargeButton.setLayoutParams(buttonPanelLayoutParams);
        rechargeButton.setIncludeFontPadding(false);
        rechargeButton.setPadding(0, 0, 0, 0);
        rechargeButton.setTextColor(0xFFE73031);
        rechargeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, ConfirmButtonFontSize));
        rechargeButton.setBackgroundColor(0xFFFFFF);
        buttonContainer.addView(rechargeButton);
        // CustButton styling and click effect are applied after size, padding and colors are set,
        // then each button gets the shared listener.
        cancelButton.initClickEffect();
        cancelButton.initStyle();
        cancelButton.setOnClickListener(buttonClickListener);
        rechargeButton.initClickEffect();
        rechargeButton.initStyle();
        rechargeButton.setOnClickListener(buttonClickListener);
        return buttonContainer;
    }


    private final static int MessageSpaceTop = 21, MessageSpaceLeft = 16, MessageSpaceBottom = 18, MessageFontSize = 16, ConfirmButtonFontSize = 14, ConfirmButtonRightPadding = 18, CancelButtonFontSize = 14, CancelButtonRightPadding = 20, MainSize = 277;

    /**
     * Replaces any earlier callback; may be called before show.
     */
    public final void setCallback(ConfirmDialogView.ClickListener clickListener) {
        callback = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is sized by buildLayoutParams, then the texts are filled in.
        setContentView(buildContentView(getContext()), buildLayoutParams());
        bindTexts();
    }
}
