package com.uc.compass.cache;

import com.uc.compass.base.Log;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helpers around the package resource service: the bundles it knows, and the marks it puts on
 * the responses it serves ("x-pars-from": "prefetch" or "bundle"; "x-pars-bn": the bundle).
 */
public final class ResourceServiceUtils {
    static final String FROM_PREFETCH = "prefetch";
    static final String FROM_BUNDLE = "bundle";

    private ResourceServiceUtils() {
    }

    public static Map<String, CompassPackageInfo> getAllBundleInfo() {
        return ParsService.getInstance().getAllBundleInfo();
    }

    /** The first bundle one of whose match URLs covers url, or null. */
    public static CompassPackageInfo getBundleInfoByMatchUrls(String url, Map<String, CompassPackageInfo> bundles) {
        if (url == null || bundles == null) {
            return null;
        }
        for (CompassPackageInfo info : bundles.values()) {
            List<String> matchUrls = info != null ? info.matchUrls : null;
            if (matchUrls == null) {
                continue;
            }
            for (String pattern : matchUrls) {
                if (pattern != null && matches(pattern, url)) {
                    return info;
                }
            }
        }
        return null;
    }

    private static boolean matches(String pattern, String url) {
        if (!pattern.contains("*")) {
            return url.startsWith(pattern);
        }
        String regex = Pattern.quote(pattern).replace("*", "\\E.*\\Q") + ".*";
        return url.matches(regex);
    }

    private static String header(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public static boolean isHitPrefetch(Map<String, String> headers) {
        return FROM_PREFETCH.equals(header(headers, WebResourceResponseAdapter.HEADER_KEY_X_PARS_FROM));
    }

    public static boolean isHitBundleCache(Map<String, String> headers) {
        return FROM_BUNDLE.equals(header(headers, WebResourceResponseAdapter.HEADER_KEY_X_PARS_FROM));
    }

    public static String getHeaderBundleName(Map<String, String> headers) {
        return header(headers, WebResourceResponseAdapter.HEADER_KEY_X_PARS_BUNDLE);
    }

    /** Logs that a caller needed the resource service and none was registered. */
    public static void onServiceNotFound(String caller) {
        Log.w("ResourceService", "resource service not found, caller=" + caller);
    }
}
