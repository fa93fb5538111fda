/*
 * Reads app details from APK archives and works out whether a package is installed at a lower,
 * equal or higher version, using two static caches. Archive details are cached by file path with
 * no expiry. Installed packages are cached by package name and rebuilt from the installed-package
 * list once 30 seconds of elapsed realtime have passed, or whenever that cache is empty.
 * getInstallStatus reads through getInstalledPackages under the class lock, and
 * isPackageCacheExpired reports the age of that second cache.
 */
package com.alrivik.base.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;

import device.packages.PackageInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于apk的相关操作都在这里
 */
public class ApkHelper {
	public static final int NONE = 0;
	/**
	 * Elapsed-realtime milliseconds of the last successful installed-package refresh; it stays 0
	 * until the first one.
	 */
	private static long lastRefreshTime;
	private static Map<String, AppInfo> appInfoCache;
	private static Map<String, PackageInfo> packageInfoCache;
	static {
		appInfoCache = new HashMap<String, AppInfo>();
		packageInfoCache = new HashMap<String, PackageInfo>();
	}

    /**
     * 用于保存从apk文件中获取的应用信息
     */
	public static class AppInfo {
		public String className;
		public String label;
		public Drawable icon;
		public String packageName;
		public String versionName;
		public int versionCode;
	}

	/**
	 * apk安装状态：未安装、apk版本比已安装的新、apk版本比已安装的旧、版本相同
	 */
	public enum InstallStatus {
		uninstalled,
		newest,
		obsolete,
		equally
	}

	/**
	 * 从apk文件中获取它的信息
	 *
	 * @param context
	 *            上下文
	 * @param apkPath
	 *            apk文件路径
	 * @return 如果获取成功返回应用信息，否则返回null
	 */
	public static AppInfo loadApkInfo(Context context, String apkPath) {
		if (TextUtils.isEmpty(apkPath))
			return null;
        // A cached entry is returned without re-reading the file, so a path reused for a different
        // APK yields the old details; failed parses are never cached and are retried on each call.
        if (appInfoCache.containsKey(apkPath))
			return appInfoCache.get(apkPath);
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = pm.getPackageArchiveInfo(apkPath, 1);
		} catch (Exception e) {
			// 解析失败时按无法获取处理
		}
		if (pkgInfo != null && pkgInfo.applicationInfo != null) {
			ApplicationInfo appInfo = pkgInfo.applicationInfo;
			// Pointing both source paths at the archive lets loadLabel and loadIcon read resources
			// from the APK file itself.
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			String name = pkgInfo.applicationInfo.loadLabel(pm) != null ? pkgInfo.applicationInfo.loadLabel(pm).toString()
					: "";
			String clsName = pkgInfo.applicationInfo.name;
			Drawable icon = pkgInfo.applicationInfo.loadIcon(pm);
			String packageName = pkgInfo.applicationInfo.packageName;
			String versionName = pkgInfo.versionName;
			int versionCode = pkgInfo.versionCode;
            AppInfo ai = new AppInfo();
			ai.className = clsName;
			ai.label = name;
			ai.icon = icon;
			ai.packageName = packageName;
			ai.versionName = versionName;
			ai.versionCode = versionCode;
			appInfoCache.put(apkPath, ai);
			return ai;
		}
		return null;
	}

	/**
	 * 获取已安装的软件包信息，结果缓存30秒
	 *
	 * @param context
	 *            上下文
	 * @return 以包名为键的已安装软件包信息
	 */
	public synchronized static Map<String, PackageInfo> getInstalledPackages(Context context) {
		long currentTime = SystemClock.elapsedRealtime();
		// Example: after a refresh at 100000 ms, a call at 125000 reuses the cache and a call at
		// 130000 rebuilds it; an empty cache forces a rebuild at any time.
		if (currentTime - lastRefreshTime >= 30000 || packageInfoCache.isEmpty()) {
			List<PackageInfo> list = PackageInfoUtils.getInstalledPackagesCached();
			// A null list leaves the old map and timestamp in place, so the next call tries again.
			if (list != null) {
				lastRefreshTime = currentTime;
				packageInfoCache.clear();
				for (PackageInfo info : list) {
					packageInfoCache.put(info.packageName, info);
				}
			}
		}
		// The shared map itself is returned, so a later refresh clears and refills what callers
		// already hold.
		return packageInfoCache;
	}

    /**
     * 返回apk安装状态
     *
     * @param context
     *            上下文
     * @param packageName
     *            apk包名
     * @param versionCode
     *            apk版本号
     * @return 安装状态
     */
    public static InstallStatus getInstallStatus(Context context, String packageName, int versionCode) {
        PackageInfo info;
        // The lookup stays inside the lock because a concurrent refresh can clear the shared map
        // between the fetch and the get.
        synchronized (ApkHelper.class) {
            Map<String, PackageInfo> localPackageMap = getInstalledPackages(context);
            info = localPackageMap.get(packageName);
        }
        if (info != null) {
            // Installed 5 against APK 7 gives newest, meaning the APK is newer; installed 9
            // against APK 7 gives obsolete.
            if (info.versionCode < versionCode)
                return InstallStatus.newest;
            if (info.versionCode == versionCode)
                return InstallStatus.equally;
            else
                return InstallStatus.obsolete;
        } else {
            return InstallStatus.uninstalled;
        }
    }

    public static boolean isPackageCacheExpired() {
        long currentTime = SystemClock.elapsedRealtime();
        // Returns false before any successful refresh, since lastRefreshTime is still 0.
        return lastRefreshTime > 0 && currentTime - lastRefreshTime >= 30000;
    }
}
