package com.alrivik.feature.study.result.prerender;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.study.result.webbg.PreRenderWebView;
import com.alrivik.feature.webwindow.webview.WebViewParams;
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
    private String mUrl;

    public static CameraWebPreRenderManager getInstance() {
        return sInstance;
    }

    /** The web view now loads url as the pre-render; it replaces any earlier one. */
    public synchronized void bindWebView(WebViewWrapper webView, String url) {
        mWebView = webView;
        mUrl = url;
        mPreRenderId = UUID.randomUUID().toString();
    }

    /** The url of the current pre-render; null when there is none. */
    public synchronized String getUrl() {
        return mUrl;
    }

    /**
     * Starts pre-rendering the result page at url in a new web view, unless a pre-render is held
     * already and force is off. The tree names no default result page url, so a call without one
     * pre-renders nothing; a result page then binds its own web view (bindWebView).
     */
    public synchronized void preRender(Context context, boolean force, String url) {
        if (TextUtils.isEmpty(url) || (mWebView != null && !force)) {
            return;
        }
        WebViewParams params = new WebViewParams();
        params.setContext(context);
        params.setPreload(true);
        WebViewWrapper webView = new WebViewWrapper(params);
        bindWebView(webView, url);
        webView.loadUrl(url);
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

    /**
     * The web view a result page is shown in: the pre-rendered one if one is held (it is taken),
     * else a new one for the page to load into.
     */
    public synchronized PreRenderWebView obtainPreRenderWebView() {
        WebViewWrapper webView = mWebView;
        mWebView = null;
        if (webView == null) {
            webView = new WebViewWrapper(new WebViewParams());
        }
        return new PreRenderWebView(webView);
    }

    /** The result page has shown the pre-render: it is spent. */
    public synchronized void onPreRenderUsed() {
        release();
    }

    /**
     * Runs script (a PayloadBuilder script) in the pre-rendered web view, if one is held, so the
     * page sees the data before it is shown. The flag is not read here.
     */
    public synchronized void sendEvent(String script, boolean flag) {
        if (mWebView != null && !TextUtils.isEmpty(script)) {
            mWebView.evaluateJavascript(script, null);
        }
    }

    public synchronized void release() {
        mWebView = null;
        mPreRenderId = null;
        mUrl = null;
    }
}
