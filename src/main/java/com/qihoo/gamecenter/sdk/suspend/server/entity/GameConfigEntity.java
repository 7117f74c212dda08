/*
 * A mutable bean for one menu item, holding display fields (title, label, icon resource, title
 * colour, item id) and launch fields (activity name, params, tag, package, target package). Every
 * field has a plain getter and setter with no checks. An unset string reads as null and an unset
 * int reads as 0.
 */
package com.qihoo.gamecenter.sdk.suspend.server.entity;

/**
 * An item of the floating icon's menu and the screen it opens.
 */
public class GameConfigEntity {
    private String activityName;
    private String tag;
    private String params;
    private String title;
    private int itemId;
    private String label;
    private String packageName;
    private String targetPackage;
    /**
     * An Android resource id, which is 0 when unset; 0 is never a valid resource id.
     */
    private int iconResId;
    /**
     * A colour int stored as given. When unset it is 0, which as ARGB is fully transparent.
     */
    private int titleColor;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
