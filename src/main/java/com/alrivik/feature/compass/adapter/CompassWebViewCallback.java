package com.alrivik.feature.compass.adapter;

import android.content.Context;

import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.ConfigViewAction;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.Map;

class CompassWebViewCallback extends WebViewCallback {
    /** The custom page this callback serves, or null for a compass web view of its own. */
    final CompassCustomPageFactory.DefaultCustomPage owner;

    CompassWebViewCallback(CompassCustomPageFactory.DefaultCustomPage defaultCustomPage, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        owner = defaultCustomPage;
    }

    /**
     * The callback of a compass web view ({@link CompassWebView}): its scripts go into the given
     * wrapper. The view helper, biz params, context and app flag take no part in the clients or
     * the injection, which depend on the page url alone.
     */
    CompassWebViewCallback(WebViewWrapper webViewWrapper, ConfigViewAction webViewHelper, Map bizParams, Context context, boolean isApp) {
        this(null, webViewWrapper);
    }

    @Override
    public UCClient createUcClient() {
        return new UCClient();
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener webViewPageListener) {
        // Ignores the page listener and always uses CompassWebViewClient2.
        return new CompassWebViewClient2();
    }

    @Override
    public void onPageFinished(String url) {
        JsInjector injector = new JsInjector();
        // Injects JS after every finished page, using the owner page's wrapper and a null first
        // argument.
        injector.inject(null, owner != null ? CompassCustomPageFactory.DefaultCustomPage.getWebWrapper(owner) : webViewWrapper, url);
    }
}
