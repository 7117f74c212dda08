/*
 * Turns the gift list answer's JSON array into GiftInfo objects, kept in array order. Fields are
 * read with optString or optInt, so a missing key gives empty text or 0.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个礼物：名称、图标地址，以及香蕉价格或桃子个数
 */
public class GiftInfo {
    private String id, name, icon, bananaPrice;
    private int peachCount;

    /** the gifts of a list answer, none when it is null */
    static List<GiftInfo> parse(JSONArray array) {
        List<GiftInfo> gifts = new ArrayList<GiftInfo>();
        // The null check sits in the loop condition, so a null array skips the loop and the list
        // comes back empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            GiftInfo gift = new GiftInfo();
            gift.id = json.optString("id");
            gift.name = json.optString("name");
            gift.icon = json.optString("icon");
            // The banana price is kept as the text sent, while the peach count is read as a
            // number.
            gift.bananaPrice = json.optString("banana_price");
            gift.peachCount = json.optInt("peach_count");
            gifts.add(gift);
        }
        return gifts;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /** empty for a gift priced in peaches */
    public String getBananaPrice() {
        return bananaPrice;
    }

    public int getPeachCount() {
        return peachCount;
    }
}
