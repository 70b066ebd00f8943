/*
 * Reads this app's version code and version name from the package manager through the application
 * context.
 */
package unnamed;

import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.garrilix.common.app.AppLayoutConfig;

public class AppUtils {
    public static int getAppVersionCode() {
        try {
            // The long version code is cast to int, which keeps only its low 32 bits.
            return (int) PackageInfoCompat.getLongVersionCode(AppLayoutConfig.appContext.getPackageManager()
                    .getPackageInfo(AppLayoutConfig.appContext.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 if the package lookup fails.
            return 0;
        }
    }

    public static String getAppVersionName() {
        try {
            return AppLayoutConfig.appContext.getPackageManager()
                    .getPackageInfo(AppLayoutConfig.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty name if the package lookup fails.
            return "";
        }
    }
}
