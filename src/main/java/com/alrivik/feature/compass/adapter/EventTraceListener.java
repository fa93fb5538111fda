/*
 * Forwards web core events from a compass view to the startup promotion trace, together with the
 * view's UC extension. Page start and page finish events are ignored.
 */
package com.alrivik.feature.compass.adapter;

import android.graphics.Bitmap;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.CompassWebViewClientWrapper;
import com.alrivik.startup.trace.ActivePromotionTrace;

class EventTraceListener implements CompassWebViewClientWrapper.WebViewEventListener {

    public EventTraceListener() {
    }

    @Override
    public void onWebViewEvent(ICompassWebView compassWebView, int eventCode, Object node) {
        // Events that arrive before the view has a web view are dropped.
        if (compassWebView.getWebView() != null) {
            ActivePromotionTrace.onWebCoreEvent(eventCode, node, compassWebView.getWebView().getUCExtension());
        }
    }



    @Override
    public void onPageStarted(ICompassWebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(ICompassWebView view, String url) {
    }
}
