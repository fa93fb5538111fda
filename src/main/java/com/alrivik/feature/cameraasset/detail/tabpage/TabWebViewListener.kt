/*
 * Tab web view lifecycle hook that does nothing on creation and gives the browser web view a fixed
 * opaque background color.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.alrivik.feature.webwindow.webview.WebViewImpl
import com.alrivik.feature.webwindow.webview.WebViewWrapper

class TabWebViewListener : WebViewWrapper.WebViewLifecycleListener {
    override fun onWebViewCreated(webView: WebViewImpl) {
    }

    override fun applyWebViewBackground(webView: WebViewWrapper) {
        webView.browserWebView.setBackgroundColor(0xFFF2F3F8.toInt())
    }
}
