/*
 * Splits a gift list into pages in a ViewPager, with a row of page dots pinned bottom-centre.
 * setGifts wraps the list in GiftPages, then refresh builds one GiftPanelFragment per page into a
 * GiftPagerAdapter and one dot per page. onPageSelected re-skins the dots so only the selected
 * index keeps the first-dot resource. Both constructors run initViews, so pager and dotContainer
 * exist before setGifts.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.subview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftPages;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.SendGiftView;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;
import com.qihoo.gamecenter.sdk.wukong.utils.CommonUtils;

import java.util.List;

/**
 * 礼物面板
 * <p/>
 * 设置礼物后会有显示面板
 */
public class GiftPanelView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    public GiftPanelView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * The pager and its page listener are set up before the dots array is rebuilt.
     */
    private void refresh(SendGiftView sendGiftView) {
        setupPager(sendGiftView);
        addDots();
    }

    /**
     * Old dots are removed first so repeated refreshes don't pile up; the first dot gets the same
     * resource onPageSelected uses for the selected page. Dots are 4 dip square but the 10 margin
     * is raw pixels.
     */
    private void addDots() {
        if (giftPages != null) {
            dotContainer.removeAllViews();
            dots = new ImageView[giftPages.getPageCount()];
            for (int i = 0; i < giftPages.getPageCount(); i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 4), DisplayUtils.dip2px(context, 4));
                layoutParams.setMargins(10, 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                dots[i] = imageView;
                if (i == 0)
                    SkinManager.getInstance(context).setBackground(dots[i], 4195149);
                else
                    SkinManager.getInstance(context).setBackground(dots[i], 4195148);
                dotContainer.addView(dots[i]);
            }
        }
    }

    /**
     * Calls nextPage getPageCount() times and wraps each returned list in its own fragment, bound
     * with the stored mode.
     */
    private void createAdapter(SendGiftView sendGiftView) {
        adapter = new GiftPagerAdapter(giftPages, context, mode);
        for (int i = 0; i < giftPages.getPageCount(); i++) {
            List giftList = giftPages.nextPage();
            GiftPanelFragment fragment = new GiftPanelFragment(context);
            fragment.bindGifts(context, giftList, mode, sendGiftView);
            adapter.addPage(fragment);
        }
    }

    private void setupPager(SendGiftView sendGiftView) {
        if (!giftPages.isEmpty()) {
            createAdapter(sendGiftView);
        }
        if (adapter != null) {
            pager.setAdapter(adapter);
        }
        // The offscreen limit equals the page count, e.g. 3 pages gives a limit of 3, so every
        // fragment stays attached while swiping.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setOnPageChangeListener(this);
    }

    public void initViews() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //viewPager
        pager = new ViewPager(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pager.setLayoutParams(layoutParams);

        //圆点容器
        dotContainer = new LinearLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //居中显示
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        dotContainer.setLayoutParams(layoutParams);
        dotContainer.setPadding(0, 0, 0, DisplayUtils.dip2px(context, 4));

        addView(pager);
        addView(dotContainer);
    }

    /**
     * A null or empty list only makes the panel visible and keeps any existing pages. Otherwise
     * mode is stored before refresh because createAdapter reads it.
     */
    public void setGifts(List gifts, int mode, SendGiftView sendGiftView) {
        if (CommonUtils.isEmpty(gifts)) {
            setVisibility(View.VISIBLE);
            return;
        }
        if (!gifts.equals(giftPages)) {
            setVisibility(View.VISIBLE);
            giftPages = new GiftPages(gifts);
            this.mode = mode;
            refresh(sendGiftView);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Each dot is first set to the selected resource, then all but arg0 are reset; e.g.
        // selecting page 1 of 3 leaves only dots[1] highlighted.
        for (int i = 0; i < dots.length; i++) {
            SkinManager.getInstance(context).setBackground(dots[i], 4195149);
            if (arg0 != i) {
                SkinManager.getInstance(context).setBackground(dots[i], 4195148);
            }
        }
    }

    private final String TAG = "GiftPanelView";
    private ViewPager pager;
    private GiftPagerAdapter adapter;
    private ImageView[] dots;
    private LinearLayout dotContainer;
    private GiftPages giftPages;
    private Context context;
    private int mode;
}
