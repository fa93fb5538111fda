package com.alrivik.feature.webwindow.webview;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The referers of the pages lately opened, by page address, so that requests made for a page
 * later (video downloads, model calls) can send the referer the page had.
 */
public final class AiModelConfigManager {

    private static final int MAX_PAGES = 100;
    private static final AiModelConfigManager INSTANCE = new AiModelConfigManager();

    private final Map<String, String> referers = new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_PAGES;
        }
    };

    private AiModelConfigManager() {
    }

    public static AiModelConfigManager getInstance() {
        return INSTANCE;
    }

    /** Keeps referer for the page of pageUrl; an empty referer forgets it. */
    public synchronized void setReferer(String pageUrl, String referer) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        if (TextUtils.isEmpty(referer)) {
            referers.remove(pageUrl);
        } else {
            referers.put(pageUrl, referer);
        }
    }

    /** The referer kept for the page of pageUrl, or null. */
    public synchronized String getReferer(String pageUrl) {
        return TextUtils.isEmpty(pageUrl) ? null : referers.get(pageUrl);
    }
}
