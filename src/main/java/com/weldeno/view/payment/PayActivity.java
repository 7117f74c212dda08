/*
 * Builds a landscape payment screen entirely in code. It has a green header with a back button and
 * a logo, a scrollable left column of six payment-method labels, and a right-hand LinearLayout
 * with id 1116 that holds one payment fragment at a time. Each label's click handler calls
 * changeBack to move the highlight onto itself, then replaces the fragment in 1116 with the
 * matching one. The three phone-card labels share one fragment class and first write its static
 * PayType and FrpID. onCreate ends by selecting zhifubao, and onResume pins the orientation to
 * landscape.
 */
package com.weldeno.view.payment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldeno.view.base.BaseFragmentActivity;

/**
 * 支付的容器
 */
public class PayActivity extends BaseFragmentActivity{
    //财务类别按钮
    TextView zhifubao,ixdevelPay,bankCard,shenzhouxing,liantong,dianxin;
    /**
     * Every click handler and onCreate reuse these two fields. Each handler overwrites both, so
     * they only ever hold the latest manager and the latest, already committed, transaction.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dip2px and assetsAccessUtil, used throughout below, are inherited from
        // BaseFragmentActivity rather than declared here.
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // Ids 1101 to 1116 are set by hand because the RelativeLayout rules and the fragment
        // transactions find views by id. Each id must be distinct in this tree, and must be set
        // before getId() is passed to a rule.
        relativeLayout.setId(1101);
        relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // 创建添加布局到容器顶部,主要是提供了返回按钮和草花logo页面标识
        RelativeLayout payHeaderLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams payHeaderLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        payHeaderLayout.setId(1102);
        payHeaderLayout.setBackgroundColor(Color.parseColor("#3baa24"));
        // 创建返回按钮
        Button backBtn = new Button(this);
        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(
                dip2px(60), dip2px(35));
        backBtn.setId(1103);
        // Images are loaded by file name through the inherited assetsAccessUtil. The same
        // "left.png" is used later as the highlight behind the selected label.
        backBtn.setBackgroundDrawable(assetsAccessUtil.accessImage("payback.png"));
        backBtn.setTextColor(Color.parseColor("#ffffff"));
        backBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the payment screen and returns to the previous activity. No result is
                // set.
                PayActivity.this.finish();
            }
        });
        // CENTER_VERTICAL is an on/off rule, so the non-zero header id here only switches it on.
        // The margins then keep the button 10 dp in from the left and top.
        backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL,
                payHeaderLayout.getId());
        backBtnParams.setMargins(dip2px(10), dip2px(10), 0, dip2px(10));
        // 顶部草花logo标识添加
        RelativeLayout ixdevelImageLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams ixdevelImageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ixdevelImageLayout.setId(1104);
        // Centres the logo-and-caption group in the header, independently of the back button.
        ixdevelImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, payHeaderLayout.getId());
        ImageView ixdevelLogo = new ImageView(this);
        RelativeLayout.LayoutParams ixdevelLogoParams = new RelativeLayout.LayoutParams(
                dip2px(40), dip2px(25));
        ixdevelLogo.setId(1105);
        ixdevelLogoParams.addRule(RelativeLayout.CENTER_VERTICAL, ixdevelImageLayout.getId());
        ixdevelLogo.setBackgroundDrawable(assetsAccessUtil.accessImage("ixdevel_logo.png"));
        TextView ixdevelPayText = new TextView(this);
        ixdevelPayText.setText("草花支付");
        ixdevelPayText.setTextColor(Color.parseColor("#ffffff"));
        ixdevelPayText.setTextSize(15);
        RelativeLayout.LayoutParams ixdevelPayTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ixdevelPayText.setId(1106);
        // Puts the caption to the right of the logo. This works because both share
        // ixdevelImageLayout as parent and the logo's id 1105 is already set.
        ixdevelPayTextParams.addRule(RelativeLayout.RIGHT_OF, ixdevelLogo.getId());
        ixdevelPayTextParams.addRule(RelativeLayout.CENTER_VERTICAL, ixdevelImageLayout.getId());
        ixdevelImageLayout.addView(ixdevelLogo, ixdevelLogoParams);
        ixdevelImageLayout.addView(ixdevelPayText, ixdevelPayTextParams);
        payHeaderLayout.addView(backBtn, backBtnParams);
        payHeaderLayout.addView(ixdevelImageLayout, ixdevelImageParams);
        // 左侧导航的添加
        RelativeLayout leftRelativeLayout = new RelativeLayout(this);
        // The left column is fixed at 120 dp wide. BELOW 1102 keeps it under the header instead of
        // overlapping it.
        RelativeLayout.LayoutParams leftlayoutParams = new RelativeLayout.LayoutParams(
                dip2px(120), RelativeLayout.LayoutParams.FILL_PARENT);
        leftRelativeLayout.setId(1107);
        leftRelativeLayout.setPadding(dip2px(0), dip2px(0), dip2px(0), dip2px(10));
        leftRelativeLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));
        leftlayoutParams.addRule(RelativeLayout.BELOW, payHeaderLayout.getId());
        ScrollView leftScrollView = new ScrollView(this);
        leftScrollView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        LinearLayout leftLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        leftLinearLayout.setId(1108);
        leftLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // 左侧导航按钮
        bankCard = new TextView(this);
        bankCard.setText("银行卡");
        // bankCard starts with the highlight image. changeBack at the end of onCreate clears it
        // and gives it to zhifubao, so on first display only zhifubao looks selected.
        bankCard.setBackgroundDrawable(assetsAccessUtil.accessImage("left.png"));
        bankCard.setClickable(true);
        bankCard.setId(1109);
        bankCard.setGravity(Gravity.CENTER);
        bankCard.setTextColor(Color.parseColor("#318b1e"));
        bankCard.setTextSize(15);
        LinearLayout.LayoutParams bankCardParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, dip2px(45));
        // Every label follows the same flow: highlight itself, then replace the content of
        // container 1116 with a new fragment. commit only schedules the transaction, so the swap
        // appears after the click handling returns.
        bankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBack(bankCard);
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                BankCardFragment sysFragment = new BankCardFragment(); //银行卡
                // replace removes every fragment currently added to 1116 before adding this one,
                // so only one payment page is shown at a time. The tag allows later lookup with
                // findFragmentByTag.
                transaction.replace(1116, sysFragment, "sysFragment");
                transaction.commit();
            }
        });
        zhifubao = new TextView(this);
        zhifubao.setText("支付宝");
        zhifubao.setClickable(true);
        zhifubao.setClickable(true);
        zhifubao.setId(1110);
        zhifubao.setGravity(Gravity.CENTER);
        zhifubao.setTextColor(Color.parseColor("#318b1e"));
        zhifubao.setTextSize(15);
        LinearLayout.LayoutParams zhifubaoParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, dip2px(45));
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBack(zhifubao);
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                ZhiFuBaoFragment zhifubaoFragment = new ZhiFuBaoFragment(); //支付宝
                transaction.replace(1116, zhifubaoFragment, "zhifubaoFragment");
                transaction.commit();
            }
        });
        shenzhouxing = new TextView(this);
        shenzhouxing.setText("神州行卡");
        shenzhouxing.setId(1112);
        shenzhouxing.setClickable(true);
        shenzhouxing.setGravity(Gravity.CENTER);
        shenzhouxing.setTextColor(Color.parseColor("#318b1e"));
        shenzhouxing.setTextSize(15);
        LinearLayout.LayoutParams shenzhouxingParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, dip2px(45));
        shenzhouxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBack(shenzhouxing);
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                // PayType and FrpID are static, so all KaFragment instances share them. They are
                // written before commit and hold the values from whichever of the three card
                // labels was clicked last.
                KaFragment kFragment = new KaFragment();
                KaFragment.PayType = 17;
                KaFragment.FrpID = "SZX";
                transaction.replace(1116, kFragment, "kFragment"); //卡支付
                transaction.commit();
            }
        });
        liantong = new TextView(this);
        liantong.setText("联通卡");
        liantong.setId(1113);
        liantong.setClickable(true);
        liantong.setGravity(Gravity.CENTER);
        liantong.setTextColor(Color.parseColor("#318b1e"));
        liantong.setTextSize(15);
        LinearLayout.LayoutParams liantongParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, dip2px(45));
        liantong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBack(liantong);
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                KaFragment kFragment = new KaFragment();
                // Same fragment class and the same "kFragment" tag as the other card labels; only
                // the two static values differ.
                KaFragment.PayType = 18;
                KaFragment.FrpID = "UNICOM";
                transaction.replace(1116, kFragment, "kFragment"); //卡支付
                transaction.commit();
            }
        });
        dianxin = new TextView(this);
        dianxin.setText("电信卡");
        dianxin.setId(1114);
        dianxin.setClickable(true);
        dianxin.setGravity(Gravity.CENTER);
        dianxin.setTextColor(Color.parseColor("#318b1e"));
        dianxin.setTextSize(15);
        LinearLayout.LayoutParams dianxinParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, dip2px(45));
        dianxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBack(dianxin);
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                KaFragment kFragment = new KaFragment();
                KaFragment.PayType = 19;
                KaFragment.FrpID = "TELECOM";
                transaction.replace(1116, kFragment, "kFragment"); //卡支付
                transaction.commit();
            }
        });
        // ixdevelPay's id 1111 falls between the other labels' ids. Ids only need to be distinct
        // and have no link to display order.
        ixdevelPay = new TextView(this);
        ixdevelPay.setText("草花币");
        ixdevelPay.setId(1111);
        ixdevelPay.setClickable(true);
        ixdevelPay.setGravity(Gravity.CENTER);
        ixdevelPay.setTextColor(Color.parseColor("#318b1e"));
        ixdevelPay.setTextSize(15);
        LinearLayout.LayoutParams ixdevelPayParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, dip2px(45));
        ixdevelPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBack(ixdevelPay);
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                CHMoneyFragment ixdevelFragment = new CHMoneyFragment(); //草花币
                transaction.replace(1116, ixdevelFragment, "ixdevelFragment");
                transaction.commit();
            }
        });
        // 在LinearLayout中添加TextView
        leftLinearLayout.addView(zhifubao, zhifubaoParams);
        // Together with the zhifubao call just above, these addView calls set the top-to-bottom
        // order: zhifubao, ixdevelPay, bankCard, shenzhouxing, liantong, dianxin. Neither
        // construction order nor ids affect it.
        leftLinearLayout.addView(ixdevelPay, ixdevelPayParams);
        leftLinearLayout.addView(bankCard, bankCardParams);
        leftLinearLayout.addView(shenzhouxing, shenzhouxingParams);
        leftLinearLayout.addView(liantong, liantongParams);
        leftLinearLayout.addView(dianxin, dianxinParams);
        // 在ScrollView中添加LinearLayout来实现滚动
        leftScrollView.addView(leftLinearLayout, leftLayoutParams);
        // 在容器布局中添加ScrollView
        leftRelativeLayout.addView(leftScrollView, scrollViewLayoutParams);
        // The right pane fills the space below the header and right of the 120 dp column. The
        // LinearLayout 1116 inside it is the container that every replace call targets.
        RelativeLayout rightLayout = new RelativeLayout(this);
        rightLayout.setId(1115);
        RelativeLayout.LayoutParams rightlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        rightlayoutParams.addRule(RelativeLayout.BELOW, payHeaderLayout.getId());
        rightlayoutParams.addRule(RelativeLayout.RIGHT_OF, leftRelativeLayout.getId());
        LinearLayout rightLinearLayout = new LinearLayout(this);
        rightLinearLayout.setId(1116);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        rightLayout.addView(rightLinearLayout, rightLayoutParams);
        // The three sections are added as siblings of one RelativeLayout, which the BELOW 1102 and
        // RIGHT_OF 1107 rules require in order to resolve.
        relativeLayout.addView(payHeaderLayout, payHeaderLayoutParams);
        relativeLayout.addView(leftRelativeLayout, leftlayoutParams);
        relativeLayout.addView(rightLayout, rightlayoutParams);
        // Attaching the tree here puts view 1116 into the activity's hierarchy before the first
        // transaction below is committed.
        setContentView(relativeLayout, mainRelativeParams);
        // This must come after all six labels exist, because changeBack touches every one of those
        // fields. It makes zhifubao the default selection.
        changeBack(zhifubao);
        // Loads the zhifubao page so the content matches the highlight just set.
        if (getIntent() != null){
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            ZhiFuBaoFragment zhifubaoFragment = new ZhiFuBaoFragment(); // 支付宝
            transaction.replace(1116, zhifubaoFragment, "zhifubaoFragment");
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added. Returning true only allows the empty options menu to be displayed.
        return true;
    }

    /**
     * Clears the background of all six labels, then gives the highlight image to the label passed
     * in, so exactly one label appears selected. All six fields must already be assigned, and text
     * must be non-null, or a NullPointerException is thrown.
     */
    public void changeBack(TextView text){
        bankCard.setBackgroundDrawable(null);
        zhifubao.setBackgroundDrawable(null);
        ixdevelPay.setBackgroundDrawable(null);
        shenzhouxing.setBackgroundDrawable(null);
        liantong.setBackgroundDrawable(null);
        dianxin.setBackgroundDrawable(null);
        text.setBackgroundDrawable(assetsAccessUtil.accessImage("left.png"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates and saves nothing of its own. After recreation, the selected label comes
        // from onCreate again.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // Requests landscape only when another orientation is currently requested, and does so
        // before super.onResume. Changing the requested orientation can make the system recreate
        // the activity, which runs onCreate again.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only delegates; no state is released here.
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the manifest declares as handled by
        // the activity. It just delegates, so the layout built in onCreate is kept as is.
        super.onConfigurationChanged(newConfig);
    }
}
