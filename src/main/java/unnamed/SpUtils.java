/*
 * Reads and writes typed values in one private SharedPreferences file named app_prefs, fetched
 * from the application context on each call. Writes use apply, so they reach memory at once and
 * disk in the background. When the key is missing, getBoolean without a default gives false and
 * getLong gives 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrilix.common.app.AppLayoutConfig;

/**
 * The app's one preference store, in the Application's SharedPreferences.
 */
public class SpUtils {
    /**
     * AppLayoutConfig.appContext must be set before any of these methods run.
     */
    private static SharedPreferences prefs() {
        return AppLayoutConfig.appContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
