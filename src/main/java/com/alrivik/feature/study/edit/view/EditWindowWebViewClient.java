/*
 * Handles page events for the edit window's web view. It answers resource requests from local or
 * cached sources when it can, and tells the window when the main page has loaded or failed. It
 * also records each load outcome through WebViewReportHelper.
 */
package com.alrivik.feature.study.edit.view;

import android.graphics.Bitmap;

import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import app.bandwidth2.LocalResourceHandler;
import webcache.BrivanixCacheInterceptor;
import webreport.WebViewReportHelper;

public class EditWindowWebViewClient extends WebViewClient {

    final EditWindowWebClients webClients;

    EditWindowWebViewClient(EditWindowWebClients webClients) {
        this.webClients = webClients;
    }

    /**
     * Local resources take priority over the cache. A request goes to BrivanixCacheInterceptor
     * only when LocalResourceHandler returns null, and to the default web view handling only when
     * both return null.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse res = LocalResourceHandler.handleRequest(request);
        if (res != null) {
            return res;
        }
        if (res == null) {
            WebResourceResponse response = BrivanixCacheInterceptor.interceptRequest(request);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);

        // The window is told first, so it reacts to the loaded page before the timing and the
        // success result are recorded.
        CyleRioWindow.handlePageFinished(webClients.editWindow);

        WebViewReportHelper.timeRecord = WebViewReportHelper.recordWebViewTimeGap(WebViewReportHelper.timeRecord, "sWebLoadFinishTime");
        WebViewReportHelper.writeWebViewLoadResult(true, 0, "");
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // Failures of sub-resources inside the page are ignored. A null request counts as a
        // main-frame failure, so the error view is still shown.
        if (webResourceRequest != null && !webResourceRequest.isForMainFrame()) {
            return;
        }
        CyleRioWindow.setLoadError(webClients.editWindow, true);
        CyleRioWindow.showLoadErrorViewFor(webClients.editWindow);
        // Without an error object, the failure is recorded with code 0 and an empty description,
        // the same values a success uses.
        if (webResourceError != null) {
            WebViewReportHelper.writeWebViewLoadResult(false, webResourceError.getErrorCode(), webResourceError.getDescription());
        } else {
            WebViewReportHelper.writeWebViewLoadResult(false, 0, "");
        }
    }
}
