/*
 * Wraps the Umeng analytics calls for pre-initialisation with the log setting and channel,
 * privacy-policy consent, and full initialisation.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.garrilix.common.app.AppLayoutConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

public class UmengHelper {
    private static final String TAG = "\u1294";

    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    public static void init(Context context) {
        // Full initialisation and the page-mode change happen only in the main process; in other
        // processes the call does nothing.
        if (isMainProcess(context)) {
            // The arguments after the channel are device type 1 and an empty push secret.
            UMConfigure.init(context, "YOUR_UMENG_APP_KEY", AppLayoutConfig.instance.getChannel(), 1, "");
            Log.e(TAG, "Umeng init ");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        }
    }

    public static void setPolicyGranted(boolean granted) {
        UMConfigure.submitPolicyGrantResult(AppLayoutConfig.instance, granted);
    }

    public static void preInit(Context context) {
        UMConfigure.setLogEnabled(AppLayoutConfig.instance.isLogEnabled());
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", AppLayoutConfig.instance.getChannel());
        Log.e(TAG, "Umeng preInit");
    }
}
