package com.alrivik.feature.webwindow.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.feature.searchpage.data.searchengine.SearchEngineInfo;

/**
 * Opens a connection ahead of time to a search engine's host, so the first search skips the
 * connection set-up. source tells who asked (for the network stats).
 */
public final class SearchPreConnector {

    private SearchPreConnector() {
    }

    /** Pre-connects to the host of engine's search address; nothing happens without one. */
    public static void connect(SearchEngineInfo engine, int source) {
        if (engine == null) {
            return;
        }
        String url = engine.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        PlaybackBufferStats.preConnect(("http".equals(scheme) ? "http://" : "https://") + host, source);
    }
}
