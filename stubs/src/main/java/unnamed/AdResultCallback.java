package unnamed;

import com.garrilix.common.event.ContinueEvent;

import org.greenrobot.eventbus.EventBus;

/** Stand-in for the ad SDK's result callback: when the ad closes, runs the request's listener and posts ContinueEvent(type). */
public class AdResultCallback {
    private final AdRequest request;

    public AdResultCallback(AdRequest request) {
        this.request = request;
    }

    public void onAdClose() {
        if (request.getListener() != null) {
            request.getListener().run();
        }
        EventBus.getDefault().post(new ContinueEvent(request.getType()));
    }
}
