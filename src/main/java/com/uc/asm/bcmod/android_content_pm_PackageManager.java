/*
 * Static replacements for the two installed-app queries. Each returns an immutable empty list
 * unless the config flag below is true, and otherwise passes the flags straight to the given
 * PackageManager.
 */
package com.uc.asm.bcmod;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import java.util.Collections;
import java.util.List;

import cms.CmsConfig;

@Keep
public class android_content_pm_PackageManager {
    /**
     * The flag defaults to false and is read on every call, so a config change applies to the next
     * query.
     */
    private static boolean enableGetInstalledPackages() {
        return CmsConfig.getBoolean("cms_cleaner_enable_get_installed_packages", false);
    }

    public static List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int flags) {
        if (!enableGetInstalledPackages()) {
            return Collections.emptyList();
        }
        return packageManager.getInstalledApplications(flags);
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
        if (!enableGetInstalledPackages()) {
            return Collections.emptyList();
        }
        return packageManager.getInstalledPackages(flags);
    }
}
