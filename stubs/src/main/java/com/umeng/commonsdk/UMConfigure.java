package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng SDK's configuration entry (the SDK is not served): it sends nothing and
 * only records what the app asked for, so the app's own calls can be seen.
 */
public class UMConfigure {
    public static boolean logEnabled;
    public static String preInitKey;
    public static String initKey;
    public static String channel;
    public static Boolean policyGranted;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channelName) {
        preInitKey = appKey;
        channel = channelName;
    }

    public static void init(Context context, String appKey, String channelName, int deviceType, String pushSecret) {
        initKey = appKey;
        channel = channelName;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }
}
