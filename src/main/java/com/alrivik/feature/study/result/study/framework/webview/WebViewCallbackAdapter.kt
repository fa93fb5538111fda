/*
 * A lifecycle listener passed in the prerender creation bundle whose two callbacks have empty
 * bodies, so creation events are accepted and ignored.
 */
package com.alrivik.feature.study.result.study.framework.webview

import com.alrivik.feature.webwindow.webview.WebViewImpl
import com.alrivik.feature.webwindow.webview.WebViewWrapper

/**
 * 用于预加载场景下的webview创建方法回调
 */
class WebViewCallbackAdapter : WebViewWrapper.WebViewLifecycleListener {
    override fun onWebViewImplReady(webView: WebViewImpl) {
    }

    override fun onWebViewInitFinished(webView: WebViewWrapper) {
    }
}
