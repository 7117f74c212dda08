/*
 * Keeps a table that maps host names to fixed IP lists. The table is used to pick an IP for a
 * URL's host and to flag when system DNS returns an address outside that host's list. The first
 * call to resolveHost or isHijacked loads the table from a DES-encrypted, Base64 config in shared
 * preferences, or from a built-in JSON default when nothing usable is stored. refreshHosts starts
 * HostsUpdateTask once at least a day has passed since the stored timestamp. Its callback stores
 * the new config encrypted, records the time and clears hostsLoaded, so the next lookup reloads.
 * The public methods synchronize on the singleton and share one lazily seeded Random.
 */
package com.qihoo.gamecenter.sdk.common.hosts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.gamecenter.sdk.common.net.request.HostsCallback;
import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.qihoo.gamecenter.sdk.common.utils.SharedPrefs;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class DomainHostManager {
    /**
     * Created with the first context passed to getInstance; contexts passed in later calls are
     * ignored.
     */
    private static DomainHostManager sInstance = null;
    /**
     * Stays null if the first getInstance call got a null context; resolveHost and isHijacked then
     * return null or false.
     */
    private Context appContext;

    /**
     * Keyed by host string, with HostEntry values; cleared and refilled only when a stored or
     * default config parses.
     */
    private HashMap hostEntries = new HashMap();

    /**
     * Holds "host_ip" strings already reported, so each pair is sent to stats only once per
     * process.
     */
    private HashSet hijackReports = new HashSet();

    /**
     * Volatile because the update callback clears it without taking this object's lock.
     */
    private volatile boolean hostsLoaded = false;

    private Random random = null;

    private DomainHostManager(Context context) {
        if (context != null)
            appContext = context.getApplicationContext();
    }

    public static synchronized DomainHostManager getInstance(
            Context context) {
        if (sInstance == null)
            sInstance = new DomainHostManager(context);
        return sInstance;
    }

    /**
     * Returns true only the first time a given non-empty report string is seen.
     */
    private boolean addHijackReport(String report) {
        boolean added = false;
        if (!TextUtils.isEmpty(report) && !hijackReports.contains(report)) {
            hijackReports.add(report);
            added = true;
        }
        return added;
    }

    /**
     * Any failure, including a null result from decryptDes, becomes an empty string, which
     * readConfigString treats as "no stored config".
     */
    private String decryptConfig(String data,
                                 String key) {
        String result;
        try {
            result = new String(decryptDes(Base64.decode(
                    data.getBytes(), Base64.DEFAULT), key.getBytes()));
        } catch (Throwable e) {
            Logger.error("DomainHostManager", "", e);
            result = "";
        }
        return result;
    }

    /**
     * The key bytes serve as both the DES key and the CBC IV, so they must fit both. Otherwise the
     * exception is logged and null is returned, as it is for null or empty data.
     */
    private byte[] decryptDes(byte[] data,
                              byte[] key) {
        byte[] result = null;
        if (data != null) {
            try {
                if (data.length > 0) {
                    IvParameterSpec ivSpec = new IvParameterSpec(
                            key);
                    SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
                    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                    result = cipher.doFinal(data);
                }
            } catch (Exception e) {
                Logger.error("DomainHostManager", e);
            }
        }
        return result;
    }

    /**
     * On failure this returns an empty string, which saveConfig stores as is; the next read then
     * falls back to the built-in default.
     */
    private String encryptConfig(String data,
                                 String key) {
        String result;
        try {
            result = new String(Base64.encode(encryptDes(data.getBytes(), key.getBytes()), Base64.DEFAULT));
        } catch (Throwable e) {
            Logger.error("DomainHostManager", "", e);
            result = "";
        }
        return result;
    }

    private byte[] encryptDes(byte[] data,
                              byte[] key) {
        byte[] result = null;
        if (data != null) {
            try {
                if (data.length > 0) {
                    IvParameterSpec ivSpec = new IvParameterSpec(
                            key);
                    SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
                    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                    result = cipher.doFinal(data);
                }
            } catch (Exception e) {
                Logger.error("DomainHostManager", e);
            }
        }
        return result;
    }

    /**
     * Compares the operator string with fixed five-character codes: three codes map to one carrier
     * type, and two others each map to a type of their own. Empty or unmatched input gives null.
     */
    private HostEntry.CarrierType getCarrierByOperator(String operator) {
        HostEntry.CarrierType carrierType = null;
        if (!TextUtils.isEmpty(operator)) {
            if ((!"46000".equals(operator))
                    && (!"46002".equals(operator))
                    && (!"46007".equals(operator))) {
                if ("46001".equals(operator))
                    carrierType = HostEntry.CarrierType.CHINA_UNICOM;
                else if ("46003".equals(operator))
                    carrierType = HostEntry.CarrierType.CHINA_TELECOM;
            } else {
                carrierType = HostEntry.CarrierType.CHINA_MOBILE;
            }
        }
        return carrierType;
    }

    /**
     * Returns null unless the SIM is ready. When the SIM operator code does not match, the first
     * five characters of the subscriber ID are tried. Any throwable, such as a null or short ID,
     * also gives null.
     */
    private HostEntry.CarrierType getCarrierType() {
        Logger.debug("DomainHostManager", "get sp type...");
        try {
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephonyManager.getSimState();
            Logger.debug("DomainHostManager", "simState=", simState);
            if (TelephonyManager.SIM_STATE_READY != simState) {
                Logger.debug("DomainHostManager", "sim card not ready!");
                return null;
            }
            HostEntry.CarrierType carrierType = getCarrierByOperator(telephonyManager.getSimOperator());
            if (carrierType == null) {
                carrierType = getCarrierByOperator(telephonyManager.getSubscriberId().substring(0, 5));
            }
            return carrierType;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 0 means no timestamp was ever saved, which makes refreshHosts take its first-update branch.
     */
    private long getLastUpdateTime() {
        return SharedPrefs.getLong(appContext, "host_cfg_update_ts", 0L,
                "qihoo_hosts_cfg");
    }

    /**
     * Seeded once from the current time, this object's identity hash and the last up to six
     * characters of the SIM id parsed as an int; for example, an id ending in "123456" adds
     * 123456. A non-numeric tail or a missing id leaves that part as 0.
     */
    private void initRandom() {
        if (random == null) {
            Logger.debug("DomainHostManager", "init r b");
            int simSeed = 0;
            try {
                String simId = DisplayUtils.getSimId(appContext);
                int length = Math.min(simId.length(), 6);
                String subStr = simId.substring(simId.length() - length, simId.length());
                simSeed = Integer.parseInt(subStr);
            } catch (Exception e) {
                // the seed is built without the SIM id part
            }

            long now = System.currentTimeMillis();
            int hash = System.identityHashCode(this);
            random = new Random(now + hash + simSeed);
            Logger.debug("DomainHostManager", "init r e");
        }
    }

    /**
     * Returns null for an empty or malformed URL, and callers then return early.
     */
    private String extractHost(String url) {
        String host = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                host = new URL(url).getHost();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return host;
    }

    /**
     * Each top-level key is a host name whose object is loaded into a HostEntry. The first error
     * ends the loop, but entries already added stay in the map.
     */
    private void loadHostsFromJson(JSONObject json) {
        try {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String host = keys.next();
                JSONObject hostJson = json.getJSONObject(host);
                HostEntry hostEntry = new HostEntry();
                hostEntry.setHost(host);
                hostEntry.load(hostJson);
                hostEntries.put(host, hostEntry);
            }
        } catch (Throwable e) {
            Logger.error("DomainHostManager", "load json error!", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void loadHostsIfNeeded() {
        if (!hostsLoaded) {
            // The flag is set before reading, so a failed load is not retried until the refresh
            // callback clears it. If the JSON does not parse, the old entries are kept.
            hostsLoaded = true;
            Logger.debug("DomainHostManager", "load hosts b");
            JSONObject json = readConfigJson();
            if (json != null) {
                hostEntries.clear();
                loadHostsFromJson(json);
            }
            Logger.debug("DomainHostManager", "load hosts e");
        }

    }

    private JSONObject readConfigJson() {
        String config = readConfigString();
        JSONObject json;
        try {
            json = new JSONObject(config);
        } catch (Throwable e) {
            Logger.error("DomainHostManager", "", e.getLocalizedMessage());
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Uses the built-in JSON when the stored value is empty or fails to decrypt. That default maps
     * each host to an object of four IP arrays.
     */
    private String readConfigString() {
        String config = SharedPrefs.getString(appContext, "host_cfg", "", "qihoo_hosts_cfg");
        Logger.debug("DomainHostManager", "read from pre: ", config);
        if (!TextUtils.isEmpty(config)) {
            config = decryptConfig(config, "CHANGEME");
            Logger.debug("DomainHostManager", "decrypt cfg: ", config);
        }
        if (TextUtils.isEmpty(config))
            config = "{\"game.example\":{\"u\":[\"203.0.113.1\"],\"t\":[\"203.0.113.2\"],\"o\":[\"203.0.113.2\"],\"m\":[]},\"openapi.example\":{\"u\":[\"203.0.113.3\"],\"t\":[\"203.0.113.4\"],\"o\":[],\"m\":[\"203.0.113.5\"]},\"relation.apps.example\":{\"u\":[\"203.0.113.6\"],\"t\":[\"203.0.113.7\"],\"o\":[],\"m\":[\"203.0.113.8\"]},\"api.apps.example\":{\"u\":[\"203.0.113.6\"],\"t\":[\"203.0.113.7\"],\"o\":[],\"m\":[\"203.0.113.8\"]},\"daemon.relation.apps.example\":{\"u\":[\"203.0.113.9\"],\"t\":[\"203.0.113.10\"],\"o\":[],\"m\":[\"203.0.113.8\"]},\"passport.example\":{\"u\":[],\"t\":[\"203.0.113.11\"],\"o\":[\"203.0.113.12\"],\"m\":[\"203.0.113.13\"]},\"msg.game.example\":{\"u\":[\"203.0.113.14\"],\"t\":[\"203.0.113.15\"],\"o\":[\"203.0.113.15\"],\"m\":[]},\"sdk.mobile.example\":{\"u\":[\"203.0.113.1\"],\"t\":[\"203.0.113.2\"],\"o\":[\"203.0.113.2\"],\"m\":[]}}";
        Logger.debug("DomainHostManager", "getConfigString: ", config);
        return config;
    }

    private void saveConfig(String config) {
        String encrypted = encryptConfig(config, "CHANGEME");
        SharedPrefs.putString(appContext, "host_cfg", encrypted, "qihoo_hosts_cfg");
    }

    private void saveUpdateTime(long time) {
        SharedPrefs.putLong(appContext, "host_cfg_update_ts", time, "qihoo_hosts_cfg");
    }

    /**
     * Returns null when the context, host or entry is missing. Off Wi-Fi with a known carrier, it
     * first asks the entry for a carrier-specific IP. If that gives nothing, it falls back to a
     * random IP from the entry.
     */
    public synchronized String resolveHost(String url) {
        String ip = null;

        initRandom();
        loadHostsIfNeeded();
        if (appContext == null)
            return ip;

        String host = extractHost(url);
        if (TextUtils.isEmpty(host))
            return ip;

        if (!hostEntries.containsKey(host))
            return ip;

        HostEntry entry = (HostEntry) hostEntries.get(host);
        if (entry == null)
            return ip;

        if (ConnectivityManager.TYPE_WIFI != DisplayUtils.getNetworkType(appContext)) {
            HostEntry.CarrierType carrierType = getCarrierType();
            if (carrierType != null)
                ip = entry.getIpForCarrier(carrierType, random);
        }

        if (TextUtils.isEmpty(ip)) {
            ip = entry.getRandomIp(random);
        }
        Logger.debug("DomainHostManager", "host ip is ", ip);

        return ip;
    }

    /**
     * On the first run, the saved timestamp is now minus a random offset under one day (86,400,000
     * ms). With an offset of 3,600,000, for example, the first fetch happens once 23 more hours
     * have passed.
     */
    public synchronized void refreshHosts() {
        initRandom();
        long lastUpdate = getLastUpdateTime();
        long now = System.currentTimeMillis();
        if (lastUpdate <= 0L) {
            Logger.debug("DomainHostManager", "first update!");
            long interval = Math.abs(random.nextLong()) % 86400000L;
            Logger.debug("DomainHostManager", "init ts interval: ", interval);
            lastUpdate = now - interval;
            Logger.debug("DomainHostManager", "init ts: ", lastUpdate);
            saveUpdateTime(lastUpdate);
        }

        // No fetch is started without a network, and the timestamp stays unchanged, so a later
        // call can try again.
        if (DisplayUtils.isNetworkAvailable(appContext)) {
            Logger.debug("DomainHostManager", "now: ", now, " last: ", lastUpdate);
            if (now - lastUpdate >= 86400000L)
                new HostsUpdateTask(appContext, new HostsCallback<HostsResponse>() {
                    @Override
                    public void onResult(int code, String message, HostsResponse response) {
                        if ((response != null) && (response.isSuccess())) {
                            String config = response.getData();
                            if (!TextUtils.isEmpty(config))
                                saveConfig(config);
                        }
                        // The time is saved even after a failed fetch, so the next attempt waits
                        // another full day.
                        saveUpdateTime(System.currentTimeMillis());
                        // Clearing the flag makes the next resolveHost or isHijacked call reload
                        // the table from preferences.
                        hostsLoaded = false;
                    }
                }
                ).execute(new String[0]);

        }
    }

    /**
     * Returns true only for a known host whose DNS answer is not in its entry's IP list. A stat
     * event is sent once per host and IP pair, but true is returned on every matching call.
     */
    public synchronized boolean isHijacked(String url) {

        initRandom();
        loadHostsIfNeeded();
        if (appContext == null)
            return false;

        String host = extractHost(url);
        if (TextUtils.isEmpty(host))
            return false;

        if (!hostEntries.containsKey(host))
            return false;

        String dnsIp = DisplayUtils.getIpByDns(host);
        if (TextUtils.isEmpty(dnsIp))
            return false;

        HostEntry entry = (HostEntry) hostEntries.get(host);

        if (entry.containsIp(dnsIp))
            return false;

        if (addHijackReport(host + "_" + dnsIp)) {
            HashMap eventParams = new HashMap();
            eventParams.put("domain_name", host);
            eventParams.put("dns_ip", dnsIp);
            StatUtils.onEvent(appContext,
                    "360sdk_common_domain_name_hijack",
                    eventParams);
        }

        return true;
    }
}
