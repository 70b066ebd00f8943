package unnamed;

import android.content.Context;

import com.garrilix.common.app.AppLayoutConfig;

/** dp/px conversions with the app's display density. */
public class SizeUtil {
    private static float density() {
        return AppLayoutConfig.appContext.getResources().getDisplayMetrics().density;
    }

    /** A width given in dp, in px. */
    public static int widthPx(int dp) {
        return Math.round(dp * density());
    }

    /** A height given in dp, in px. */
    public static int heightPx(int dp) {
        return Math.round(dp * density());
    }

    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(int px) {
        return Math.round(px / density());
    }
}
