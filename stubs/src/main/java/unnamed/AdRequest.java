package unnamed;

import android.app.Activity;

/** Stand-in for the ad SDK's request: its type, its id (from AdIdUtils) and what runs when the ad closes. */
public class AdRequest {
    private int type;
    private Runnable listener;

    public AdRequest(Activity activity, int timeoutMs) {
    }

    public void setup(int type, String scene, String extra) {
        this.type = type;
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public Runnable getListener() {
        return listener;
    }

    /** 999 is the interstitial; other types are rewarded videos. */
    public String getAdId() {
        return type == 999 ? AdIdUtils.getFullScreenId() : AdIdUtils.getRewardId();
    }
}
