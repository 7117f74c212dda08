/*
 * Shows an exit dialog with a header row, a pair of buttons that open the user center on different
 * pages, and a button that logs the user out and closes the app's activity. showDialog creates the
 * AlertDialog, sets dimming, and installs the view tree from initView as the window content. Each
 * of the three buttons has a fixed id and this object as its listener, and onClick uses that id to
 * pick the action. The dialog field is set only in showDialog, so dismiss and onClick need it to
 * have run first.
 */
package com.weldeno.view.login2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.biz.control.CommonControl;
import com.weldeno.biz.control.UserCenterControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.core.AssetsAccessUtil;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.ViewEffectUtil;
import com.weldeno.view.common.FloatingPanel;

public class UserLogout extends BaseLogin implements View.OnClickListener {
    /**
     * Replaced on each showDialog call; dismiss closes only the most recent dialog.
     */
    private AlertDialog dialog;
    private Activity activity;

    public UserLogout(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Unlike the protocol dialog, cancel is left at its default here, so the back key can close
     * this dialog without running any button action.
     */
    public void showDialog() {
        RelativeLayout.LayoutParams MainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog = new AlertDialog.Builder(activity).create();
        // Content is set after show(), because AlertDialog installs its own layout on first show
        // and would overwrite a view set before then.
        dialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window take keyboard focus, and clearing
        // FLAG_FULLSCREEN lets the dialog window show the status bar.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // 点击弹出框外面 变暗的 背景
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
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

    private RelativeLayout initView() {
        RelativeLayout outsideRelativeLayout = new RelativeLayout(activity);
        outsideRelativeLayout.setId(101);
        outsideRelativeLayout.setBackgroundColor(android.graphics.Color.WHITE);
        // 背景颜色透明度
        outsideRelativeLayout.getBackground().setAlpha(0);


        RelativeLayout insideRelativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams insideParams = getRLayoutParams(dip2px(600), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Portrait keeps a 25-unit margin on every side, while landscape uses 130 units left and
        // right only, leaving a narrower panel on wide screens.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            insideParams.setMargins(dip2px(25), dip2px(25), dip2px(25), dip2px(25));
        } else {
            insideParams.setMargins(dip2px(130), 0, dip2px(130), 0);
        }

        insideParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout bodyLinearLayout = new LinearLayout(activity);
        bodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLinearLayout.setPadding(0, 0, 0, dip2px(15));

        //设置背景颜色及圆角效果
        bodyLinearLayout
                .setBackgroundDrawable(ViewEffectUtil
                        .addBtnBackgroundRound("#353535", true, 8));
        //设置透明度
        bodyLinearLayout.getBackground().setAlpha(200);

        ImageView logoImage = new ImageView(activity);
        logoImage.setId(102);
        logoImage.setBackgroundDrawable(AssetsAccessUtil.singletion(activity).accessImage("ixdevel.png"));
        RelativeLayout.LayoutParams logoImageParams = getRLayoutParams(dip2px(60), dip2px(26));
        logoImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        logoImageParams.leftMargin = dip2px(10);

        TextView lineText = new TextView(activity);
        lineText.setId(103);
        lineText.setBackgroundColor(Color.parseColor("#dcdcdc"));
        RelativeLayout.LayoutParams lineParams = getRLayoutParams(dip2px(1), dip2px(15));
        lineParams.leftMargin = dip2px(5);
        lineParams.rightMargin = dip2px(5);
        lineParams.addRule(RelativeLayout.RIGHT_OF, logoImage.getId());
        // Both rules refer to logoImage's id, so this thin 1 by 15 divider sits just right of the
        // logo, with 5 units of space on each side.
        lineParams.addRule(RelativeLayout.CENTER_VERTICAL, logoImage.getId());

        TextView loginText = new TextView(activity);
        loginText.setText("退出游戏");
        loginText.setTextColor(Color.WHITE);
        loginText.setTextSize(15);
        RelativeLayout.LayoutParams loginParams = getRLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loginParams.addRule(RelativeLayout.RIGHT_OF, lineText.getId());
        loginParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout rowOne_RelativeLayout = new RelativeLayout(activity);
        rowOne_RelativeLayout.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundTopRound("#44b649", true, 8));
        // Alpha 0 hides this row's green top-rounded background, so the header shows the panel's
        // dark color underneath.
        rowOne_RelativeLayout.getBackground().setAlpha(0);
        rowOne_RelativeLayout.addView(logoImage, logoImageParams);
        rowOne_RelativeLayout.addView(lineText, lineParams);
        rowOne_RelativeLayout.addView(loginText, loginParams);

        LinearLayout.LayoutParams rowOneParams = getLLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(25));
        rowOneParams.topMargin = dip2px(15);

        Button giftBtn = new Button(activity);
        // The ids 111, 112 and 113 given to the three buttons are the case labels in onClick;
        // changing one here without changing its case leaves that button doing nothing.
        giftBtn.setId(111);
        giftBtn.setText("游戏礼包");
        ViewEffectUtil.addBtnGradient(giftBtn, "#EE9A49",
                "#ff7200");
        giftBtn.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#ff7200", true, 8));
        giftBtn.setTextColor(Color.WHITE);
        giftBtn.setTextSize(15);
        giftBtn.setOnClickListener(this);

        Drawable gift_logo = AssetsAccessUtil.singletion(activity).accessImage("iconfont-libao.png");
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first;
        // without them the icon would have zero size and not show.
        gift_logo.setBounds(1, 1, dip2px(15), dip2px(20));
        giftBtn.setCompoundDrawables(gift_logo, null, null, null);

        // Both buttons in this row get the same arguments, so they are laid out alike, and the
        // 8-unit right margin on this one holds them apart.
        LinearLayout.LayoutParams giftBtnParams = getLLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40), 1);
        giftBtnParams.rightMargin = dip2px(8);


        Button bbsBtn = new Button(activity);
        bbsBtn.setId(112);
        bbsBtn.setText("游戏论坛");
        ViewEffectUtil.addBtnGradient(bbsBtn);
        bbsBtn.setBackgroundDrawable(ViewEffectUtil.addBtnBackgroundRound("#44b649", true, 8));
        bbsBtn.setTextColor(Color.WHITE);
        bbsBtn.setTextSize(15);
        bbsBtn.setOnClickListener(this);

        Drawable bbs_logo = AssetsAccessUtil.singletion(activity).accessImage("iconfont-luntan.png");
        bbs_logo.setBounds(1, 1, dip2px(15), dip2px(20));
        bbsBtn.setCompoundDrawables(bbs_logo, null, null, null);

        LinearLayout.LayoutParams bbsBtnParams = getLLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40), 1);

        LinearLayout rowFour_LinearLayout = new LinearLayout(activity);
        rowFour_LinearLayout.addView(giftBtn, giftBtnParams);
        rowFour_LinearLayout.addView(bbsBtn, bbsBtnParams);
        LinearLayout.LayoutParams rowFourParams = getLLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowFourParams.topMargin = dip2px(20);

        Button logoutBtn = new Button(activity);
        logoutBtn.setId(113);
        logoutBtn.setText("退出游戏");
        logoutBtn.setTextColor(Color.WHITE);
        ViewEffectUtil.addBtnGradient(logoutBtn, "#353535",
                "#353535");
        logoutBtn
                .setBackgroundDrawable(ViewEffectUtil.addInputBorder4());
        // Alpha 100 out of 255 makes the logout button's border background mostly transparent
        // against the panel.
        logoutBtn.getBackground().setAlpha(100);
        logoutBtn.setTextSize(15);
        logoutBtn.setOnClickListener(this);
        LinearLayout.LayoutParams logoutBtnParams = getLLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40));
        logoutBtnParams.rightMargin = dip2px(8);

        LinearLayout rowFive_LinearLayout = new LinearLayout(activity);
        rowFive_LinearLayout.addView(logoutBtn, logoutBtnParams);
        LinearLayout.LayoutParams rowFiveParams = getLLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowFiveParams.topMargin = dip2px(20);

        LinearLayout llayoutLayout = new LinearLayout(activity);
        llayoutLayout.setOrientation(LinearLayout.VERTICAL);
        llayoutLayout.setGravity(Gravity.CENTER);
        llayoutLayout.setPadding(dip2px(10), 0, dip2px(10), 0);
        LinearLayout.LayoutParams lllLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llayoutLayout.addView(rowFour_LinearLayout, rowFourParams);
        llayoutLayout.addView(rowFive_LinearLayout, rowFiveParams);
        bodyLinearLayout.addView(rowOne_RelativeLayout, rowOneParams);
        bodyLinearLayout.addView(llayoutLayout, lllLayoutParams);
        insideRelativeLayout.addView(bodyLinearLayout, getRLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));


        outsideRelativeLayout.addView(insideRelativeLayout, insideParams);

        return outsideRelativeLayout;
    }

    @Override
    public void onClick(View v) {
        // A view id that matches no case falls through the switch, and the dialog stays open.
        switch (v.getId()) {
            // Each user center button closes this dialog first, then asks CommonControl for a page
            // by number: 2 for the gift button and 3 for the forum button.
            case 111://礼包按钮
                dismiss();
                CommonControl.UserCenterActivity(2);
                break;
            case 112://论坛按钮
                dismiss();
                CommonControl.UserCenterActivity(3);
                break;
            case 113://退出游戏
                // The user id is read before anything else runs, so the callback gets the id as it
                // is when the button is tapped.
                long UserID = WELDENOInstace.uEntity.UserID;
                // 调用CPsign接口
                if (UserCenterControl.callBack != null) {
                    UserCenterControl.callBack.Logout(UserID);
                }
                // 关闭浮动框

                FloatingPanel.singleton().close();
                //通知服务器，用户主动退出游戏了
                UserHttpBiz.UserLogout(
                        null);

                // The dialog is closed before the activity is finished, so its window is not left
                // attached to an activity that is ending.
                dismiss();
                // This finishes the activity held by WELDENOInstace.Context, which need not be the
                // activity this dialog was built with.
                WELDENOInstace.Context.finish();

                break;
        }
    }
}
