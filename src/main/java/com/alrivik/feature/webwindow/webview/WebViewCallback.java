package com.alrivik.feature.webwindow.webview;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;

/**
 * What a feature plugs into its {@link WebViewWrapper}: the clients the web view is set up with
 * (each may be left null, the engine's default then applies), the scripts to inject when a page
 * starts, and hooks for page events. Subclasses override what they need; several methods are
 * other names for the same client.
 */
public abstract class WebViewCallback {

    protected final WebViewWrapper webViewWrapper;

    public WebViewCallback(WebViewWrapper webViewWrapper) {
        this.webViewWrapper = webViewWrapper;
    }

    public WebViewWrapper getWebView() {
        return webViewWrapper;
    }

    public UCClient createUCClient() {
        return createUcClient();
    }

    public UCClient createUcClient() {
        return getUcClient();
    }

    public UCClient getUcClient() {
        return null;
    }

    public WebChromeClient createWebChromeClient() {
        return createChromeClient();
    }

    public WebChromeClient createChromeClient() {
        return getChromeClient();
    }

    public WebChromeClient getChromeClient() {
        return null;
    }

    public WebViewClient createWebViewClient(WebViewPageListener pageListener) {
        WebViewClient client = createViewClient(pageListener);
        return client != null ? client : createResourceClient(pageListener);
    }

    public WebViewClient createViewClient(WebViewPageListener pageListener) {
        return null;
    }

    public WebViewClient createResourceClient(WebViewPageListener pageListener) {
        return null;
    }

    /** Called when a page starts loading; a subclass injects its scripts for that url. */
    public void injectScripts(String url) {
        injectJs(url);
    }

    /** The same hook under the name some subclasses use. */
    public void injectJs(String url) {
    }

    /** Sends an event name to the page's script side. */
    public void dispatchEvent(String event) {
        if (webViewWrapper != null && event != null) {
            webViewWrapper.sendEvent(event, null);
        }
    }

    /** Runs script in the wrapped page. */
    public void executeScript(String script) {
        if (webViewWrapper != null && script != null) {
            webViewWrapper.evaluateJavascript(script, null);
        }
    }

    public void onPageStarted(String url) {
    }

    public void onPageFinished(String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onUrlChanged(String url) {
    }
}
