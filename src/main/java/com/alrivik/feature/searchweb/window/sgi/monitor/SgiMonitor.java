package com.alrivik.feature.searchweb.window.sgi.monitor;

import com.alrivik.feature.searchweb.window.sgi.SgiLogger;

/**
 * Monitor of the search result (SGI) pages: notes in the SGI log when a hidden pre-rendered page
 * starts loading, by its web view id and the query's hid.
 */
public final class SgiMonitor {

    private SgiMonitor() {
    }

    /** A pre-rendered page was created for the query and is about to load. */
    public static void onPreRenderPage(int webViewId, String hid) {
        SgiLogger.log("preRender page webViewId:" + webViewId + " hid:" + hid, false);
    }
}
