/*
 * Answers the floating icon's callbacks by sending stat events when the menu appears and by acting
 * on menu item clicks. Click handling takes the GameConfigEntity carried in MenuData, saves it in
 * currentItem, checks the network, sends click stats and then either opens the live homepage or
 * bulletin or starts the item's activity with JSON extras. Shown-menu reports read the entity list
 * that MenuConfigCache holds, splitting long lists between type 1 and type 4 at index 4.
 */
package com.qihoo.gamecenter.sdk.suspend.floatwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;

import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.BulletinUrlHelper;
import com.qihoo.gamecenter.sdk.suspend.base.FloatStat;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconCallback;
import com.qihoo.gamecenter.sdk.suspend.local.LocalService;
import com.qihoo.gamecenter.sdk.suspend.local.MenuConfigCache;
import com.qihoo.gamecenter.sdk.suspend.prefs.FloatPrefs;
import com.qihoo.gamecenter.sdk.suspend.server.entity.GameConfigEntity;
import com.qihoo.gamecenter.sdk.wukong.WukongLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingIconCallbackImpl implements FloatingIconCallback {

    private final Context context;

    public FloatingIconCallbackImpl(Context context) {
        this.context = context;
    }

    /**
     * Set by each handled click; openHomepage reads its package name.
     */
    private GameConfigEntity currentItem = null;

    /**
     * Reads currentItem, so it is meant to run only from onMenuItemClicked after that field is
     * set. A saved URL that BulletinUrlHelper recognises opens the bulletin; otherwise the
     * homepage opens and the live item's "new" mark and the homepage-shown flag are updated.
     */
    protected void openHomepage() {
        if (context == null) {
            return;
        }

        Map paramMap = new HashMap();
        paramMap.put("from", "GameUnionFloatingIconCallbackImpl");
        String urlString = FloatPrefs.getWukongUrl(context);
        paramMap.put("url", urlString);
        StatUtils.onEvent(context, "360sdk_wukong_homepage_show", paramMap);
        if (!TextUtils.isEmpty(urlString) && BulletinUrlHelper.isBulletinUrl(urlString)) {
            WukongLauncher.openBulletin(BulletinUrlHelper.parseBulletinUrl(urlString));
        } else {
            WukongLauncher.openHomepage();
            FloatPrefs.setLiveMenuNew(context, currentItem.getPackageName(), false);
            FloatPrefs.setWukongHomepageShown(context, true);
        }
    }

    @Override
    public void reportMenuShown(int type) {
        // Type 1 covers the first page of items and type 4 the rest; other types except 5 are
        // ignored.
        if (1 == type) {
            List menuItems = MenuConfigCache.getInstance().getMenuItems();
            Logger.debug("GameUnionFloatingIconCallbackImpl", "mList is null : ",
                    menuItems == null);
            if (menuItems != null && menuItems.size() > 0) {
                // More than five items caps this page at four, otherwise all are reported. With 6
                // items indices 0 to 3 are reported here and 4 and 5 under type 4; with exactly 5
                // all five are reported here and type 4 reports none.
                int size = menuItems.size() > 5 ? 4 : menuItems.size();
                for (int j = 0; j < size; j++) {
                    GameConfigEntity item = (GameConfigEntity) menuItems.get(j);
                    FloatStat.report("360FloatSdk_show_after_click_"
                            + item.getTag(), item.getPackageName(), context);
                }
            }
        } else if (4 == type) {
            List menuItems = MenuConfigCache.getInstance().getMenuItems();
            if (menuItems != null && menuItems.size() > 0) {
                if (menuItems.size() > 5) {
                    for (int j = 4; j < menuItems.size(); j++) {
                        GameConfigEntity item = (GameConfigEntity) menuItems.get(j);
                        FloatStat.report("360FloatSdk_show_after_click_"
                                + item.getTag(), item.getPackageName(), context);
                    }
                }
            }
        } else if (5 == type) {
            StatUtils.onEvent(context, "360sdk_support_base_floaticon_menu_show");
            Map paramMap = new HashMap();
            paramMap.put("from", "base_icon");
            StatUtils.onEvent(context, "360sdk_support_floaticon_click_total", paramMap);

            List menuItems = MenuConfigCache.getInstance().getMenuItems();
            if (menuItems != null && menuItems.size() > 0) {
                int size = menuItems.size();
                Logger.debug("GameUnionFloatingIconCallbackImpl", "mList size : " + size);
                for (int j = 0; j < size; j++) {
                    GameConfigEntity item = (GameConfigEntity) menuItems.get(j);
                    // Only the live item's event carries the saved URL.
                    if ("float_live".compareToIgnoreCase(item.getTag()) == 0) {
                        Map paramMap1 = new HashMap();
                        paramMap1.put("url", FloatPrefs.getWukongUrl(context));
                        StatUtils.onEvent(context, "360sdk_support_base_floaticon_show_menu_item_" + item.getTag(), paramMap1);
                    } else {
                        StatUtils.onEvent(context, "360sdk_support_base_floaticon_show_menu_item_" + item.getTag());
                    }
                }
            }
        }
    }

    @Override
    public void onMenuItemClicked(FloatingIconCallback.MenuData menuData) {
        if (context == null || menuData == null) {
            return;
        }
        if (menuData.objParam != null && menuData.objParam instanceof GameConfigEntity) {
            currentItem = (GameConfigEntity) menuData.objParam;

            boolean hasNet = DisplayUtils.isNetworkAvailable(context);

            // A float_setting item is recorded in currentItem but triggers nothing else.
            if (!"float_setting".equals(currentItem.getTag())) {
                // Offline clicks go on only when the tag is a suffix of "alarm_clock", since the
                // call is made on the literal; all others show a toast and stop.
                if (!hasNet && !"alarm_clock".endsWith(currentItem.getTag())) {
                    ToastUtil.show(context, "网络环境不通，请检查后重试", Gravity.BOTTOM);
                    return;
                }
                if ("float_live".compareToIgnoreCase(currentItem.getTag()) == 0) {
                    Map paramMap1 = new HashMap();
                    paramMap1.put("url", FloatPrefs.getWukongUrl(context));
                    StatUtils.onEvent(context, "360sdk_support_base_floaticon_click_menu_item_" + currentItem.getTag(), paramMap1);
                } else {
                    StatUtils.onEvent(context, "360sdk_support_base_floaticon_click_menu_item_" + currentItem.getTag());
                }
                Map paramMap = new HashMap();
                paramMap.put("from", currentItem.getTag());
                StatUtils.onEvent(context, "360sdk_support_base_floaticon_click_menu_item_total", paramMap);
                // Opening the personal item clears its "new" mark for this package.
                if ("float_personal".equals(currentItem.getTag())) {
                    try {
                        FloatPrefs.setPersonalMenuNew(context, currentItem.getPackageName(), false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if ("float_live".compareToIgnoreCase(currentItem.getTag()) == 0) {
                    openHomepage();
                } else {
                    JSONObject extra = null;
                    try {

                        extra = new JSONObject();
                        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                        extra.put("screen_orientation", isLandscape);
                        // Stored params are nested as a JSON object, or an empty string when
                        // absent; malformed params throw JSONException and are caught below.
                        extra.put("params", TextUtils.isEmpty(currentItem.getParams()) ? "" : new JSONObject(currentItem.getParams()));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    Logger.debug("GameUnionFloatingIconCallbackImpl", "JSON:[" + extra.toString() + "]");
                    try {
                        startContainerActivity(currentItem.getPackageName(), currentItem.getTargetPackage(), currentItem.getActivityName(), extra.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for both live and activity items, after the launch attempt.
                FloatStat.report("360FloatSdk_click_" + currentItem.getTag(), currentItem.getPackageName(), context);

            }

        } else {
            Logger.debug("GameUnionFloatingIconCallbackImpl", "menuData.objParam   is null or not the instance of CurrgameConfigEntity!!");
        }
    }

    /**
     * Does nothing unless package, target package and activity name are all non-empty.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an Activity, and the
     * explicit component selects the target directly.
     */
    public void startContainerActivity(String packageName, String targetPackage, String activityName, String paramJson) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(targetPackage) || TextUtils.isEmpty(activityName)) {
            return;
        }
        Logger.debug("GameUnionFloatingIconCallbackImpl", "packgename:[" + packageName + "] .activityName:[" + activityName + "] . paramJson:[" + paramJson + "]");

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("params", paramJson);
        intent.putExtra("pkg_name", packageName);
        intent.putExtra("pkg_qt", LocalService.getInstance(context).getQt());
        intent.setComponent(new ComponentName(targetPackage, activityName));

        context.startActivity(intent);

    }
}
