/*
 * Implements WebViewCallback for an UpdateResultNode, reading and updating its resultPage field
 * directly.
 */
package app.ocr.process;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import webcallback.WebViewCallback;

// 把 WebView 的 JS 回调 id 交给所属节点的结果页
public final class WebViewCallbackAdapter implements WebViewCallback {
    public final UpdateResultNode owner;

    public WebViewCallbackAdapter(UpdateResultNode owner) {
        this.owner = owner;
    }

    @Override
    public final void onWebViewReady(WebViewWrapper webViewWrapper) {
        // A null wrapper is ignored, so the page keeps its previous WebView id.
        if (webViewWrapper != null) {
            owner.resultPage.setWebViewId(webViewWrapper.getJsCallBackId());
        }
    }
}
