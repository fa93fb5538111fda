package com.uc.compass.page;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

/** A page client that takes every event and does nothing with it; override the events you need. */
public abstract class CompassPageClient implements ICompassPage.IPageClient {
    @Override
    public void onWebViewCreated(ICompassWebView webView) {
    }

    @Override
    public void didOverscroll(ICompassPage page, int overscrollX, int overscrollY) {
    }

    /** Lets the page load the request itself. */
    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request) {
        return null;
    }
}
