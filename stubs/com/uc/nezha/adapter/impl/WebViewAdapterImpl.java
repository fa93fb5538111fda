/*
 * Stand-in for the web engine adapter (com.uc.nezha.adapter.impl), which no public registry
 * serves: it wraps one engine web view ({@link BrowserWebViewEx}) and hands the page calls to it.
 */
package com.uc.nezha.adapter.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebViewClient;

public class WebViewAdapterImpl {
    private final Context mContext;
    private BrowserWebViewEx mWebView;

    /** attrs and forceSystemCore choose among engines; this build has the one web view. */
    public WebViewAdapterImpl(Context context, AttributeSet attrs, boolean forceSystemCore) {
        mContext = context;
    }

    /** The engine is loaded: the web view is made now. */
    public void onWebCoreLoadSuccess() {
        if (mWebView == null) {
            mWebView = new BrowserWebViewEx(mContext);
        }
    }

    private BrowserWebViewEx webView() {
        onWebCoreLoadSuccess();
        return mWebView;
    }

    public View getWebView() {
        return webView();
    }

    public WebSettings getSettings() {
        return webView().getSettings();
    }

    public void setWebViewClient(WebViewClient client) {
        webView().setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView().setWebChromeClient(client);
    }

    public void loadUrl(String url) {
        webView().loadUrl(url);
    }
}
