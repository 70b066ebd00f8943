package com.garrilix.ad.msdk.presenter;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the container (in-page) ad presenter: no ad SDK is linked, so a shown ad counts as
 * watched and closed at once and the container stays empty.
 */
public class ContainerAdPresenter {
    public ContainerAdPresenter(Activity activity) {
    }

    public void setAdScene(int sceneId, String sceneName) {
    }

    public void showAd(ViewGroup container, Activity activity) {
    }
}
