/*
 * Handles the value returned for a clicked history query: it puts a normalized URL, tagged by
 * appendSearchFrom, into the window params' tabId, then starts a resource prefetch with those
 * params.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchpage.main.SearchPageHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.util.UrlUtil;
import com.ucweb.common.util.network.URLUtil;

import prefetch.PrefetchLogger;
import app.rallelia.ResourcePrefetcher;

public final class QueryValueCallback implements ValueCallback {
    public final String query;
    public final WebWindowParams webWindow;

    public QueryValueCallback(String query, WebWindowParams webWindow) {
        this.query = query;
        this.webWindow = webWindow;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Any value that is not a String fails this cast with ClassCastException.
        String searchQuery = (String) value;
        String text = query;
        WebWindowParams webWindowParams = webWindow;
        // without a received value, only text that is itself a url is used
        if (value == null) {
            // With a null value and text that is not a URL, tabId stays as it was, and the
            // prefetch below still runs.
            if (UrlUtil.getInputType(text) == URLUtil.InputType.URL) {
                webWindowParams.tabId = SearchPageHelper.appendSearchFrom(URLUtil.normalizeUrl(text), 2);
            }
        } else {
            // A received value takes precedence over the original text and is tagged with 5
            // instead of 2.
            webWindowParams.tabId = SearchPageHelper.appendSearchFrom(URLUtil.normalizeUrl(searchQuery), 5);
        }
        PrefetchLogger.log("点击了历史，query text = " + text);
        ResourcePrefetcher.prefetch(webWindowParams);
    }
}
