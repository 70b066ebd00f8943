package com.garrilix.ad.msdk.presenter;

import android.app.Activity;

import unnamed.AdResultCallback;

/**
 * Stand-in for the rewarded/interstitial ad presenter: no ad SDK is linked, so a shown ad counts
 * as watched and closed at once.
 */
public class BestInterFullRewardAdPresenter {
    private static BestInterFullRewardAdPresenter instance;
    /** Ad ids shown so far, newest last. */
    public final java.util.List<String> shown = new java.util.ArrayList<>();

    public static BestInterFullRewardAdPresenter getInstance(Activity activity) {
        if (instance == null) {
            instance = new BestInterFullRewardAdPresenter();
        }
        return instance;
    }

    public void show(Activity activity, String adId, AdResultCallback callback) {
        shown.add(adId);
        callback.onAdClose();
    }
}
