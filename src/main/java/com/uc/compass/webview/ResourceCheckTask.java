package com.uc.compass.webview;

import com.uc.compass.base.Log;
import com.uc.webview.export.WebResourceResponse;

/**
 * Posted after each lookup of a request in the offline (pars) resources: writes whether the
 * request of the page was served from them and how long the lookup took.
 */
class ResourceCheckTask implements Runnable {
    private static final String TAG = "CompassWebViewClientWrapper";

    private final boolean isMainFrame;
    private final String pageUrl;
    private final boolean hit;
    private final long cost;
    private final WebResourceResponse response;

    ResourceCheckTask(boolean isMainFrame, String pageUrl, boolean hit, long cost, WebResourceResponse response) {
        this.isMainFrame = isMainFrame;
        this.pageUrl = pageUrl;
        this.hit = hit;
        this.cost = cost;
        this.response = response;
    }

    @Override
    public void run() {
        Log.i(TAG, "checkResource pars " + (hit ? "hit" : "miss") + ", main=" + isMainFrame
                + ", cost=" + cost + "ms, page=" + pageUrl
                + (response != null ? ", mime=" + response.getMimeType() : ""));
    }
}
