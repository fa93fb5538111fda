package com.uc.compass.preheat;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.compass.base.Settings;
import com.uc.compass.export.module.INetworkService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.IValueService;
import com.uc.compass.service.ModuleServices;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shared pieces of the prefetch tasks: the registered services, the user agent, the switches and
 * the request headers and extra info they send.
 */
final class PrefetchHelper {

    private PrefetchHelper() {
    }

    /** The offline resource service, or null while none is registered. */
    static IResourceService getResourceService() {
        return ModuleServices.get(IResourceService.class);
    }

    /** The network service, or null while none is registered. */
    static INetworkService getNetworkService() {
        return ModuleServices.get(INetworkService.class);
    }

    /** The app's user agent from the value service ("ua"), or null without one. */
    static String userAgent() {
        IValueService valueService = ModuleServices.get(IValueService.class);
        return valueService != null ? valueService.getValue("ua") : null;
    }

    static boolean isDeepDataPrefetchEnabled() {
        return Settings.getInstance().getBoolean("cms_compass_enable_deep_data_prefetch");
    }

    static boolean isPrefetchMainResourceViaManifestEnabled() {
        return Settings.getInstance().getBoolean("cms_compass_enable_main_prefetch_via_manifest");
    }

    /** Puts the origin (scheme://host[:port]) of the page that asks for the data as "Origin". */
    static void setOriginHeader(String referer, String url, Map<String, String> headers) {
        if (headers == null || TextUtils.isEmpty(referer)) {
            return;
        }
        Uri uri = Uri.parse(referer);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return;
        }
        String origin = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        headers.put("Origin", origin);
    }

    /** Drops entries the request cannot carry: an empty name or a null value. */
    static void checkHeaders(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Marks the prefetch as fuzzy-matched: the response may serve a request that differs only in
     * the given query params, which travel comma-separated.
     */
    static void setFuzzyMatchExtraInfo(Map<String, String> extraInfo, List<String> params) {
        if (extraInfo == null || params == null || params.isEmpty()) {
            return;
        }
        extraInfo.put("fuzzy_match", "1");
        extraInfo.put("fuzzy_match_params", TextUtils.join(",", params));
    }
}
