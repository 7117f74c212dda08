package com.qihoo.gamecenter.sdk.suspend.base.request.filter;

/**
 * Which of the server's menu entries to keep.
 */
public interface ResultFilter {
    boolean accept(String tag, String packageName, int auth);
}
