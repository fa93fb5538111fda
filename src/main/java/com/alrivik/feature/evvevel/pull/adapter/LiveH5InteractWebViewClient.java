/*
 * Connects a LiveH5InteractWebView to the UC web engine by building the engine's two client
 * objects and a script injector around it. The UCClient offers each JS command to the view's
 * callback first and falls back to the wrapper's JsApiManager; it also feeds engine events into a
 * WebLoadStat, but only once the view has a page URL. The WebViewClient runs the default handling
 * for page start, finish and error, then forwards each to the same callback, passing the interact
 * view rather than the raw engine view. URL loads and resource requests are first offered to the
 * "ext:" handler and LocalResourceHandler, and fall back to the default behaviour when those
 * decline.
 */
package com.alrivik.feature.evvevel.pull.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import exturl.ExtUrlHandler;

import webstat.WebLoadStat;

import livecommon.UrlFormatter;

import app.bandwidth2.LocalResourceHandler;

class LiveH5InteractWebViewClient extends WebViewCallback {
    /**
     * The interact view whose callback, page URL and wrapper every client method below reads
     * through LiveH5InteractWebView's static accessors.
     */
    final LiveH5InteractWebView webView;

    LiveH5InteractWebViewClient(LiveH5InteractWebView webView, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        this.webView = webView;
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient() {
            // Each call to createUCClient builds a new client, so each one keeps its own load
            // statistics.
            private final WebLoadStat loadStat = new WebLoadStat("evvevel_web_interact_load_stat");
            @Override
            public String onJsCommand(String source, String jsCommand, String[] args) {
                // When the view's callback returns true for a command, the result is an empty
                // string and the JsApiManager never sees that command.
                if (LiveH5InteractWebView.getCallback(webView) != null
                        && LiveH5InteractWebView.getCallback(webView).onJsCommand(source, jsCommand, args)) {
                    return "";
                }
                return LiveH5InteractWebView.getWebViewWrapper(webView).getJsApiManager().handleJsCommand(source, jsCommand, args);
            }

            @Override
            public String populateErrorPage(WebView uiwebview, String s, int i, String s1) {
                // Returns an empty string for every error-page request, whatever the arguments.
                return "";
            }

            @Override
            public void onWebViewEvent(WebView webview, int event, Object obj) {
                // All events are dropped while the view has no page URL, so the statistics only
                // cover loads of a known page.
                if (TextUtils.isEmpty(LiveH5InteractWebView.getPageUrl(webView))) {
                    return;
                }
                // For event 14 only, the formatted page URL is stored on the statistics object
                // before the event is passed on.
                if (event == 14) {
                    loadStat.setUrl(UrlFormatter.format(LiveH5InteractWebView.getPageUrl(webView)));
                }
                loadStat.onEvent(event, obj);
            }
        };
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener listener) {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView webStart, String url, Bitmap favicon) {
                super.onPageStarted(webStart, url, favicon);
                // The callback is optional; with none set, only the default super handling runs.
                if (LiveH5InteractWebView.getCallback(webView) != null) {
                    LiveH5InteractWebView.getCallback(webView).onPageStarted(webView, url);
                }
            }

            @Override
            public void onPageFinished(WebView webFinish, String s1) {
                super.onPageFinished(webFinish, s1);
                if (LiveH5InteractWebView.getCallback(webView) != null) {
                    LiveH5InteractWebView.getCallback(webView).onPageFinished(webView, s1);
                }
            }

            @Override
            public void onReceivedError(WebView webError, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webError, errorCode, description, failingUrl);
                if (LiveH5InteractWebView.getCallback(webView) != null) {
                    // The error is forwarded with the arguments reordered: failing URL, then error
                    // code, then description.
                    LiveH5InteractWebView.getCallback(webView).onPageError(webView, failingUrl, errorCode, description);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webOverride, String url) {
                // 处理ext:xxx
                if (url.startsWith("ext:") && ExtUrlHandler.handle(webOverride, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webOverride, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webResource, WebResourceRequest request) {
                // A non-null response from LocalResourceHandler serves the request locally; null
                // leaves it to the default handling.
                WebResourceResponse response = LocalResourceHandler.intercept(request);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(webResource, request);
            }
        };
    }

    @Override
    public void executeScript(String script) {
        // A fresh injector is created for each script, and the script is injected into the view's
        // wrapper.
        JsInjector injector = new JsInjector();
        injector.inject(null, LiveH5InteractWebView.getWebViewWrapper(webView), script);
    }
}
