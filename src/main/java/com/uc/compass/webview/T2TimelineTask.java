package com.uc.compass.webview;

import com.uc.compass.base.Log;
import com.uc.compass.export.view.ICompassWebView;

/**
 * Posted while the devtools protocol is on, when the page reports its T2 (first screen) timeline:
 * writes the timeline detail together with the view it came from.
 */
class T2TimelineTask implements Runnable {
    private static final String TAG = "CompassWebViewClientWrapper";

    private final String detail;
    private final ICompassWebView view;

    T2TimelineTask(String detail, ICompassWebView view) {
        this.detail = detail;
        this.view = view;
    }

    @Override
    public void run() {
        Log.i(TAG, "t2 timeline, view=" + System.identityHashCode(view) + ", detail=" + detail);
    }
}
