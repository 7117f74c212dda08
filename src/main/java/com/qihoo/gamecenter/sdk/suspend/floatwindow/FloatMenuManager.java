/*
 * Builds the floating icon's menu items and keeps the float on/off status in step with a server.
 * start stores the listener and context, loads the saved status into LocalService.showFloatFlag,
 * shows the local menu at once when that status is 1, and then asks the server via
 * fetchFloatStatus. fetchFloatStatus reuses one FloatStatusTask; its callback saves a successful
 * result to prefs and copies every result into LocalService.showFloatFlag. With no network it
 * schedules a delayed menuWhat message, and the handler waits in 2-second steps while a fetch is
 * still running before trying again. showLocalMenu turns the entities from buildMenuItems into
 * MenuData, reports each shown item, caches the entities in MenuConfigCache and hands the MenuData
 * to the listener.
 */
package com.qihoo.gamecenter.sdk.suspend.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginInfo;
import com.qihoo.gamecenter.sdk.suspend.base.FloatStat;
import com.qihoo.gamecenter.sdk.suspend.base.request.filter.ResultFilter;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconCallback;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconListener;
import com.qihoo.gamecenter.sdk.suspend.local.FloatTask;
import com.qihoo.gamecenter.sdk.suspend.local.LocalService;
import com.qihoo.gamecenter.sdk.suspend.local.MenuConfigCache;
import com.qihoo.gamecenter.sdk.suspend.prefs.FloatPrefs;
import com.qihoo.gamecenter.sdk.suspend.server.FloatStatusCallback;
import com.qihoo.gamecenter.sdk.suspend.server.FloatStatusTask;
import com.qihoo.gamecenter.sdk.suspend.server.entity.GameConfigEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatMenuManager {
    private static FloatMenuManager instance;
    private final int retryWhat = 1;
    /**
     * Counts offline retries; it is not reset in this class, so at most three retries are
     * scheduled over the instance's life.
     */
    private int retryCount;
    private final int menuWhat = 2;
    private FloatingIconListener listener;
    public static int showState = 1;
    private Context context;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that first
     * builds the singleton. It only acts on menuWhat messages, whose obj must be a FloatTask.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == menuWhat) {
                // A fetch is still in flight, so the same task is posted again after 2000 ms
                // instead of starting a second request.
                if (statusTask != null && statusTask.isExecuting()) {
                    final FloatTask task = (FloatTask) msg.obj;
                    Logger.debug("FloatInitConf", "mTask.isExcuting() ---" + statusTask.isExecuting());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = menuWhat;
                            message.obj = task;
                            handler.sendMessage(message);
                        }
                    }, 2000);
                } else {
                    // Uses the context field stored by start, not one carried in the message.
                    fetchFloatStatus((FloatTask) msg.obj, context);
                }
            }
        }
    };

    /**
     * Created lazily by fetchFloatStatus and then reused, so the context and callback of the first
     * fetch stay bound to it.
     */
    FloatStatusTask statusTask = null;

    private FloatMenuManager() {

    }

    /**
     * Lazy singleton with no locking, so it relies on being called from one thread.
     */
    public static FloatMenuManager getInstance() {
        if (instance == null) {
            instance = new FloatMenuManager();
        }
        return instance;
    }

    /**
     * Accepts only entries whose auth is 0 and whose tag is non-empty; the package name plays no
     * part.
     */
    ResultFilter itemFilter = new ResultFilter() {
        @Override
        public boolean accept(String tag, String packageName, int auth) {
            return (auth == 0
                    && !TextUtils.isEmpty(tag));
        }
    };


    /**
     * Returns items in a fixed order: speed-up and personal are always present, then live if the
     * saved flag is positive, then forum if login is complete and a forum URL is saved. Before
     * start has set the context only the first two appear; with flag 2, a full login and a saved
     * URL the list has four. resConfig becomes both the package and the target package of every
     * item.
     */
    public List buildMenuItems(String resConfig) {
        List entityList = new ArrayList();

        GameConfigEntity speedUpEntity = new GameConfigEntity();
        speedUpEntity.setActivityName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
        speedUpEntity.setTag("float_speedup");
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("sms", "");
            jobj.put("app_name", "");
            jobj.put("url", "");
            jobj.put("function_code", 2068);
            // A JSONException here leaves the item without params; it is still added.
            speedUpEntity.setParams(jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        speedUpEntity.setTitle("加速");
        speedUpEntity.setItemId(264);
        speedUpEntity.setLabel("加速");
        speedUpEntity.setPackageName(resConfig);
        speedUpEntity.setTargetPackage(resConfig);
        speedUpEntity.setIconResId(67108982);
        entityList.add(speedUpEntity);

        GameConfigEntity personalCenterEntity = new GameConfigEntity();
        personalCenterEntity.setActivityName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
        personalCenterEntity.setTag("float_personal");
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("sms", "");
            jobj.put("app_name", "");
            jobj.put("url", "");
            jobj.put("function_code", 2081);
            personalCenterEntity.setParams(jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        personalCenterEntity.setTitle("福利");
        personalCenterEntity.setItemId(269);
        personalCenterEntity.setLabel("福利");
        personalCenterEntity.setPackageName(resConfig);
        personalCenterEntity.setTargetPackage(resConfig);
        personalCenterEntity.setIconResId(67108977);
        entityList.add(personalCenterEntity);

        // 盒子开关,当打开为值
        if (context != null) {
            // A value of 1 picks one live icon, any other positive value picks the other icon and
            // also sets a title color; 0 or less omits the item.
            int isOpen = FloatPrefs.getWukongMenuFlag(context);
            Logger.debug("FloatInitConf", "wukong menu openFlag = " + isOpen);
            if (isOpen > 0) {
                GameConfigEntity liveItem = new GameConfigEntity();
                liveItem.setActivityName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
                liveItem.setTag("float_live");
                liveItem.setTitle("直播");
                liveItem.setItemId(271);
                liveItem.setLabel("直播");
                liveItem.setPackageName(resConfig);
                liveItem.setTargetPackage(resConfig);
                liveItem.setIconResId(isOpen == 1 ? 67108978 : 67108979);
                if (isOpen == 2) {
                    liveItem.setTitleColor(-678365);
                }
                entityList.add(liveItem);
            }
        }
        // 论坛开关,当存在为值
        if (context != null && hasLoginInfo()) {
            // The saved forum URL goes into the params under "url", so the opened page knows what
            // to load.
            String bbs_url = FloatPrefs.getBbsUrl(context);
            if (!TextUtils.isEmpty(bbs_url)) {
                GameConfigEntity forumItem = new GameConfigEntity();
                forumItem.setActivityName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
                forumItem.setTag("float_bbs");
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("sms", "");
                    jobj.put("app_name", "");
                    jobj.put("url", bbs_url);
                    jobj.put("function_code", 2049);
                    forumItem.setParams(jobj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                forumItem.setTitle("论坛");
                forumItem.setItemId(261);
                forumItem.setLabel("论坛");
                forumItem.setPackageName(resConfig);
                forumItem.setTargetPackage(resConfig);
                forumItem.setIconResId(67108975);
                entityList.add(forumItem);
            }
        }

        return entityList;
    }

    /**
     * Shows the locally built menu. It does so only when status is 1, a listener is registered, the
     * task has a non-empty key, and the cache says UI is wanted. Otherwise it logs and returns
     * without touching the cache.
     */
    public void showLocalMenu(int status, FloatTask task, Context context) {
        // Reads this.context for stat reporting below, so start must have run, even though a
        // context is passed in.
        if (listener == null || 1 != status || task == null
                || TextUtils.isEmpty(task.getKey())) {
            Logger.debug("FloatInitConf", "Server result code:" + status);
            return;
        }
        if (!MenuConfigCache.getInstance().isShowUiNeeded()) {
            Logger.debug("FloatInitConf", "in localMenuItem need show ui is false!");
            return;
        }
        List localItems = new ArrayList();
        // The task key serves as the package name for every item built here.
        List quickCfgList = buildMenuItems(task.getKey());
        for (int j = 0; j < quickCfgList.size(); j++) {
            GameConfigEntity currentItem = (GameConfigEntity) quickCfgList.get(j);
            currentItem.setPackageName(task.getKey());
            if ("float_setting".equals(currentItem.getTag())) {
                continue;
            }
            FloatingIconCallback.MenuData item = new FloatingIconCallback.MenuData();
            item.itemId = currentItem.getItemId();
            item.title = currentItem.getTitle();
            item.iconResId = currentItem.getIconResId();
            item.objParam = currentItem;
            item.label = currentItem.getLabel();
            item.titleColor = currentItem.getTitleColor();
            localItems.add(item);
            FloatStat.report("360FloatSdk_show_" + currentItem.getTag(), currentItem.getPackageName(), this.context);
        }
        // Caches the full entity list, which reportMenuShown and the click handler later read.
        MenuConfigCache.getInstance().setMenuItems(quickCfgList);
        if (listener != null) {
            listener.onMenuItemsLoaded(localItems, task);
        }
    }

    public void start(Context context, FloatTask task, FloatingIconListener listener) {

        // Any missing argument makes the call a no-op, leaving the earlier listener, context and
        // status unchanged.
        if (context == null || task == null || TextUtils.isEmpty(task.getKey())
                || listener == null) {
            return;
        }
        // The listener and context must be set before showLocalMenu, which checks the listener and
        // needs the context to add the optional items.
        this.listener = listener;
        this.context = context;
        LocalService.showFloatFlag = FloatPrefs.getFloatStatus(context);
        Logger.debug("FloatInitConf", "QLocalService.mIsShowFloat:" + LocalService.showFloatFlag);
        if (1 == LocalService.showFloatFlag) {
            showLocalMenu(LocalService.showFloatFlag, task, context);
        }
        // Runs even after a local menu is shown, so the server result can refresh the stored
        // status for later calls.
        fetchFloatStatus(task, context);
    }

    public void fetchFloatStatus(final FloatTask task, final Context context) {
        Logger.debug("FloatInitConf", "prepare to getStatusFromServer.");
        if (DisplayUtils.isNetworkAvailable(context)) {
            if (statusTask == null) {
                statusTask = new FloatStatusTask(
                        context, new FloatStatusCallback() {

                    @Override
                    public void onFloatStatus(int errorno,
                                                               String msg, int tag) {
                        // Only a successful result is persisted, but the tag is copied into
                        // showFloatFlag whatever the error code.
                        if (errorno == 0) {
                            FloatPrefs.saveFloatStatus(context, tag);
                        }
                        Logger.debug("FloatInitConf",
                                "onFloatStatusCallback: errno=" + errorno + ", errmsg=" + msg + ",result=" + tag);
                        LocalService.showFloatFlag = tag;
                    }
                });
            } else if (statusTask.isExecuting()) {
                return;
            }

            statusTask.execute(task.getKey());
        } else {
            Logger.debug("FloatInitConf", "has  no network.");
            // Post-increment: counts 0, 1 and 2 pass, so three retries 15 s apart are scheduled,
            // each routed through the handler.
            if (retryCount++ < 3) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = menuWhat;
                        message.obj = task;
                        handler.sendMessage(message);
                    }
                }, 15000);
            }
        }
    }

    /**
     * True only when qid, token and qt are all non-empty; the forum item depends on it.
     */
    boolean hasLoginInfo() {
        String qid = LoginInfo.getQid();
        String token = LoginInfo.getToken();

        String qt = LoginInfo.getQt();
        if (!TextUtils.isEmpty(qid) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(qt)) {
            return true;
        }
        return false;
    }
}
