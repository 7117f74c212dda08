/*
 * Serves ViewPager pages from a list filled through addPage, one page per entry in insertion
 * order. instantiateItem attaches the stored view to the container and returns that same view as
 * the page key, which is why isViewFromObject compares by identity. destroyItem only detaches the
 * view; it stays in the list and is attached again when the pager returns to that position.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.subview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftPages;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物页的适配器：按加入的顺序给出各页
 */
public class GiftPagerAdapter extends PagerAdapter {
    private final List<View> pages = new ArrayList<View>();

    public GiftPagerAdapter(GiftPages giftPages, Context context, int mode) {
    }

    public void addPage(View page) {
        pages.add(page);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
