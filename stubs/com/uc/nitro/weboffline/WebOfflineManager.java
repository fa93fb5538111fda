/*
 * Stand-in for the web offline SDK's manager (com.uc.nitro.weboffline), which no public registry
 * serves. It finds the offline H5 bundle that serves a page among the bundles the UCache bundle
 * manager holds: an enabled bundle one of whose match URLs covers the page URL (a match URL is a
 * prefix, and may use "*" for any text).
 */
package com.uc.nitro.weboffline;

import android.text.TextUtils;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.offline.H5OfflineBundle;

public final class WebOfflineManager {
    private static final WebOfflineManager INSTANCE = new WebOfflineManager();

    private WebOfflineManager() {
    }

    public static WebOfflineManager getInstance() {
        return INSTANCE;
    }

    /** The bundle that serves the page, or null. */
    public H5OfflineBundle findBundle(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, UCacheBundleInfo> bundles = UCacheBundleManager.getInstance().getBundleInfos();
        if (bundles == null) {
            return null;
        }
        for (UCacheBundleInfo info : bundles.values()) {
            if (!(info instanceof H5OfflineBundle)) {
                continue;
            }
            H5OfflineBundle bundle = (H5OfflineBundle) info;
            if (!bundle.isEnabled()) {
                continue;
            }
            List<String> patterns = bundle.getMatchUrls();
            if (patterns == null) {
                continue;
            }
            for (String pattern : patterns) {
                if (matches(pattern, url)) {
                    return bundle;
                }
            }
        }
        return null;
    }

    public H5OfflineBundle getBundle(String url) {
        return findBundle(url);
    }

    static boolean matches(String pattern, String url) {
        if (TextUtils.isEmpty(pattern)) {
            return false;
        }
        if (pattern.indexOf('*') < 0) {
            return url.startsWith(pattern);
        }
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("\\*", -1)) {
            if (regex.length() > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString()).matcher(url).lookingAt();
    }
}
