/*
 * Keeps a per-bundle registry of main URL prefixes and of prefix-to-resource rules, in static
 * concurrent maps shared by the singleton. URL lookups try this registry first and fall back to
 * UrlMatchManager when it does not match. addMatchingRules and removeMatchingRules clear
 * ManifestManager caches after each change. getMainResourceUrl reads only the registered rules,
 * and the remaining queries go straight to UrlMatchManager.
 */
package com.uc.compass.service;

import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.compass.export.module.IMatchingService;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.manifest.UrlMatchManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchingService implements IMatchingService {
    // holder
    public static class Holder {
        static MatchingService instance = new MatchingService();
    }
    public static MatchingService getInstance() {
        return Holder.instance;
    }

    private static final String TAG = "MatchingService";

    /**
     * Bundle name to main URL prefix.
     */
    private static final ConcurrentHashMap<String, String> mainUrls = new ConcurrentHashMap<>();

    /**
     * Bundle name to a map of URL prefix to main resource URL.
     */
    private static final ConcurrentHashMap<String, Map<String, String>> mainUrlRules = new ConcurrentHashMap<>();

    @Override
    public void addMatchingRules(String bundleName, String mainUrl, Map<String, String> mainUrlRules) {
        if (!TextUtils.isEmpty(bundleName)) {
            String logStr = "addMatchingRules, bundle=" + bundleName
                    + ", mainUrl=" + mainUrl + ", mainUrlRules=" + mainUrlRules;
            Log.w(TAG, logStr);
            // An empty mainUrl keeps any earlier prefix for the bundle; nothing is removed here.
            if (!TextUtils.isEmpty(mainUrl)) {
                this.mainUrls.put(bundleName, mainUrl);
            }
            if (mainUrlRules != null && !mainUrlRules.isEmpty()) {
                // Entries with an empty key or value are dropped. The filtered map replaces the
                // bundle's old rules only if something is left, so {"" -> "x"} keeps the old
                // rules.
                Map<String, String> rules = new HashMap<>();
                for (Map.Entry<String, String> entry : mainUrlRules.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        rules.put(key, value);
                    }
                }
                if (!rules.isEmpty()) {
                    this.mainUrlRules.put(bundleName, rules);
                }
            }
            // The whole manifest cache is cleared, even when nothing was stored.
            ManifestManager.getInstance().clearCached();
        }
    }

    @Override
    public List<String> getBundleMatchUrls(String bundleName) {
        return UrlMatchManager.instance().getBundleMatchUrls(bundleName);
    }

    @Override
    public String getBundleNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!this.mainUrls.isEmpty()) {
            for (Map.Entry<String, String> entry : this.mainUrls.entrySet()) {
                String mainUrl = entry.getValue();
                if (!TextUtils.isEmpty(mainUrl) && url.startsWith(mainUrl)) {
                    Log.w(TAG, "getBundleNameByUrl, hit mapping, result=" + entry.getKey());
                    return entry.getKey();
                }
            }
        }
        return UrlMatchManager.instance().getBundleNameByUrl(url);
    }

    /**
     * Returns the value of a rule whose key is a prefix of url, or null when an argument is empty,
     * the bundle has no rules, or no key matches.
     */
    public String getMainResourceUrl(String bundleName, String url) {
        if (!TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(url)) {
            Map<String, String> rules = this.mainUrlRules.get(bundleName);
            if (rules != null && !rules.isEmpty()) {
                for (Map.Entry<String, String> entry : rules.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && url.startsWith(entry.getKey())) {
                        return entry.getValue();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean isAppEnabled(String bundleName) {
        return UrlMatchManager.instance().isAppEnabled(bundleName);
    }

    @Override
    public boolean isDisabledAppUrl(String url) {
        return UrlMatchManager.instance().isDisabledAppUrl(url);
    }

    @Override
    public boolean isEnabled(String bundleName) {
        return UrlMatchManager.instance().isEnabled(bundleName);
    }

    @Override
    public void removeMatchingRules(String bundleName) {
        if (!TextUtils.isEmpty(bundleName)) {
            mainUrls.remove(bundleName);
            mainUrlRules.remove(bundleName);
            // Clears only this bundle's cache, unlike the full clear in addMatchingRules.
            ManifestManager.getInstance().clearCachedByBundle(bundleName);
        }
    }
}
