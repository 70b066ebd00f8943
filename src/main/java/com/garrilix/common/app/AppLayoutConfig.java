/*
 * Publishes the Application and its context in static fields at the start of onCreate, so
 * ToastHelper, ApiClient and DataBinderMapperImpl can reach resources without a Context of their
 * own; before that, both fields are null.
 */
package com.garrilix.common.app;

import android.app.Application;
import android.content.Context;

import unnamed.SpUtils;
import unnamed.UmengHelper;

/**
 * The Application: app-wide context, channel, log switch and popup width.
 */
public class AppLayoutConfig extends Application {
    public static AppLayoutConfig instance;
    public static Context appContext;
    /** Width of the centre popups, in dp. */
    public static int popupWidth = 300;
    public static boolean isNewUser = false;
    private static boolean wechatLoginShowing = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        UmengHelper.preInit(this);
        // preInit runs on every start; init runs only when KEY_PRIVACY_GRANTED reads true, with
        // false as the default.
        if (SpUtils.getBoolean("KEY_PRIVACY_GRANTED", false)) {
            UmengHelper.init(this);
        }
    }

    public String getChannel() {
        return "official";
    }

    public boolean isLogEnabled() {
        return true;
    }

    public static void setWechatLoginShowing(boolean showing) {
        wechatLoginShowing = showing;
    }
}
