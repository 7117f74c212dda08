package com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon;

/**
 * What the host's floating icon tells the SDK: a menu shown, an item tapped.
 */
public interface FloatingIconCallback {

    /** an item of the floating icon's menu */
    class MenuData {
        public int itemId;
        public String title;
        public int iconResId;
        public String label;
        public int titleColor;
        public Object objParam;
    }

    void reportMenuShown(int type);

    void onMenuItemClicked(MenuData menuData);
}
