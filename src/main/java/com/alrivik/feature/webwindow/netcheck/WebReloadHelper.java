/*
 * Process-wide static registry used around page reloads: pending URLs, ids in a DNS-change list,
 * ids in a connect-direct list, and main-frame response status codes per URL. The lists allow
 * duplicates, and each remove drops one occurrence, so every add needs its own remove. A status
 * code can be read only once, because reading it removes it.
 */
package com.alrivik.feature.webwindow.netcheck;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebReloadHelper {
    public static final int DEFAULT_VALUE = 0;
    private static final List<String> forceReloadList = new ArrayList<>();
    private static final List<String> dnsChangeList = new ArrayList<>();

    private static final List<String> pendingUrls = new ArrayList<>();
    private static final List<String> emptyList = null;
    private static final List<String> connectDirectList = new ArrayList<>();

    private static final HashMap<String, Integer> mainFrameStatusCodes = new HashMap<>();

    public static void addPendingUrl(String url) {
        pendingUrls.add(url);
    }

    public static boolean removePendingUrl(String url) {
        return pendingUrls.remove(url);
    }

    public static void addToDNSChangeList(String id) {
        // Empty or null ids are logged and ignored rather than stored; the other add and remove
        // methods for ids follow the same rule.
        if (TextUtils.isEmpty(id)) {
            Log.e("WebReloadHelper", "addToDNSChangeList");
            return;
        }
        dnsChangeList.add(id);
    }

    public static boolean isInDNSChangeList(String id) {
        return dnsChangeList.contains(id);
    }

    public static void removeFromDNSChangeList(String id) {
        if (TextUtils.isEmpty(id)) {
            Log.e("WebReloadHelper", "removeFromDNSChangeList");
            return;
        }
        dnsChangeList.remove(id);
    }

    public static void addToConnectDirectId(String id) {
        if (TextUtils.isEmpty(id)) {
            Log.e("WebReloadHelper", "addToConnectDirectId");
            return;
        }
        connectDirectList.add(id);
    }

    public static boolean isInConnectDirectId(String id) {
        return connectDirectList.contains(id);
    }

    public static void removeFromConnectDirectList(String id) {
        if (TextUtils.isEmpty(id)) {
            Log.e("WebReloadHelper", "removeFromConnectDirectList");
            return;
        }
        connectDirectList.remove(id);
    }

    public static boolean isInForceReloadId(String id) {
        return forceReloadList.contains(id);
    }


    public static void addToMainFrameResponseStatusCodeMap(String url, int statusCode) {
        if (TextUtils.isEmpty(url)) {
            Log.e("WebReloadHelper", "addToMainFrameResponseStatusCodeMap");
            return;
        }
        mainFrameStatusCodes.put(url, statusCode);
    }

    public static int getMainFrameResponseStatusCode(String url) {
        if (TextUtils.isEmpty(url) || !mainFrameStatusCodes.containsKey(url)) {
            // A missing or empty URL gives DEFAULT_VALUE - 1, which is -1.
            return DEFAULT_VALUE -1;
        }
        // Reading removes the entry: after 404 is stored for a URL, the first call returns 404 and
        // the next returns -1.
        Integer resultValue = mainFrameStatusCodes.remove(url);
        if (resultValue != null) {
            return resultValue;
        }
        return DEFAULT_VALUE - 1;
    }

    /**
     * Drops every status code that has not yet been read.
     */
    public static void clearStatusCodes() {
        mainFrameStatusCodes.clear();
    }
}
