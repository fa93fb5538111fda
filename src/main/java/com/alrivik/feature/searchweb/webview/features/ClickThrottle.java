package com.alrivik.feature.searchweb.webview.features;

import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.injection.JsInjector;

import webview.WebWindowView;

/**
 * The page feature of a search web view (WebClientListener.getPageFeature): it owns the view's
 * script injector, which the client tells about each url that starts loading, and runs the
 * scripts in each page that finishes loading.
 */
public class ClickThrottle {

    private final WebWindowView container;
    private final JsInjector jsInjector = new JsInjector();

    public ClickThrottle(WebWindowView container) {
        this.container = container;
    }

    public JsInjector getJsInjector() {
        return jsInjector;
    }

    /** Runs the injector's scripts in the finished page of the container's web view. */
    public void onPageFinished(WebView view, String url) {
        jsInjector.inject(null, container.getWebView(), url);
    }
}
