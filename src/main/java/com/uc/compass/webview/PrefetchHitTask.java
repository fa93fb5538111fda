package com.uc.compass.webview;

import com.uc.compass.base.Log;
import com.uc.compass.preheat.DataPrefetch;
import com.uc.webview.export.WebResourceResponse;

/**
 * Posted while the devtools protocol is on, when a data request was answered from a prefetched
 * resource: writes the prefetched url and the headers the page received.
 */
class PrefetchHitTask implements Runnable {
    private static final String TAG = "CompassWebViewClientWrapper";

    private final WebResourceResponse response;
    private final DataPrefetch.PrefetchItem item;

    PrefetchHitTask(WebResourceResponse response, DataPrefetch.PrefetchItem item) {
        this.response = response;
        this.item = item;
    }

    @Override
    public void run() {
        Log.i(TAG, "prefetch hit, prefetchUrl:" + item.url + ", headers=" + response.getResponseHeaders());
    }
}
