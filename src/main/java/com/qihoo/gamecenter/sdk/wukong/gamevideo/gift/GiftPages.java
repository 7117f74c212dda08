package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift;

import java.util.List;

/**
 * 礼物分页：每页 PAGE_SIZE 个礼物
 */
public class GiftPages {
    public static final int PAGE_SIZE = 5;
    private final List gifts;
    private int next;

    public GiftPages(List gifts) {
        this.gifts = gifts;
    }

    public int getPageCount() {
        return (gifts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public boolean isEmpty() {
        return gifts.isEmpty();
    }

    /** the page after the one handed out last, the first page on the first call */
    public List nextPage() {
        int from = next++ * PAGE_SIZE;
        return gifts.subList(from, Math.min(gifts.size(), from + PAGE_SIZE));
    }
}
