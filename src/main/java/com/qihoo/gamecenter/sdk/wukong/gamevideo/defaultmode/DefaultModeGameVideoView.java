/*
 * Runs a live game-video room as one view: a vertical stack of a 150dp video area over a chat
 * room, with a gift panel and a close button layered on top. On creation it reads the room from
 * the show parameters and fetches live info. From that result it shows an error cover, asks before
 * playing over mobile data, or starts playback. It then switches among default, full-screen,
 * simple and folded layouts, and asks a host LayoutCallback to add or remove dialogs, the simple
 * chat and the folded strip. The switch methods, the tap handler and a 3-second auto-hide
 * countdown on the main looper share displayMode and controlsHidden. The static isWifiConfirmed
 * flag is shared by every instance, and release() must run at the end to report stats and drop
 * every registered listener.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.wukong.FloatAction;
import com.qihoo.gamecenter.sdk.wukong.WukongHelper;
import com.qihoo.gamecenter.sdk.wukong.floating.control.FloatController;
import com.qihoo.gamecenter.sdk.wukong.floating.control.ShowParams;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;
import com.qihoo.gamecenter.sdk.wukong.dialogview.ConfirmDialogView2;
import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.qihoo.gamecenter.sdk.wukong.util.WukongUtils;
import com.qihoo.gamecenter.sdk.wukong.stat.RoomStatManager;
import com.qihoo.gamecenter.sdk.wukong.gamechannel.GameChannelInfo;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.chatroom.ChatRoomView;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.SendGiftView;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftManager;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftBalance;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftCache;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.videoview.GameVideoView;

/**
 * Children are added in the order container, gift panel, close button, so in this FrameLayout each
 * later child draws above the earlier ones.
 */
@SuppressLint("NewApi")
public class DefaultModeGameVideoView extends FrameLayout {
    /**
     * Set from a successful live-info result; reportPlayStats sends it as the stats server URL.
     */
    private String cdnUrl;
    /**
     * Set from a successful live-info result; only reportPlayStats reads it.
     */
    private String clientIp;
    private LinearLayout container;
    private DefaultModeCtrlView controlView;
    private ImageView closeButton;
    private ConfirmDialogView2 confirmDialog;

    /**
     * True once setControlsVisible(false) has run. onVideoClick passes it straight back to
     * setControlsVisible, so each tap flips the controls.
     */
    private boolean controlsHidden = false;
    private ChatRoomView chatRoomView;
    private FloatController floatController;
    /**
     * Bound to the main looper so the auto-hide task touches views on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True only when the last successful live info had status "2"; isLive returns it.
     */
    private boolean isAuthorLive;
    /**
     * Set by release(); both async fetch callbacks return early once it is true.
     */
    private boolean isDestroyed = false;
    private String authorQid;
    /**
     * Package-visible and starts in default mode. Each switch method overwrites it, and
     * setControlsVisible reads it to decide whether the simple-mode bar is shown or hidden.
     */
    DisplayMode displayMode = DisplayMode.Type_Mode_Default;
    private ShowParams showParams;
    private RelativeLayout videoContainer;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = null;
    private String roomId;
    private FullScreenTopBottomView topBottomView;
    private SimpleModeChatCtrlView simpleChatCtrlView;
    private SimpleModeChatView simpleChatView;
    private BroadcastReceiver wifiStateReceiver = null;
    /**
     * Static, so one confirmation to keep watching over mobile data covers later rooms too, until
     * resetWifiConfirm clears it. While it is false, the network receiver is registered.
     */
    private static boolean isWifiConfirmed = false;
    /**
     * Zero means no live info has succeeded yet. Only the first success sets it, so refetches keep
     * the original start.
     */
    private long startTime = 0;
    /**
     * Zero until the first reportPlayStats call stamps it; later calls reuse that value.
     */
    private long endTime = 0;
    /**
     * The single pending auto-hide runnable; scheduleHideControls removes it before posting a new
     * one.
     */
    private Runnable hideControlsTask = null;

    /**
     * Acts only when the simple-mode bar exists; createVideoLayout always builds it, so this goes
     * back to default mode.
     */
    private View.OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != simpleChatCtrlView) {
                // 点击返回按钮切换到默认模式
                StatUtils.onEvent(activity, "360sdk_wukong_simple_mode_back_click");
                switchToDefaultMode();
            }
        }
    };

    /**
     * Ignores every button except the simple-mode bar's checkbox. That checkbox logs on/off and
     * then flips the floating simple chat if one has been added.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (null != simpleChatCtrlView && simpleChatCtrlView.isCheckBox(buttonView)) {
                if (isChecked) {
                    StatUtils.onEvent(activity, "360sdk_wukong_simple_mode_player_chaton_click");
                } else {
                    StatUtils.onEvent(activity, "360sdk_wukong_simple_mode_player_chatoff_click");
                }

                if (null != simpleChatView) {
                    simpleChatView.toggleVisibility();
                }
            }
        }
    };

    /**
     * Forces the next room opened over mobile data to ask again.
     */
    public static void resetWifiConfirm() {
        isWifiConfirmed = false;
    }

    /**
     * readRoomInfo must run first, because createVideoLayout, createSendGiftView and ChatRoomView
     * all take roomId and authorQid. A null context builds nothing, and every field stays null.
     */
    private void initView(Context context) {
        if (context == null) {
            return;
        }
        StatUtils.onEvent(context, "360sdk_wukong_roompage_show_roomview");
        readRoomInfo();

        // Transparent, so only the skinned container and the overlays are visible.
        setBackgroundColor(0x00000000);

        container = new LinearLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        SkinManager.getInstance(context).applySkin(container, 12583765);
        addView(container);

        //视频界面
        View videoView = createVideoLayout(context);
        // The video area goes first in the vertical container, so it sits above the chat room.
        container.addView(videoView);

        //礼物赠送控件
        addView(createSendGiftView());

        // 聊天室界面
        chatRoomView = new ChatRoomView(context, roomId, new ChatRoomCallback() {
            @Override
            public void onInputShown() {
                // 隐藏礼物框
                if (null != sendGiftView) {
                    sendGiftView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPanelToggled(boolean show) {
                if (!WukongUtils.checkLogin(getContext()) || null == sendGiftView) {
                    return;
                }

                //切换礼物框显示隐藏状态
                if (sendGiftView.getVisibility() == View.GONE) {
                    StatUtils.onEvent(getContext(), "360sdk_wukong_default_mode_gift_btn_click");
                    sendGiftView.loadGiftList(context);
                    sendGiftView.loadBalance(context);
                }

                sendGiftView.setVisibility((sendGiftView.getVisibility() != VISIBLE) ? VISIBLE : GONE);
            }
        });
        // A zero height with weight 1 lets the chat room fill whatever the fixed 150dp video area
        // leaves.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        llp.weight = 1.0f;
        chatRoomView.setLayoutParams(llp);
        container.addView(chatRoomView);

        // 关闭按钮
        addView(createCloseButton(context));

        //折叠模式
        foldedModeView = new FoldedModeView(context);
        foldedModeView.setUnFoldClickListener(clickListener);

        // The entry point that opened the room is hidden while the room shows. Live info is
        // fetched only when the channel is a GameChannelInfo, through bindChannelInfo.
        if (null != showParams) {
            if (null != showParams.from) {
                showParams.from.setEntryVisibility(View.GONE);
            }
            if (showParams.channel instanceof GameChannelInfo) {
                bindChannelInfo((GameChannelInfo) showParams.channel);
            }
        }

        RoomStatManager.getInstance().reportEnterRoom(context, roomId, WukongUtils.getSource());
    }

    /**
     * Called only after live info succeeded with a stream URL and any mobile-data prompt was
     * accepted. Each register method first drops the listener from an earlier call, so retries
     * don't stack listeners.
     */
    private void startPlayback(Context context, LiveInfoFetcher.LiveInfo info) {
        if (!isWifiConfirmed) {
            registerWifiStateReceiver(context);
        }
        registerAudioFocusListener(context);
        registerActivityCallbacks();
        String videoUrl = info.flvUrl;
        Logger.debug("DefaultModeGameVideoView", "videourl: ", videoUrl);
        videoView.play(videoUrl);
    }

    /**
     * Shows loading, then fetches asynchronously. Status other than "2" gives a "host away" cover;
     * a live status with an empty FLV URL gives a load-error cover; a failed result gives a
     * failure cover with its error code. Otherwise the fetch plays, or asks first on mobile data.
     * Tapping any cover refetches the same room.
     */
    private void fetchLiveInfo(final Context context, final String roomId) {
        videoView.showLoading("加载中...");
        LiveInfoFetcher.fetchLiveInfo(context, roomId, new LiveInfoFetcher.LiveInfoCallback() {

            @Override
            public void onLiveInfo(final LiveInfoFetcher.LiveInfo result) {
                if (isDestroyed) {
                    return;
                }
                Logger.debug("DefaultModeGameVideoView", "[onLiveInfoFetched]roomId=" + result.roomId + ", authorQid=" + result.hostQid);
                Logger.debug("DefaultModeGameVideoView", "[onLiveInfoFetched]roomName=" + result.roomName + ", roomPersonNum=" + result.personNum + ", hostName=" + result.hostName + ", hostAvator=" + result.avatar);
                String coverImage = null;

                // A one-element array, because the click listener below must capture an
                // effectively final variable. It marks the failure branch so a retry also reports
                // a reload.
                final boolean[] loadFailed = {false};

                if (result != null && result.isSuccess()) {
                    // The cover is chosen first; the room info below is still applied, so a
                    // non-live room still shows its title, count and host.
                    if (!"2".equals(result.status)) {
                        coverImage = "主播不在\n稍后再试";
                    } else if (TextUtils.isEmpty(result.flvUrl)) {
                        coverImage = "加载错误\n点击刷新";
                    }

                    // 更新房间信息
                    if (null != controlView) {
                        controlView.setRoomInfo(result.roomName, result.personNum, result.hostName, result.avatar);
                    }
                    isAuthorLive = "2".equals(result.status);
                    authorQid = result.hostQid;

                    if (null != topBottomView) {
                        topBottomView.setTitle(result.roomName);
                        topBottomView.setAuthorQid(authorQid);
                    }

                    if (null != sendGiftView) {
                        sendGiftView.setAuthorQid(authorQid);
                    }

                    WukongUtils.setAuthorNickName(result.hostName);
                    if (null != chatRoomView) {
                        chatRoomView.refresh();
                    }
                    // For example, a first success at 1000 ms stores 1000, and a refetch at 9000
                    // ms leaves it at 1000.
                    if (startTime == 0) {
                        startTime = System.currentTimeMillis();
                        Logger.debug("DefaultModeGameVideoView", "mT1=" + startTime);
                    }
                    // The room key, CDN URL and client IP are kept only for reportPlayStats.
                    videoRoomKey = result.roomKey;
                    Logger.debug("DefaultModeGameVideoView", "mVideoRoomKey=" + videoRoomKey);
                    cdnUrl = result.flvUrl;
                    Logger.debug("DefaultModeGameVideoView", "mCDN=" + cdnUrl);
                    clientIp = result.clientIp;
                    Logger.debug("DefaultModeGameVideoView", "mClientIP=" + clientIp);
                } else {
                    coverImage = "加载失败\n点击刷新(" + result.getErrorCode() + ")";
                    loadFailed[0] = true;
                }

                //显示错误信息
                if (!TextUtils.isEmpty(coverImage)) {
                    videoView.showError(coverImage, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchLiveInfo(context, roomId);
                            if (loadFailed[0]) {
                                RoomStatManager.getInstance().reportReload(getContext(), roomId, WukongUtils.getSource());
                            }
                        }
                    });
                } else if (WukongUtils.isMobileNetwork(context) && !isWifiConfirmed) {//非wifi网络提示
                    StatUtils.onEvent(context, "360sdk_wukong_network_confirm_show");
                    showConfirmDialog(context, "当前为非wifi网络，继续观看会消耗手机流量。", "取消", "继续观看", new ConfirmDialogView2.ClickListener() {
                        @Override
                        public void onCancel() {
                            StatUtils.onEvent(context, "360sdk_wukong_network_confirm_cancel_click");
                            exitPage();
                        }

                        @Override
                        public void onConfirm() {
                            StatUtils.onEvent(context, "360sdk_wukong_network_confirm_confirm_click");
                            isWifiConfirmed = true;
                            dismissConfirmDialog();
                            startPlayback(context, result);
                        }
                    });
                } else { //wifi网络或者非wifi已确认
                    startPlayback(context, result);
                }
            }
        });
    }

    /**
     * Keeps at most one dialog by removing the current one first. The dialog becomes visible only
     * through the host's addDialogView, so with no callback set it is built but never attached.
     */
    private void showConfirmDialog(Context context, String content, String cancelText,
                                   String confirmText, ConfirmDialogView2.ClickListener listener) {

        if (confirmDialog != null) {
            dismissConfirmDialog();
        }

        confirmDialog = new ConfirmDialogView2(context);
        confirmDialog.setListener(listener);
        confirmDialog.setTexts(content, cancelText, confirmText);

        if (layoutCallback != null) {
            layoutCallback.addDialogView(confirmDialog);
        }
    }

    /**
     * Clears the field even when no host is set, so a later show starts fresh.
     */
    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            if (layoutCallback != null) {
                layoutCallback.removeView(confirmDialog);
            }
            confirmDialog = null;
        }
    }

    /**
     * Shows the channel's cached title, count, host and avatar at once; fetchLiveInfo later
     * overwrites them with fresh values. It expects controlView and topBottomView to exist, which
     * createVideoLayout guarantees before initView calls this.
     */
    private void bindChannelInfo(GameChannelInfo info) {
        if (info == null) {
            return;
        }
        controlView.setRoomInfo(info.title, info.personNum, info.nickName, info.avatar);
        topBottomView.setTitle(info.title);
        fetchLiveInfo(getContext(), info.roomId);
    }

    /**
     * Created in createVideoLayout; every playback, loading and error call goes through it.
     */
    private GameVideoView videoView;

    /**
     * Stacks four children in a RelativeLayout, each later one over the earlier: video surface,
     * default controls, a 31dp simple-mode bar pinned to the top, and full-screen top/bottom bars.
     * The last two start GONE.
     */
    private View createVideoLayout(Context context) {
        RelativeLayout videoContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 150));
        videoContainer.setLayoutParams(lp);

        //videoView
        videoView = new GameVideoView(context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(rlp);
        videoContainer.addView(videoView);

        //默认模式控制界面
        controlView = new DefaultModeCtrlView(context);
        RelativeLayout.LayoutParams controlViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        controlView.setLayoutParams(controlViewLp);
        videoContainer.addView(controlView);

        //简洁模式聊天控制界面
        simpleChatCtrlView = new SimpleModeChatCtrlView(context);
        RelativeLayout.LayoutParams simpleChatCtrlViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 31));
        simpleChatCtrlViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        simpleChatCtrlView.setLayoutParams(simpleChatCtrlViewLp);
        simpleChatCtrlView.setVisibility(GONE);
        simpleChatCtrlView.setCheckBoxChangeListener(checkChangeListener);
        simpleChatCtrlView.setBackIconListener(backClickListener);
        videoContainer.addView(simpleChatCtrlView);

        //全屏模式顶部底部控制界面
        topBottomView = new FullScreenTopBottomView(context, clickListener, roomId, authorQid, new ChatRoomCallback() {
            @Override
            public void onInputShown() {
            }

            @Override
            public void onPanelToggled(boolean show) {
                if (show) {
                    if (hideControlsTask != null) {
                        mainHandler.removeCallbacks(hideControlsTask);
                        hideControlsTask = null;
                    }

                    if (topBottomView != null) {
                        topBottomView.setBarsShown(true);
                    }

                    if (controlView != null) {
                        controlView.setPanelShown(true);
                    }

                    controlsHidden = false;
                } else {
                    // The bars stay shown until the countdown hides them.
                    controlsHidden = false;
                    scheduleHideControls();
                }
            }
        });
        RelativeLayout.LayoutParams topBottomViewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        topBottomView.setLayoutParams(topBottomViewlp);
        videoContainer.addView(topBottomView);
        topBottomView.setVisibility(GONE);

        //注册监听
        controlView.setBackClickListener(clickListener);
        controlView.setAuthorClickListener(clickListener);
        controlView.setSimpleModeClickListener(clickListener);
        controlView.setFullscreenModeClickListener(clickListener);

        // A tap on the video surface goes to onVideoClick, which toggles the controls.
        videoView.getVideoSurface().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClick();
            }
        });
        // The reload view shares clickListener too, which routes it to reloadVideo.
        videoView.setReloadViewClickListener(clickListener);
        // Showing the controls here already starts the 3-second hide countdown during
        // construction.
        setControlsVisible(true);
        // The field shadows nothing at this point; the local is stored so the mode switches can
        // resize it.
        this.videoContainer = videoContainer;
        return videoContainer;
    }

    /**
     * 视频点击监听
     */
    private void onVideoClick() {
        // A tap in default mode also closes the gift panel.
        if (sendGiftView != null) {
            if (displayMode == DisplayMode.Type_Mode_Default) {
                // 隐藏礼物列表
                sendGiftView.setVisibility(View.GONE);

            }
        }
        // In full screen, a tap while the gift panel is open only closes the panel and hides the
        // bars; it does not toggle. Every other tap passes controlsHidden, so hidden controls show
        // and shown ones hide.
        if (topBottomView != null) {
            if (displayMode == DisplayMode.Type_Mode_FullScreen) {
                // 先隐藏礼物列表
                if (topBottomView.isGiftShowing()) {
                    topBottomView.setGiftHidden(true);
                    setControlsVisible(false);
                    return;
                }
            }
        }
        setControlsVisible(controlsHidden);
    }

    private SendGiftView sendGiftView;
    private String videoRoomKey;

    /**
     * The simple-mode bar follows only while displayMode is already Simple. Showing restarts the
     * 3000 ms countdown. Hiding leaves any pending task in place, and that task will just hide
     * again.
     */
    private void setControlsVisible(boolean show) {
        if (topBottomView != null) {
            topBottomView.setBarsShown(show);
        }

        if (controlView != null) {
            controlView.setPanelShown(show);
        }

        if (simpleChatCtrlView != null) {
            if (displayMode == DisplayMode.Type_Mode_Simple) {
                simpleChatCtrlView.setPanelVisible(show);
            }

        }

        controlsHidden = !show;
        if (show) {
            scheduleHideControls();
        }
    }

    /**
     * 创建关闭按钮
     */
    private View createCloseButton(Context context) {
        // An 18dp square at the top-right of this FrameLayout. It stays GONE except in simple
        // mode, where tapping it folds the view.
        closeButton = new ImageView(context);
        int dp = DisplayUtils.dip2px(context, 18);
        FrameLayout.LayoutParams closeBtnFlp = new FrameLayout.LayoutParams(dp, dp);
        closeBtnFlp.gravity = Gravity.RIGHT | Gravity.TOP;
        closeButton.setLayoutParams(closeBtnFlp);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        SkinManager.getInstance(context).applySkin(closeButton, 4195179);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(clickListener);
        return closeButton;
    }

    /**
     * Checks run in order and the first match wins. Every branch matches by the identity of the
     * clicked view, so an unknown view does nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (controlView != null && controlView.isBackButton(view)) { //顶部的后退按钮
                StatUtils.onEvent(getContext(), "360sdk_wukong_default_mode_back_click");
                exitPage();
            } else if (controlView != null && controlView.isSimpleModeButton(view)) { //切换简洁模式
                StatUtils.onEvent(getContext(), "360sdk_wukong_default_mode_simple_click");
                switchToSimpleMode();
            } else if (controlView != null && controlView.isFullscreenButton(view)) {  //切换全屏模式
                StatUtils.onEvent(getContext(), "360sdk_wukong_default_mode_fullscreen_click");
                switchToFullScreen();
            } else if (closeButton == view) { //关闭按钮
                StatUtils.onEvent(getContext(), "360sdk_wukong_simple_mode_video_close_click");
                switchToFoldedMode();
            } else if (topBottomView != null && topBottomView.isBackButton(view)) { //全屏模式返回按钮
                StatUtils.onEvent(getContext(), "360sdk_wukong_click_return_fullscreen_play");
                switchToDefaultMode();
            } else if (controlView != null && controlView.isAuthorHead(view)) { //点击了头像
                StatUtils.onEvent(getContext(), "360sdk_wukong_default_mode_author_head_click");
                openAuthorProfile();
            } else if (foldedModeView != null && foldedModeView.isUnfoldButton(view)) { //展开按钮
                switchToSimpleMode();
            } else if (videoView != null && videoView.isReloadView(view)) {
                reloadVideo();
            }
        }
    };

    /**
     * Builds a new chat view when none exists or the old one has been detached. Attaching it is
     * left to the host's addChatView.
     */
    private void addSimpleChatView(Context context) {
        if ((simpleChatView == null) || (simpleChatView.getParent() == null)) {
            simpleChatView = new SimpleModeChatView(context, roomId);
            if (null != layoutCallback) {
                layoutCallback.addChatView(simpleChatView);
            }
        }
    }

    /**
     * Any existing receiver is replaced. Wi-Fi state, Wi-Fi enable and connectivity broadcasts
     * each re-check the network. When the device is online over mobile data, the prompt is posted
     * to this view's UI thread. Registration errors are only logged.
     */
    private void registerWifiStateReceiver(Context context) {
        if (wifiStateReceiver != null) {
            unregisterWifiStateReceiver(context);
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            wifiStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.debug("DefaultModeGameVideoView", "wifi state receive");
                    if (intent != null) {
                        String action = intent.getAction();
                        Logger.debug("DefaultModeGameVideoView", "wifi state receive action: ", action);
                        boolean isAvailable = DisplayUtils.isNetworkAvailable(context);
                        boolean isMobile = WukongUtils.isMobileNetwork(context);
                        Logger.debug("DefaultModeGameVideoView", "net: ", isAvailable, " mobile: ", isMobile);
                        // Online and on mobile data is the only case that prompts; losing the
                        // network or moving to Wi-Fi does nothing here.
                        if (DisplayUtils.isNetworkAvailable(context) && WukongUtils.isMobileNetwork(context)) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    promptMobileDataConfirm(getContext());
                                }
                            });
                        }
                    }
                }
            };
            context.registerReceiver(wifiStateReceiver, filter);
        } catch (Throwable e) {
            Logger.error("DefaultModeGameVideoView", "registerWifiStateReceiver error: ", e);
        }
    }

    /**
     * Errors from unregistering, such as a receiver that was never registered, are logged. The
     * field is cleared either way.
     */
    private void unregisterWifiStateReceiver(Context context) {
        if (wifiStateReceiver != null) {
            try {
                context.unregisterReceiver(wifiStateReceiver);
            } catch (Throwable e) {
                Logger.error("DefaultModeGameVideoView", "unregisterWifiStateReceiver error: ", e);
            }
            wifiStateReceiver = null;
        }
    }

    /**
     * Does nothing once the user has confirmed. Otherwise it pauses playback and asks: cancel
     * removes the dialog and leaves the room, and confirm sets the static flag and resumes.
     */
    private void promptMobileDataConfirm(final Context context) {
        if (!isWifiConfirmed) {
            videoView.pause();
            StatUtils.onEvent(context, "360sdk_wukong_network_confirm_show");
            showConfirmDialog(context, "当前为非wifi网络，继续观看会消耗手机流量。", "取消", "继续观看", new ConfirmDialogView2.ClickListener() {
                @Override
                public void onCancel() {
                    StatUtils.onEvent(context, "360sdk_wukong_network_confirm_cancel_click");
                    dismissConfirmDialog();
                    exitPage();
                }

                @Override
                public void onConfirm() {
                    StatUtils.onEvent(context, "360sdk_wukong_network_confirm_confirm_click");
                    isWifiConfirmed = true;
                    dismissConfirmDialog();
                    videoView.resume();
                }
            });
        }
    }

    /**
     * Any earlier listener is abandoned first, then music-stream focus is requested. A permanent
     * loss pauses the video, a transient or duck loss mutes it, and regaining focus unmutes and
     * resumes.
     */
    private void registerAudioFocusListener(Context context) {
        try {
            if (mAudioFocusChangeListener != null) {
                unregisterAudioFocusListener(context);
            }
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Logger.debug("DefaultModeGameVideoView", "onAudioFocusChange: ", focusChange);
                    try {
                        if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
                            videoView.pause();
                        } else if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange || AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK == focusChange) {
                            videoView.setSoundEnabled(false);
                        } else if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {
                            videoView.setSoundEnabled(true);
                            videoView.resume();
                        }
                    } catch (Throwable e) {
                        Logger.error("DefaultModeGameVideoView", "onAudioFocusChange error: ", e);
                    }

                }
            };
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            Logger.debug("DefaultModeGameVideoView", "requestAudioFocus res: ", audioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN));
        } catch (Throwable e) {
            Logger.error("DefaultModeGameVideoView", "registerAudioFocusListener error: ", e);
        }
    }

    /**
     * The field is cleared only when abandoning succeeds, so a failure leaves the old listener
     * stored.
     */
    private void unregisterAudioFocusListener(Context context) {
        if (mAudioFocusChangeListener != null) {
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(mAudioFocusChangeListener);
                mAudioFocusChangeListener = null;
            } catch (Throwable e) {
                Logger.error("DefaultModeGameVideoView", "unregisterAudioFocusListener error: ", e);
            }
        }
    }

    /**
     * Only a GameChannelInfo channel supplies the room; otherwise roomId and authorQid stay null
     * for every view built after this.
     */
    private void readRoomInfo() {
        if (showParams != null && showParams.channel != null && showParams.channel instanceof GameChannelInfo) {
            roomId = ((GameChannelInfo) showParams.channel).roomId;
            authorQid = ((GameChannelInfo) showParams.channel).authorQid;
            String nickName = ((GameChannelInfo) showParams.channel).nickName;
            WukongUtils.setAuthorNickName(nickName);
            Logger.debug("DefaultModeGameVideoView", "[initId]mRoomId=" + roomId + ", mAuthorQid=" + authorQid + ", authorNickName=" + nickName);
        }
    }

    //创建发送礼物界面
    private View createSendGiftView() {
        // A white panel 116dp tall, anchored to the bottom with a 44dp bottom margin and 3dp side
        // margins, bound to the room and host read earlier. It starts hidden.
        sendGiftView = new SendGiftView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 116));
        lp.bottomMargin = DisplayUtils.dip2px(getContext(), 44);
        lp.leftMargin = DisplayUtils.dip2px(getContext(), 3);
        lp.rightMargin = DisplayUtils.dip2px(getContext(), 3);

        lp.gravity = Gravity.BOTTOM;
        sendGiftView.setLayoutParams(lp);
        sendGiftView.setBackgroundColor(Color.WHITE);
        sendGiftView.setStyle(1, getContext());
        sendGiftView.bindRoom(getContext(), 1, roomId, authorQid);
        sendGiftView.setVisibility(View.GONE);
        return sendGiftView;
    }

    /**
     * Implemented by the host that owns the window. This view never attaches dialogs, the simple
     * chat or the folded strip itself; it asks through these calls, and mode changes are reported
     * here too.
     */
    public interface LayoutCallback {
        /**
         * 切换到简洁模式
         */
        void onSimpleModeSelected(View view);

        /**
         * 切换到全屏模式
         */
        void onFullScreenSelected(View view);

        /**
         * 切换到默认模式
         */
        void onDefaultModeSelected(View view);

        /**
         * 添加简洁模式聊天界面
         */
        void addChatView(View view);

        /**
         * 添加提示框界面
         */
        void addDialogView(View view);

        /**
         * 移除指定界面
         */
        void removeView(View view);
    }

    /**
     * 展示模式
     */
    public enum DisplayMode {
        /**
         * 默认模式
         */
        Type_Mode_Default,
        /**
         * 全屏模式
         */
        Type_Mode_FullScreen,
        /**
         * 简洁模式
         */
        Type_Mode_Simple,
        /**
         * 折叠模式
         */
        Type_Mode_Folder
    }

    /**
     * 切换到默认模式
     */
    private void switchToDefaultMode() {
        // Restores the stacked layout: hides both gift panels, shows chat room and controls,
        // returns the video area to 150dp, and reapplies the container skin that full-screen and
        // simple mode replaced with transparency.
        sendGiftView.setVisibility(View.GONE);
        topBottomView.setGiftHidden(true);

        chatRoomView.setVisibility(View.VISIBLE);
        controlView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = DisplayUtils.dip2px(getContext(), 150);
        videoContainer.setLayoutParams(lp);

        SkinManager.getInstance(getContext()).applySkin(container, 12583765);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Undoes the 3dp margins that simple mode adds.
        flp.rightMargin = 0;
        flp.topMargin = 0;
        container.setLayoutParams(flp);

        closeButton.setVisibility(View.GONE);

        // Tells the host about the new mode and removes the folded strip in case this came from
        // folded mode.
        if (layoutCallback != null) {
            layoutCallback.onDefaultModeSelected(this);
            layoutCallback.removeView(foldedModeView);
        }

        // Detaches and releases any simple-mode chat, and hides the simple-mode bar.
        hideSimpleChat();
        videoView.setPlayEnabled(true);
        videoView.getVideoSurface().setClickable(true);

        if (topBottomView != null) {
            topBottomView.hideDanMu();
        }

        // Set before setControlsVisible, which reads displayMode to decide about the simple-mode
        // bar.
        displayMode = DisplayMode.Type_Mode_Default;
        setControlsVisible(true);

        // The float is shown in default and simple mode and hidden in full screen.
        if (null != floatController) {
            floatController.setFloatShown(true);
        }
    }

    /**
     * 切换到全屏模式
     */
    private void switchToFullScreen() {
        // Hides the gift panels, chat room and default controls. The full-screen bars appear and
        // the video area stretches to fill the container.
        topBottomView.setGiftHidden(true);
        sendGiftView.setVisibility(View.GONE);

        chatRoomView.setVisibility(View.GONE);
        controlView.setVisibility(View.GONE);
        if (topBottomView != null) {
            topBottomView.show();
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        videoContainer.setLayoutParams(lp);
        container.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // The host is told first; the folded strip is removed in case this came from folded mode.
        if (layoutCallback != null) {
            layoutCallback.onFullScreenSelected(this);
            layoutCallback.removeView(foldedModeView);
        }

        // Tears down any simple-mode chat and re-enables play and surface taps before the controls
        // are shown.
        hideSimpleChat();
        videoView.setPlayEnabled(true);
        videoView.getVideoSurface().setClickable(true);
        setControlsVisible(true);
        displayMode = DisplayMode.Type_Mode_FullScreen;

        if (null != floatController) {
            floatController.setFloatShown(false);
        }
    }

    /**
     * 切换到简洁模式
     */
    private void switchToSimpleMode() {
        // The view is made visible first, because this is also the unfold target and folded mode
        // set the whole view to GONE.
        setVisibility(View.VISIBLE);
        sendGiftView.setVisibility(View.GONE);

        chatRoomView.setVisibility(View.GONE);
        controlView.setVisibility(View.GONE);
        topBottomView.setVisibility(View.GONE);
        simpleChatCtrlView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        videoContainer.setLayoutParams(lp);
        container.setBackgroundDrawable(new ColorDrawable(0x00000000));

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Both top and right margins become 3dp; switchToDefaultMode resets them to 0.
        flp.topMargin = flp.rightMargin = DisplayUtils.dip2px(getContext(), 3);
        container.setLayoutParams(flp);

        closeButton.setVisibility(View.VISIBLE);

        if (layoutCallback != null) {
            layoutCallback.onSimpleModeSelected(this);
            layoutCallback.removeView(foldedModeView);
        }

        // The floating chat is created only if the previous one is gone, then added through the
        // host.
        addSimpleChatView(getContext());

        videoView.setPlayEnabled(true);
        videoView.getVideoSurface().setClickable(true);
        setControlsVisible(true);
        displayMode = DisplayMode.Type_Mode_Simple;
        if (null != floatController) {
            floatController.setFloatShown(true);
        }
    }

    /**
     * 切换到折叠模式：视频收起，只留展开按钮
     */
    private void switchToFoldedMode() {
        // Releases the simple chat, hides this whole view and gives the host the folded strip. No
        // host callback means the view simply disappears.
        hideSimpleChat();
        setVisibility(View.GONE);
        if (layoutCallback != null) {
            layoutCallback.addChatView(foldedModeView);
        }
        displayMode = DisplayMode.Type_Mode_Folder;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * Reflects only the last successful live-info result; false before any.
     */
    public boolean isLive() {
        return isAuthorLive;
    }

    /**
     * 打开主播信息界面
     */
    private void openAuthorProfile() {
        // Needs a logged-in user and a float controller. An empty host qid shows a toast;
        // otherwise the profile opens in the float.
        if (!WukongUtils.checkLogin(getContext()) || floatController == null) {
            return;
        }
        if (TextUtils.isEmpty(authorQid)) {
            ToastUtil.show(getContext(), "主播qid为空", Gravity.BOTTOM);
        } else {
            floatController.showFloat(FloatAction.Kind.Float_Show_UserProfile, authorQid);
        }
    }

    /**
     * Closes the float, then puts back the entry that opened the room. It uses the source's own
     * entry when there is one, else WukongHelper.show(). With no show parameters, only the close
     * happens.
     */
    private void exitPage() {
        if (null != floatController) {
            floatController.close();
        }

        // 恢复之前的入口状态
        if (null != showParams) {
            if (showParams.from != null) {
                Logger.debug("DefaultModeGameVideoView", "mShowParams.mFrom.setVisibility(View.VISIBLE)");
                showParams.from.setEntryVisibility(View.VISIBLE);
            } else {
                Logger.debug("DefaultModeGameVideoView", "WuKong.show()");
                WukongHelper.show();
            }
        }
    }

    private LayoutCallback layoutCallback;
    private FoldedModeView foldedModeView;

    /**
     * Set it before any mode switch or dialog; until then those requests are dropped.
     */
    public final void setLayoutCallback(LayoutCallback callback) {
        layoutCallback = callback;
    }

    private Activity activity;

    /**
     * Fields are assigned before initView because initView reads showParams and the activity.
     */
    public DefaultModeGameVideoView(Activity activity, FloatController floatController, ShowParams showParams) {
        super(activity);
        this.activity = activity;
        this.floatController = floatController;
        this.showParams = showParams;
        initView(activity);
    }

    /**
     * Registers on the whole application and filters on this view's activity. Resume resumes the
     * video and applies a pending balance refresh; pause pauses the video. The other callbacks
     * only log.
     */
    private void registerActivityCallbacks() {
        if (null != activity) {
            if (mActivityLifecycleCallbacks != null) {
                unregisterActivityCallbacks();
            }
            mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStopped(Activity activity) {
                    if (DefaultModeGameVideoView.this.activity == activity) {
                        Logger.debug("DefaultModeGameVideoView", "onActivityStopped");
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (DefaultModeGameVideoView.this.activity == activity) {
                        Logger.debug("DefaultModeGameVideoView", "onActivityStarted");
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    if (DefaultModeGameVideoView.this.activity == activity) {
                        Logger.debug("DefaultModeGameVideoView", "onActivitySaveInstanceState");
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (DefaultModeGameVideoView.this.activity == activity) {
                        Logger.debug("DefaultModeGameVideoView", "onActivityResumed");
                        if (null != videoView) {
                            videoView.resume();
                        }

                        //从充值页面返回需要手动刷新余额
                        if (GiftBalance.needRefresh) {
                            Logger.debug("UserBalanceManager", "back from chargeactivity");
                            if (null != topBottomView) {
                                GiftBalance.refresh(topBottomView.sendGiftView);
                            }
                            if (null != chatRoomView) {
                                GiftBalance.refresh(sendGiftView);
                            }
                            GiftBalance.needRefresh = false;
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (DefaultModeGameVideoView.this.activity == activity) {
                        Logger.debug("DefaultModeGameVideoView", "onActivityPaused");
                        if (null != videoView) {
                            videoView.pause();
                        }
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (DefaultModeGameVideoView.this.activity == activity) {
                        Logger.debug("DefaultModeGameVideoView", "onActivityDestroyed");
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (DefaultModeGameVideoView.this.activity == activity) {
                        Logger.debug("DefaultModeGameVideoView", "onActivityCreated");
                    }
                }
            };
            activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    /**
     * Needs both the callbacks and the activity; otherwise nothing is unregistered.
     */
    private void unregisterActivityCallbacks() {
        if (null != mActivityLifecycleCallbacks && null != activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            mActivityLifecycleCallbacks = null;
        }
    }

    /**
     * The chat view is removed and its room released, but the object is kept. addSimpleChatView
     * then builds a fresh one once this one has no parent.
     */
    private void hideSimpleChat() {
        if (null != simpleChatView) {
            simpleChatView.setVisibility(View.GONE);
            if (null != layoutCallback) {
                layoutCallback.removeView(simpleChatView);
            }
            simpleChatView.releaseChatRoom();
        }
        if (null != simpleChatCtrlView) {
            Log.d("devtag", "mSimpleModeChatCtrlView != null");
            simpleChatCtrlView.setVisibility(GONE);
        }
    }

    /**
     * Sends nothing until a live-info success set startTime. endTime is stamped on the first call
     * and sent as the first-frame time; for example, a start at 1000 and a first call at 5000 send
     * 1000 and 5000, and a later call still sends 5000. Buffer size and skip count are fixed at
     * zero.
     */
    public void reportPlayStats() {
        if (startTime != 0) {
            if (endTime == 0) {
                endTime = System.currentTimeMillis();
                Logger.debug("DefaultModeGameVideoView", "mT2=" + endTime);
            }
            StreamStatReporter.StreamStat stat = new StreamStatReporter.StreamStat();
            stat.startTime = startTime;
            stat.firstFrameTime = endTime;
            if (null != videoView) {
                stat.endTime = videoView.getEndTime();
                stat.bufferTimes = videoView.getBufferTimes();
            }
            stat.bufferSize = 0;
            stat.clientIp = clientIp;
            stat.serverUrl = cdnUrl;
            stat.roomKey = videoRoomKey;
            stat.skipTimes = "0";
            stat.roomId = roomId;
            StreamStatReporter.reportAsync(getContext(), stat);
        }
    }

    //资源回收
    public final void release() {
        // Stats go first, while the video view still holds its end time and buffer count, and
        // before stop().
        reportPlayStats();

        if (null != videoView) {
            videoView.stop();
        }

        if (chatRoomView != null) {
            chatRoomView.unregisterListener();
            chatRoomView = null;
        }

        if (controlView != null) {
            controlView.release();
            controlView = null;
        }

        if (topBottomView != null) {
            topBottomView.hideDanMu();
            topBottomView = null;
        }

        if (null != simpleChatView) {
            simpleChatView.releaseChatRoom();
            simpleChatView = null;
        }

        // The room-stats singleton is stopped and destroyed, so the next room starts a new one.
        RoomStatManager.getInstance().stop();
        RoomStatManager.destroyInstance();

        //注销网络监听
        unregisterWifiStateReceiver(getContext());
        dismissConfirmDialog();
        unregisterAudioFocusListener(getContext());
        unregisterActivityCallbacks();
        // Gift balance, manager and cache are static, so this clears them for every room.
        GiftBalance.reset();
        GiftManager.clear();
        GiftCache.clear();
        // Set near the end; fetch callbacks still in flight see it and return.
        isDestroyed = true;
        // Clears the host nickname shared through WukongUtils.
        WukongUtils.setAuthorNickName("");
    }

    /**
     * Keeps at most one pending task and replaces it on each call, so repeated calls push the hide
     * back to 3000 ms after the last one.
     */
    private void scheduleHideControls() {
        if (hideControlsTask != null) {
            mainHandler.removeCallbacks(hideControlsTask);
            hideControlsTask = null;
        }

        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                setControlsVisible(false);
            }
        };
        mainHandler.postDelayed(hideControlsTask, 3000);
    }

    /**
     * Stops the current stream and fetches stream URLs for the same room, but not room info. A
     * failed or empty result shows an error cover with no retry listener; a good one plays the new
     * FLV URL. The reload is reported as soon as the request starts, whatever the outcome.
     */
    private void reloadVideo() {
        videoView.showLoading("加载中...");
        videoView.stop();

        LiveInfoFetcher.fetchStreamUrls(getContext(), roomId, new LiveInfoFetcher.StreamUrlsCallback() {
            @Override
            public void onStreamUrls(LiveInfoFetcher.StreamUrlResult result) {
                if (isDestroyed) {
                    return;
                }

                String coverImage = null;
                if (result == null || !result.isSuccess()) {
                    coverImage = "加载失败\n点击重试";
                } else if (TextUtils.isEmpty(result.flvUrl)) {
                    coverImage = "加载错误\n点击重试";
                }

                if (!TextUtils.isEmpty(coverImage)) {
                    videoView.showError(coverImage, null);
                } else {
                    videoView.play(result.flvUrl);
                }
            }
        });

        RoomStatManager.getInstance().reportReload(getContext(), roomId, WukongUtils.getSource());
    }

    /**
     * Meant for the host's pause: playback is disabled, any open dialog is removed, and the
     * network receiver is dropped.
     */
    public final void onPause() {
        //暂停的时候停止播放
        videoView.setPlayEnabled(false);
        dismissConfirmDialog();
        unregisterWifiStateReceiver(getContext());
    }

    /**
     * Reverses onPause and re-registers the receiver only while mobile data is unconfirmed.
     * Showing the controls restarts the auto-hide countdown.
     */
    public final void onResume() {
        //恢复播放
        videoView.setPlayEnabled(true);
        if (!isWifiConfirmed) {
            registerWifiStateReceiver(getContext());
        }
        setControlsVisible(true);
    }
}
