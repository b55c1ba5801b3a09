package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class AppInfo {
    private AppInfo() {
    }

    /**
     * The versionName of the installed package, or an empty string when the package is unknown.
     */
    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
