package com.umeng.analytics;

/**
 * Stand-in for Umeng's analytics agent: keeps the page collection mode it is given.
 */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
