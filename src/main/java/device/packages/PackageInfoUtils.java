/*
 * Helpers that read package data through the app-wide context from AppContext. They cover the
 * default input method, this app's own install and update times, single-package lookups and a
 * cached list of installed packages. getInstalledPackagesCached and queryInstalledPackages share
 * the two static cache fields and are synchronized on the class. The first fills the cache once,
 * and the second always refreshes it. getInstalledApplications reads through the cache, and every
 * lookup returns null, false or a caller-given default instead of throwing.
 */
package device.packages;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.keyboard.AppContext;

import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoUtils {
    public static final int FLAGS_NONE = 0;

    //包列表缓存
    private static List<PackageInfo> installedPackages = new ArrayList<>();
    /**
     * Becomes true after the first query attempt, even when that attempt threw; until a query
     * succeeds installedPackages stays the initial empty list.
     */
    private static boolean installedPackagesLoaded = false;

    /**
     * 通过系统设置检测默认的输入法
     */
    public static String getDefaultInputMethodPackage(Context context) {
        try {
            // The secure setting holds a component name in "package/class" form.
            String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (StringUtils2.isNotEmpty(defaultInputMethod)) {
                // Example: "com.example.ime/.ImeService" splits so that parts[0] is
                // "com.example.ime"; an empty or missing setting, or any exception, ends in null.
                String[] parts = defaultInputMethod.split("/");
                return parts[0];
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    public static long getFirstInstallTime(long defaultValue) {
        if (AppContext.getContext() == null) {
            return defaultValue;
        }
        if (AppContext.getContext().getPackageName() == null) {
            return defaultValue;
        }
        // Looks up this app's own package with flags 0; a null here means the lookup threw inside
        // getPackageInfoOrNull.
        PackageInfo info = getPackageInfoOrNull(AppContext.getContext().getPackageName(), 0);
        if (info == null) {
            return defaultValue;
        }
        try {
            return info.firstInstallTime;
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static List<ApplicationInfo> getInstalledApplications() {
        List<ApplicationInfo> appList = new ArrayList<>();
        // Reads the cache, so the result reflects the first load until queryInstalledPackages
        // refreshes it; a new list is built on each call.
        List<PackageInfo> packages = getInstalledPackagesCached();
        if (packages == null) {
            return appList;
        }
        for (PackageInfo packageInfo : packages) {
            appList.add(packageInfo.applicationInfo);
        }
        return appList;
    }

    public static synchronized List<PackageInfo> getInstalledPackagesCached() {
        if (installedPackagesLoaded) {
            // Returns the cached list object itself, so all callers share the same instance.
            return installedPackages;
        }
        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            installedPackages = pm.getInstalledPackages(0);
        } catch (Throwable ignored) {
        }
        // Set outside the try, so a failed first query leaves the empty list cached and this
        // method never retries it.
        installedPackagesLoaded = true;
        return installedPackages;
    }

    /**
     * Always queries again; on success it replaces the cache, on failure the previous list stays
     * and is returned.
     */
    public static synchronized List<PackageInfo> queryInstalledPackages() {
        PackageManager pm  = AppContext.getContext().getPackageManager();
        try {
            installedPackages = pm.getInstalledPackages(0);
        } catch (Throwable ignored) {
        }
        installedPackagesLoaded = true;
        return installedPackages;
    }

    public static long getLastUpdateTime(long defaultValue) {
        if (AppContext.getContext() == null) {
            return defaultValue;
        }
        if (AppContext.getContext().getPackageName() == null) {
            return defaultValue;
        }
        PackageInfo info = getPackageInfoOrNull(AppContext.getContext().getPackageName(), 0);
        if (info == null) {
            return defaultValue;
        }
        try {
            return info.lastUpdateTime;
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static PackageInfo getPackageInfoOrNull(String packageName, int flags) {
        try {
            return AppContext.getContext().getPackageManager().getPackageInfo(packageName, flags);
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves packageInfo null and gives false.
            packageInfo = AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception ignored) {
        }
        return packageInfo != null;
    }
}
