package com.qihoo.gamecenter.sdk.suspend.local;

import java.util.List;

/**
 * The menu last built (GameConfigEntity items), for the show and click reports.
 */
public class MenuConfigCache {
    private static MenuConfigCache instance;
    private List menuItems;

    public static synchronized MenuConfigCache getInstance() {
        if (instance == null) {
            instance = new MenuConfigCache();
        }
        return instance;
    }

    /** the host always shows the menu it is given */
    public boolean isShowUiNeeded() {
        return true;
    }

    public List getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List menuItems) {
        this.menuItems = menuItems;
    }
}
