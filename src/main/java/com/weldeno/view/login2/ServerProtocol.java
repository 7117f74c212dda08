/*
 * Builds and shows a modal dialog with a titled logo header, a bordered WebView showing HTML read
 * from an asset, and a confirm button along the bottom. showDialog creates the AlertDialog,
 * adjusts its window flags and dimming, then installs the view tree from initView as its content.
 * The confirm button is the only view given this object as its click listener, and onClick closes
 * the dialog through dismiss. The dialog field is assigned only in showDialog, so dismiss and
 * onClick need showDialog to have run first.
 */
package com.weldeno.view.login2;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.core.AssetsAccessUtil;
import com.weldeno.core.ViewEffectUtil;

/**
 * 用户协议视图
 */
public class ServerProtocol extends BaseLogin implements View.OnClickListener {

    /**
     * Kept for building views and the dialog, and for asset lookups, after the constructor has
     * handed it to BaseLogin as well.
     */
    private Activity activity;
    /**
     * A new dialog replaces this on each showDialog call, so dismiss only closes the latest one.
     */
    private AlertDialog dialog;

    public ServerProtocol(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Each call builds a new dialog and a new view tree, so calling it twice stacks two dialogs
     * and dismiss can reach only the second.
     */
    public void showDialog() {
        RelativeLayout.LayoutParams MainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog = new AlertDialog.Builder(activity).create();
        // The custom content is set on the window after show(), because AlertDialog installs its
        // own layout when it is first shown and would replace content set earlier.
        dialog.show();
        // With cancel turned off, neither the back key nor a tap outside closes the dialog, so the
        // confirm button is the only way out.
        dialog.setCancelable(false);
        // AlertDialog may set these flags on its window; clearing them lets the window take focus
        // and keyboard input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // 点击弹出框外面 变暗的 背景
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the activity behind the dialog to 30 percent; it only has an effect once
        // FLAG_DIM_BEHIND is added below.
        lp.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Window window = dialog.getWindow();
        window.setContentView(initView(), MainParams);
        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @SuppressWarnings({"unused", "deprecation"})
    private View initView() {
        RelativeLayout mainRelativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Ids are given so RelativeLayout rules can refer to views; a view left without one has
        // NO_ID, and a rule pointing at it would not place anything.
        mainRelativeLayout.setId(101);

        RelativeLayout mRelativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams RelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRelativeLayout.setId(102);
        // Margins are set only on the left and top, so the content sits 40 units in from those two
        // edges of the outer layout.
        RelativeParams.setMargins(dip2px(40), dip2px(40), dip2px(0), dip2px(0));
        RelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, mainRelativeLayout.getId());


        RelativeLayout contentLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setPadding(dip2px(0), dip2px(5), dip2px(0), dip2px(0));
        contentLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

        //标题布局
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The BELOW rule on the WebView's container points at this id, which keeps the web content
        // under the title row.
        relativeLayout.setId(103);

        //标题logo
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundDrawable(AssetsAccessUtil.singletion(activity)
                .accessImage("protocol_logo.png"));
        imageView.setId(104);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                dip2px(26),
                dip2px(26));

        TextView textView = new TextView(activity);
        textView.setText("用户协议");
        textView.setTextColor(Color.parseColor("#3baa24"));
        textView.setTextSize(20);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.leftMargin = dip2px(10);
        // RIGHT_OF needs the logo's id, set above, so the title text follows the 26 by 26 logo
        // with a 10-unit gap.
        textViewParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        relativeLayout.addView(imageView, imageViewParams);
        relativeLayout.addView(textView, textViewParams);


        LinearLayout mLinearLayout2 = new LinearLayout(activity);
        // 边框
        mLinearLayout2.setBackgroundDrawable(ViewEffectUtil.addInputBorder());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.setMargins(0, dip2px(5), 0, dip2px(0));
        // The container fills the rest of the content layout below the title, down to the bottom
        // edge where the button also sits.
        layoutParams2.addRule(RelativeLayout.BELOW, relativeLayout.getId());
        LinearLayout.LayoutParams editviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 33-unit bottom margin keeps most of the web page clear of the 40-unit-high button
        // that is aligned to the bottom of the same parent.
        editviewParams.setMargins(dip2px(2), dip2px(2), dip2px(2), dip2px(33));
        WebView webView = new WebView(activity);
        // The HTML is handed over as a string, so it is shown from the asset text rather than
        // fetched by URL.
        webView.loadDataWithBaseURL(null, AssetsAccessUtil.singletion(activity)
                .accessHtml("Protocol.html"), "text/html", "utf-8", null);

        mLinearLayout2.addView(webView, editviewParams);

        //底部确定按钮
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(40));
        Button btn = new Button(activity);
        btn.setBackgroundColor(Color.parseColor("#3baa24"));
        btn.setId(105);
        // This is the only view with a click listener here, so onClick does not need to check
        // which view was tapped.
        btn.setOnClickListener(this);

        btn.setTextSize(15);
        btn.setText("确定");
        btn.setTextColor(Color.WHITE);
        // Without this rule the button would sit at the top left of contentLayout, on top of the
        // title row.
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ViewEffectUtil.addBtnGradient(btn);

        contentLayout.addView(relativeLayout, reLayoutParams);
        contentLayout.addView(mLinearLayout2, layoutParams2);
        contentLayout.addView(btn, btnParams);

        mRelativeLayout.addView(contentLayout, layoutParams);


        mainRelativeLayout.addView(mRelativeLayout, RelativeParams);

        return mainRelativeLayout;
    }
}
