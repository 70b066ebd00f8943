/*
 * Holds ad placement IDs from an AdIdConfigBean and returns them with fixed fallbacks. The static
 * initializer runs once, before any getter, and restores the bean that saveConfig last stored
 * through SpUtils as Base64 text of its Java serialized form. saveConfig replaces the in-memory
 * bean and rewrites that cache. Each ID getter reads the current bean's aid_list and returns its
 * fallback string when the bean, the list or the wanted entry is null or empty. isOldUser reads a
 * stored flag instead.
 */
package unnamed;

import android.text.TextUtils;

import com.garrilix.common.bean.AdIdConfigBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

public class AdIdUtils {
    public static String apiKey;
    private static AdIdConfigBean config;

    /**
     * The in-memory bean is swapped before serializing, so getters see the new IDs even if the
     * cache write fails. The bean must be Serializable or writeObject throws; the exception is
     * then printed and the cached copy keeps its old value.
     */
    public static void saveConfig(AdIdConfigBean configBean) {
        config = configBean;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            new ObjectOutputStream(byteArrayOutputStream).writeObject(config);
            String encodeToString = Base64.getEncoder().encodeToString(byteArrayOutputStream.toByteArray());
            SpUtils.putString("AD_CACHE_CONFIG", encodeToString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppId() {
        return "YOUR_AD_APP_ID";
    }

    public static String getSplashDdId() {
        return (config == null || config.getAid_list() == null || TextUtils.isEmpty(config.getAid_list().getSplash_dd_id())) ? "YOUR_SPLASH_DD_AD_ID" : config.getAid_list().getSplash_dd_id();
    }

    public static String getSplashDdIdOrDefault() {
        return (config == null || config.getAid_list() == null || TextUtils.isEmpty(config.getAid_list().getSplash_dd_id())) ? "YOUR_SPLASH_DD_AD_ID" : config.getAid_list().getSplash_dd_id();
    }

    public static String getRewardId() {
        return (config == null || config.getAid_list() == null || TextUtils.isEmpty(config.getAid_list().getReward_id())) ? "YOUR_REWARD_AD_ID" : config.getAid_list().getReward_id();
    }

    public static String getFullScreenId() {
        // Unlike the other ID getters, this one falls back to an empty string, so callers get ""
        // when no full-screen ID is configured.
        return (config == null || config.getAid_list() == null || TextUtils.isEmpty(config.getAid_list().getFull_screen_id())) ? "" : config.getAid_list().getFull_screen_id();
    }

    public static String getFeedId() {
        return (config == null || config.getAid_list() == null || TextUtils.isEmpty(config.getAid_list().getFeed_id())) ? "YOUR_FEED_AD_ID" : config.getAid_list().getFeed_id();
    }

    public static String getCqpId() {
        return (config == null || config.getAid_list() == null || TextUtils.isEmpty(config.getAid_list().getCqp_id())) ? "YOUR_CQP_AD_ID" : config.getAid_list().getCqp_id();
    }

    public static String getCqpHjId() {
        return (config == null || config.getAid_list() == null || TextUtils.isEmpty(config.getAid_list().getCqp_hj_id())) ? "YOUR_CQP_AD_ID" : config.getAid_list().getCqp_hj_id();
    }

    public static String getCqpFullScreenId() {
        // Reads the same full_screen_id entry as getFullScreenId, but its fallback is a non-empty
        // string.
        return (config == null || config.getAid_list() == null || TextUtils.isEmpty(config.getAid_list().getFull_screen_id())) ? "YOUR_CQP_FULL_SCREEN_AD_ID" : config.getAid_list().getFull_screen_id();
    }

    public static String getSplashId() {
        return (config == null || config.getAid_list() == null || TextUtils.isEmpty(config.getAid_list().getSplash_id())) ? "YOUR_SPLASH_AD_ID" : config.getAid_list().getSplash_id();
    }

    public static boolean isOldUser() {
        // Returns false when the key was never written.
        boolean isOld = SpUtils.getBoolean("KEY_IS_OLD_USER", false);
        LogUtil.log("AdCodeIdUtils", "AdCodeUtils isOldUser = " + isOld);
        return isOld;
    }

    public static String getSplashIdOrDefault() {
        return (config == null || config.getAid_list() == null || TextUtils.isEmpty(config.getAid_list().getSplash_id())) ? "YOUR_SPLASH_AD_ID" : config.getAid_list().getSplash_id();
    }

    static {
        // Runs at class load, so the cached bean is in place before the first getter call. An
        // absent or empty cache leaves config null, and the ID getters return their fallbacks. A
        // decode or deserialize failure is printed and also leaves config null.
        try {
            String cached = SpUtils.getString("AD_CACHE_CONFIG", "");
            if (!TextUtils.isEmpty(cached)) {
                byte[] decode = Base64.getDecoder().decode(cached);
                ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(decode));
                config = (AdIdConfigBean) objectInputStream.readObject();
                objectInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the cache load, so it is assigned even when that load throws.
        apiKey = "YOUR_API_KEY";
    }
}
