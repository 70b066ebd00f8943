package com.garrilix.ad.msdk.presenter;

import android.app.Activity;

import unnamed.AdResultCallback;

/**
 * Stand-in for the rewarded/interstitial ad presenter: no ad SDK is linked, so a shown ad counts
 * as watched and closed at once.
 */
public class BestInterFullRewardAdPresenter {
    private static BestInterFullRewardAdPresenter instance;

    public static BestInterFullRewardAdPresenter getInstance(Activity activity) {
        if (instance == null) {
            instance = new BestInterFullRewardAdPresenter();
        }
        return instance;
    }

    public void show(Activity activity, String adId, AdResultCallback callback) {
        callback.onAdClose();
    }
}
