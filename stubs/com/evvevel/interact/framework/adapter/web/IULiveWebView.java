// Stand-in for the live interaction SDK (framework.adapter.web): the web view a live room shows its
// interaction page in (the app supplies it) and the callback the room hears the page through.
package com.evvevel.interact.framework.adapter.web;

import android.webkit.ValueCallback;

public interface IULiveWebView {

    void loadUrl(String url);

    void evaluateJavascript(String js);

    void evaluateJavascript(String js, ValueCallback<String> result);

    boolean isDestroyed();

    void destroy();

    void setCallback(CallBack callback);

    interface CallBack {
        /** Returns true when the room handled the page's JS command. */
        boolean onJsCommand(String source, String command, String[] args);

        void onPageStarted(IULiveWebView webView, String url);

        void onPageFinished(IULiveWebView webView, String url);

        void onPageError(IULiveWebView webView, String failingUrl, int errorCode, String description);
    }
}
