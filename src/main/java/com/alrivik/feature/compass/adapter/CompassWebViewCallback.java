package com.alrivik.feature.compass.adapter;

import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

class CompassWebViewCallback extends WebViewCallback {
    final CompassCustomPageFactory.DefaultCustomPage owner;

    CompassWebViewCallback(CompassCustomPageFactory.DefaultCustomPage defaultCustomPage, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        owner = defaultCustomPage;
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
        injector.inject(null, CompassCustomPageFactory.DefaultCustomPage.getWebWrapper(owner), url);
    }
}
