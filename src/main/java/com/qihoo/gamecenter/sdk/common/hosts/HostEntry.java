/*
 * Stores one host's address lists as JSON keyed by carrier letter and picks addresses from them.
 * list reads one key's array. all joins m, u, t and o in that order. pick chooses uniformly with
 * the caller's Random.
 */
package com.qihoo.gamecenter.sdk.common.hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The addresses of one host in the host table: by carrier ("m" mobile, "u" unicom, "t" telecom)
 * and others ("o").
 */
public class HostEntry {
    public enum CarrierType {
        CHINA_MOBILE("m"), CHINA_UNICOM("u"), CHINA_TELECOM("t");

        final String key;

        CarrierType(String key) {
            this.key = key;
        }
    }

    private String host;
    /**
     * Starts empty, so lookups before load give empty lists and null picks rather than throwing.
     */
    private JSONObject ips = new JSONObject();

    public void setHost(String host) {
        this.host = host;
    }

    public void load(JSONObject json) {
        // Replaces the whole table with the given object itself.
        ips = json;
    }

    private List<String> list(String key) {
        List<String> list = new ArrayList<String>();
        JSONArray array = ips.optJSONArray(key);
        // A missing or non-array key gives an empty list; optString turns non-string entries into
        // text.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private List<String> all() {
        List<String> list = new ArrayList<String>();
        for (String key : new String[] { "m", "u", "t", "o" }) {
            list.addAll(list(key));
        }
        return list;
    }

    private static String pick(List<String> list, Random random) {
        // Null when the list is empty; otherwise, for example, three addresses give nextInt(3), an
        // index from 0 to 2.
        return list.isEmpty() ? null : list.get(random.nextInt(list.size()));
    }

    public String getIpForCarrier(CarrierType type, Random random) {
        // Uses only the carrier's own list and never falls back to "o", so a carrier with no
        // entries returns null.
        return pick(list(type.key), random);
    }

    public String getRandomIp(Random random) {
        return pick(all(), random);
    }

    public boolean containsIp(String ip) {
        // Checks all four lists, so an address under any key counts.
        return all().contains(ip);
    }
}
