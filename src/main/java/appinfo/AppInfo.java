/*
 * Builds a version string for the installed package on each call, asking the package manager
 * through the application context. One shared instance serves all callers.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/** Facts about the installed build of the app. */
public final class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** "versionName (versionCode)", with " debug" added for a debuggable build; empty when unknown. */
    public String getBuildInfo() {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From Android P the long version code is read, as the int field is deprecated there.
            // For example, versionName 2.1 with code 210 gives "2.1 (210)".
            long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
            String text = info.versionName + " (" + code + ")";
            return appcontext.AppContextHolder.isDebug ? text + " debug" : text;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
