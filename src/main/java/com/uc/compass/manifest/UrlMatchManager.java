package com.uc.compass.manifest;

import android.text.TextUtils;

import com.uc.compass.cache.CompassPackageInfo;
import com.uc.compass.cache.ResourceServiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Matches page URLs to bundles by the match URLs the bundles declare, and applies the switches
 * that turn bundles or URLs off. The tree names no remote key for those switches, so both lists
 * stay empty (every bundle and URL on).
 */
public class UrlMatchManager {

    private static final UrlMatchManager INSTANCE = new UrlMatchManager();

    private UrlMatchManager() {
    }

    public static UrlMatchManager instance() {
        return INSTANCE;
    }

    /** The match URLs the bundle declares; empty when it declares none. */
    public List<String> getBundleMatchUrls(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return new ArrayList<>();
        }
        Map<String, CompassPackageInfo> bundles = ResourceServiceUtils.getAllBundleInfo();
        CompassPackageInfo info = bundles == null ? null : bundles.get(bundleName);
        return info == null || info.matchUrls == null ? new ArrayList<>() : new ArrayList<>(info.matchUrls);
    }

    /** The enabled bundle one of whose match URLs covers the URL, or null. */
    public String getBundleNameByUrl(String url) {
        if (TextUtils.isEmpty(url) || isDisabledAppUrl(url)) {
            return null;
        }
        CompassPackageInfo info = ResourceServiceUtils.getBundleInfoByMatchUrls(url, ResourceServiceUtils.getAllBundleInfo());
        if (info == null || !isEnabled(info.name)) {
            return null;
        }
        return info.name;
    }

    /** Whether the bundle is switched on. */
    public boolean isEnabled(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return false;
        }
        return true;
    }

    /** Whether the bundle is switched on and installed. */
    public boolean isAppEnabled(String bundleName) {
        if (!isEnabled(bundleName)) {
            return false;
        }
        Map<String, CompassPackageInfo> bundles = ResourceServiceUtils.getAllBundleInfo();
        return bundles != null && bundles.containsKey(bundleName);
    }

    /** Whether the URL is on the list of URLs that must not open as an app. */
    public boolean isDisabledAppUrl(String url) {
        return false;
    }
}
