/*
 * Connects the member web view to its wrapper's callback hooks, which ask this callback for a UC
 * client, a page client and a script injection step. The page client comes from the owning
 * NewNovelMemberWebView, so page load events land on that view. Injection and night mode both work
 * on the wrapper held by that same view.
 */
package com.alrivik.feature.novel.member;

import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import com.uc.webview.export.WebViewClient;

import webview.ui.NightModeUtils;

public class MemberWebViewCallback extends WebViewCallback {

    final NewNovelMemberWebView webView;

    MemberWebViewCallback(NewNovelMemberWebView nWebView, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        this.webView = nWebView;
    }

    @Override
    public UCClient createUCClient() {
        return new MemberUCClient();
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener pageListener) {
        // Built with webView.new so the client belongs to the owning view and its page events
        // switch that view's loading, error and content states.
        return webView.new MemberWebViewClient(null);
    }

    @Override
    public void injectScripts(String currentUrl) {
        JsInjector jsInjector = new JsInjector();
        jsInjector.inject(null, NewNovelMemberWebView.getWebViewWrapper(webView), currentUrl);
        NightModeUtils.applyNightMode(NewNovelMemberWebView.getWebViewWrapper(webView), currentUrl);
    }
}
