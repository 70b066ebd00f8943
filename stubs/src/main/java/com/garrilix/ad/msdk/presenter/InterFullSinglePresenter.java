package com.garrilix.ad.msdk.presenter;

import android.app.Activity;

import unnamed.InterAdListener;

/**
 * Stand-in for the interstitial ad presenter: no ad SDK is linked, so a shown ad counts as
 * watched and closed at once, and the listener's onAdClose runs.
 */
public class InterFullSinglePresenter {
    private static InterFullSinglePresenter instance;
    /** Ad scene ids shown so far, newest last. */
    public final java.util.List<Integer> shown = new java.util.ArrayList<>();

    public static InterFullSinglePresenter getInstance(Activity activity) {
        if (instance == null) {
            instance = new InterFullSinglePresenter();
        }
        return instance;
    }

    public void showAd(int sceneId, InterAdListener listener, Activity activity) {
        shown.add(sceneId);
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
