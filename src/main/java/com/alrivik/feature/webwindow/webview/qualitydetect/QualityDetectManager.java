package com.alrivik.feature.webwindow.webview.qualitydetect;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers what the security check did to the pages lately opened: a warning shown over the
 * page, or the page blocked. Pages read it back through the quality-detect JS API.
 */
public final class QualityDetectManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_WARNING = 1;
    public static final int STATE_BLOCKED = 2;

    private static final int MAX_PAGES = 50;
    private static final QualityDetectManager INSTANCE = new QualityDetectManager();

    private final Map<String, Integer> pageStates = new LinkedHashMap<String, Integer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > MAX_PAGES;
        }
    };

    private QualityDetectManager() {
    }

    public static QualityDetectManager getInstance() {
        return INSTANCE;
    }

    /** A warning was shown over the page of url in webView. */
    public void onWarningShown(Object webView, String url) {
        record(url, STATE_WARNING);
    }

    /** The page of url in webView was blocked. */
    public void onPageBlocked(Object webView, String url) {
        record(url, STATE_BLOCKED);
    }

    private synchronized void record(String url, int state) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Integer old = pageStates.get(url);
        // A block outranks a warning shown earlier for the same page.
        if (old == null || old < state) {
            pageStates.put(url, state);
        }
    }

    /** What the check did to the page of url: STATE_NONE, STATE_WARNING or STATE_BLOCKED. */
    public synchronized int getState(String url) {
        if (TextUtils.isEmpty(url)) {
            return STATE_NONE;
        }
        Integer state = pageStates.get(url);
        return state == null ? STATE_NONE : state;
    }
}
