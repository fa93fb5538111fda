/*
 * Client for the warm-up web view: when a page finishes loading, it logs a WarmUpEnd stat with
 * result "0" and marks warm-up done on the manager that owns the handler.
 */
package com.alrivik.feature.webwindow;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;

import java.util.HashMap;

class WarmUpWebViewClient extends WebViewClient {
    final WebViewWarmUpManager.WarmUpHandler warmUpManagerHolder;

    WarmUpWebViewClient(WebViewWarmUpManager.WarmUpHandler warmUpManagerHolder) {
        this.warmUpManagerHolder = warmUpManagerHolder;
    }

    @Override // com.uc.webview.export.WebViewClient
    public void onPageFinished(WebView webView, String str) {
        HashMap<String, String> map = StatAgent.buildParams("result", "0");
        StatAgent.onEvent(Priority.IMPORTANT, "core", "WarmUpEnd", map);
        // Called on every page finish, each time with true.
        WebViewWarmUpManager.setWarmUpDone(this.warmUpManagerHolder.this$0, true);
    }

    @Override // com.uc.webview.export.WebViewClient
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // Returns true for any non-null web view and false only for null.
        return webView != null;
    }
}
