/*
 * Decides whether precaching is disabled for a bundle name or a URL. It combines a blacklist read
 * from the "cps_precache_bl" setting with bundles and URLs disabled at run time through its public
 * methods. The lazily created singleton registers a settings listener in its constructor, and each
 * change to that setting rebuilds the blacklist. Disabling at run time, or blacklisting through
 * the setting, also clears already precached resources for the affected URLs via
 * PrecacheResourceCache. Enabling only lifts run-time disables, never blacklist entries.
 */
package com.uc.compass.export.extension.precache;

import android.text.TextUtils;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.preheat.PrecacheResourceCache;
import com.uc.compass.service.MatchingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PrecacheController {
    public static PrecacheController getInstance() {
        return Holder.instance;
    }

    private PrecacheController() {
        Settings.IListener settingChanges = (key, oldSet, newSet) -> onSettingChanged(this, key, oldSet, newSet);
        Settings.getInstance().addListener(settingChanges);
    }

    /**
     * Holder idiom: the instance, and with it the settings listener, is created on the first
     * getInstance call, with thread safety from class initialization.
     */
    private static class Holder {
        private static PrecacheController instance = new PrecacheController();
    }
    
    /**
     * Copy-on-write sets let isUrlDisabled iterate while the settings listener or disable calls
     * modify them, at the cost of a copy on each write.
     */
    private final Set<String> blacklistUrls = new CopyOnWriteArraySet<>();
    private final Set<String> blacklistBundles = new CopyOnWriteArraySet<>();
    private final Set<String> disabledUrls = new CopyOnWriteArraySet<>();
    private final Set<String> disabledBundles = new CopyOnWriteArraySet<>();
    
    public void init() {
    }
    
    public boolean isBundleDisabled(String bundleName) {
        return !TextUtils.isEmpty(bundleName) && (blacklistBundles.contains(bundleName)
                || disabledBundles.contains(bundleName));
    }
    
    public boolean isUrlDisabled(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (String staticUrl : blacklistUrls) {
                if (url.startsWith(staticUrl)) {
                    return true;
                }
            }
            for (String dynamicUrl : disabledUrls) {
                if (url.startsWith(dynamicUrl)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public void disableBundle(String bundleName) {
        Log.w("PrecacheController", "disablePrecache, name=" + bundleName);
        if (TextUtils.isEmpty(bundleName))
            return;
        disabledBundles.add(bundleName);
        cleanCacheByName(bundleName);
    }
    
    public void disableUrl(List<String> urls) {
        Log.w("PrecacheController", "disablePrecache, urls=" + urls);
        if (urls == null)
            return;
        List<String> validUrls = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (!TextUtils.isEmpty(url)) {
                validUrls.add(url);
            }
        }
        if (!validUrls.isEmpty()) {
            disabledUrls.addAll(validUrls);
            cleanCacheByUrls(validUrls);
        }
    }
    
    public void enableBundle(String bundleName) {
        if (!TextUtils.isEmpty(bundleName)) {
            disabledBundles.remove(bundleName);
        }
    }
    
    /**
     * Removal is by exact string, so it only undoes an earlier disableUrl with the same entry; a
     * blacklisted URL stays disabled.
     */
    public void enableUrl(List<String> urls) {
        if (urls == null)
            return;
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (!TextUtils.isEmpty(url)) {
                disabledUrls.remove(url);
            }
        }
    }
    
    private void cleanCacheByUrls(List<String> urls) {
        if (urls == null || urls.isEmpty())
            return;
        if (!urls.isEmpty()) {
            PrecacheResourceCache.getInstance().clearItems(urls);
        }
    }
    
    private void cleanCacheByName(String appName) {
        if (TextUtils.isEmpty(appName))
            return;
        // The cache is cleared by URL, so a bundle is first mapped to its URLs through
        // MatchingService.
        List<String> urls = MatchingService.getInstance().getBundleMatchUrls(appName);
        if (urls != null && !urls.isEmpty()) {
            cleanCacheByUrls(urls);
        }
    }

    private static void onSettingChanged(PrecacheController controller, String key, Object oldSet, String newSet) {
        // Only this key is handled; the old sets are cleared first so entries dropped from the
        // setting stop being blacklisted.
        if ("cps_precache_bl".equals(key)) {
            // precache blacklist
            controller.blacklistUrls.clear();
            controller.blacklistBundles.clear();
            if (!TextUtils.isEmpty(newSet)) {
                List<String> urls = new ArrayList<>();
                String[] variants = newSet.split(",");
                for (String variant : variants) {
                    String trimmed = variant.trim();
                    if (!TextUtils.isEmpty(trimmed)) {
                        if (HttpUtil.isHttpScheme(trimmed)) {
                            controller.blacklistUrls.add(trimmed);
                            urls.add(trimmed);
                        } else {
                            // bundleName
                            controller.blacklistBundles.add(trimmed);
                            controller.cleanCacheByName(trimmed);
                        }
                    }
                }
                controller.cleanCacheByUrls(urls);
            }
        }
    }
}
