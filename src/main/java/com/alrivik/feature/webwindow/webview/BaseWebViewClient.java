/*
 * Each of the three overrides first runs the engine's own WebViewClient handling, then passes the
 * url (and, for errors, the code and description) to the listener given at construction;
 * DefaultWebViewClient and BackupStatHelper inherit this unchanged.
 */
package com.alrivik.feature.webwindow.webview;

import android.graphics.Bitmap;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/** A web view client that reports the page start, finish and errors to a {@link WebViewPageListener}. */
public class BaseWebViewClient extends WebViewClient {

    /**
     * May be null; each callback checks it, so a client built without a listener runs only the
     * engine defaults.
     */
    protected final WebViewPageListener pageListener;

    public BaseWebViewClient(WebViewPageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The super call comes first, so the engine has handled the event before the listener
        // hears of it.
        super.onPageStarted(view, url, favicon);
        if (pageListener != null) {
            pageListener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageListener != null) {
            pageListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (pageListener != null) {
            pageListener.onReceivedError(errorCode, description, failingUrl);
        }
    }
}
