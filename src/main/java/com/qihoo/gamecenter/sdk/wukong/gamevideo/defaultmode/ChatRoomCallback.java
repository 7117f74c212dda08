package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

/**
 * What the chat room and the full-screen bars tell the room.
 */
public interface ChatRoomCallback {
    /** 输入框打开 */
    void onInputShown();

    /** 礼物面板切换 */
    void onPanelToggled(boolean show);
}
