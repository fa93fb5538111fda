/*
 * Page-loading callbacks for one TargetWebView. It logs load errors and applies the fixed device
 * metrics on the first page start of a target that was opened as a window. When the render process
 * goes away, it reports the view's group id to CdpTaskTracker. The remaining callbacks only defer
 * to the base client.
 */
package com.uc.compass.agent;

import android.graphics.Bitmap;

import com.uc.compass.base.Log;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;

class TargetWebView$2 extends WebViewClient {
    final TargetWebView webView;

    TargetWebView$2(TargetWebView targetWebView) {
        this.webView = targetWebView;
    }

    @Override // com.uc.webview.export.WebViewClient
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        Log.e("TargetWebView", "onReceivedError: " + i + ", " + str + ", url=" + str2);
        super.onReceivedError(webView, i, str, str2);
    }

    @Override // com.uc.webview.export.WebViewClient
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        // Window targets skip the metrics call in the constructor, so it runs here once; setting
        // the flag keeps later navigations in the same view from sending it again.
        if (this.webView.openedAsWindow && !this.webView.metricsApplied) {
            this.webView.applyDeviceMetricsOverride(null);
            this.webView.metricsApplied = true;
        }
    }

    @Override // com.uc.webview.export.WebViewClient
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
    }

    @Override // com.uc.webview.export.WebViewClient
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        Log.e("TargetWebView", "onRenderProcessGone: targetId=" + this.webView.targetId + ", groupId=" + this.webView.groupId + ", didCrash=" + renderProcessGoneDetail.didCrash() + ", rendererPriorityAtExit=" + renderProcessGoneDetail.rendererPriorityAtExit());
        // The crash is reported per group id, not per target id, so the tracker treats it as a
        // failure of the whole group.
        CdpTaskTracker.getInstance().onTargetCrashed(this.webView.groupId);
        // Returning true marks the render-process loss as handled by this client instead of
        // leaving it to the base implementation.
        return true;
    }

    @Override // com.uc.webview.export.WebViewClient
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }
}
