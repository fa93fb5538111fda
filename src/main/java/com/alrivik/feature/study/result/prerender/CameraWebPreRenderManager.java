package com.alrivik.feature.study.result.prerender;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.UUID;

/**
 * Keeps the web view that a camera result page is pre-rendered in: a web view bound with its url
 * becomes the pre-render (under a fresh id) until a result takes it, uses it or it is released.
 */
public class CameraWebPreRenderManager {

    private static final CameraWebPreRenderManager sInstance = new CameraWebPreRenderManager();

    private WebViewWrapper mWebView;
    private String mPreRenderId;

    public static CameraWebPreRenderManager getInstance() {
        return sInstance;
    }

    /** The web view now loads url as the pre-render; it replaces any earlier one. */
    public synchronized void bindWebView(WebViewWrapper webView, String url) {
        mWebView = webView;
        mPreRenderId = UUID.randomUUID().toString();
    }

    /** The id of the current pre-render; null when there is none. */
    public synchronized String getPreRenderId() {
        return mPreRenderId;
    }

    /** Hands the pre-rendered web view to a result, once: later calls get null until a new bind. */
    public synchronized Object takePreRenderWeb() {
        WebViewWrapper webView = mWebView;
        mWebView = null;
        return webView;
    }

    /** The result page has shown the pre-render: it is spent. */
    public synchronized void onPreRenderUsed() {
        release();
    }

    public synchronized void release() {
        mWebView = null;
        mPreRenderId = null;
    }
}
