package com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon;

import com.qihoo.gamecenter.sdk.suspend.local.FloatTask;

import java.util.List;

/**
 * The host's floating icon: it receives the menu items (FloatingIconCallback.MenuData) to show.
 */
public interface FloatingIconListener {
    void onMenuItemsLoaded(List items, FloatTask task);
}
