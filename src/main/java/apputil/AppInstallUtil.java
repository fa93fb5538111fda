package apputil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Looks up other apps installed on the device. */
public final class AppInstallUtil {

    private AppInstallUtil() {
    }

    /** The package's info with the given flags, or null when it is not installed. */
    public static PackageInfo getPackageInfo(String packageName, int flags) {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static PackageInfo queryPackage(String packageName, int flags) {
        return getPackageInfo(packageName, flags);
    }

    public static boolean isInstalled(String packageName) {
        return getPackageInfo(packageName, 0) != null;
    }
}
