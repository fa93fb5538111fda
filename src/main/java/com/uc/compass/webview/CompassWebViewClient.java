package com.uc.compass.webview;

import android.graphics.Bitmap;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

/**
 * A web view client that hears every event and changes nothing: the page loads as it would
 * without a client. Override the events you need.
 */
public class CompassWebViewClient implements ICompassWebView.IClient {
    @Override
    public void onPageStarted(ICompassWebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(ICompassWebView view, String url) {
    }

    @Override
    public void onReceivedError(ICompassWebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void doUpdateVisitedHistory(ICompassWebView view, String url, boolean isReload) {
    }

    @Override
    public void onProgressChanged(ICompassWebView view, int progress) {
    }

    @Override
    public void onReceivedTitle(ICompassWebView view, String title) {
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onWebViewLoading(ICompassWebView view, String url) {
    }

    /** Lets the web view load the URL itself. */
    @Override
    public boolean onUrlLoading(ICompassWebView view, WebResourceRequest request) {
        return false;
    }

    /** Lets the web view load the request itself. */
    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public void checkResourceResult(WebResourceRequest request, WebResourceResponse response) {
    }

    @Override
    public void didOverscroll(int deltaX, int deltaY) {
    }

    /** No embedded views. */
    @Override
    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        return null;
    }

    /** The engine's own error page. */
    @Override
    public String populateErrorPage(WebView view, String url, int errorCode, String description) {
        return null;
    }

    @Override
    public void onWebViewEvent(ICompassWebView view, int eventCode, Object data) {
    }
}
