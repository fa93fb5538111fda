package com.alrivik.feature.study.result.webbg;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.uc.webview.export.WebView;

/**
 * The web view a camera result page is (pre-)rendered in. Its JS events are dispatched under the
 * web view's callback id.
 */
public class PreRenderWebView {

    /** Told of the result page's load errors and web view events. */
    public interface WebBgListener {
        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        void onWebViewEvent(WebView webView, int event, Object extra);
    }

    private final WebViewWrapper webView;

    public PreRenderWebView(WebViewWrapper webView) {
        this.webView = webView;
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    public int getDispatcherId() {
        return webView.getJsCallBackId();
    }
}
