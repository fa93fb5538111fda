/*
 * Supplies the web view clients for the Office document tab: plain UC and Chrome clients, plus a
 * view client that reacts to page load errors and intercepts resource requests. A main-frame load
 * error sets the owning OfficeTabPage's empty view flag and shows its Lottie empty view.
 * Intercepted requests are offered to the local resource handler first and then to the cache
 * interceptor.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView
import com.uc.webview.export.WebViewClient
import com.uc.webview.export.extension.UCClient
import com.alrivik.feature.webwindow.webview.WebViewCallback
import com.alrivik.feature.webwindow.webview.WebViewPageListener
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import app.bandwidth2.LocalResourceHandler
import webcache.BrivanixCacheInterceptor

/**
 * Office文档 webView配置
 */
class OfficeWebViewClientFactory(
    private val officeTabPage: OfficeTabPage,
    webViewWrapper: WebViewWrapper
) : WebViewCallback(webViewWrapper) {

    /**
     * The UC and Chrome clients are returned with no overrides, so only the view client below adds
     * behavior.
     */
    override fun createUCClient(): UCClient {
        return UCClient()
    }

    override fun createChromeClient(): WebChromeClient {
        return WebChromeClient()
    }

    override fun createViewClient(webViewPageListener: WebViewPageListener): WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // Only a failed main page request switches to the empty view;
                // sub-resource failures are ignored. The flag is set before the view is shown.
                if (!request.isForMainFrame) return
                officeTabPage.showEmptyView = true
                officeTabPage.showLottieEmptyView()
            }

            /**
             * 资源拦截，先交给本地处理，未命中再走缓存拦截
             */
            override fun shouldInterceptRequest(
                webview: WebView,
                webResourceRequest: WebResourceRequest
            ): WebResourceResponse? {
                // The local handler wins whenever it returns a response; only a null from it
                // reaches the cache interceptor, whose result, null included, is returned
                // unchanged.
                return LocalResourceHandler.handle(webResourceRequest)
                    ?: BrivanixCacheInterceptor.interceptRequest(webResourceRequest)
            }
        }
    }
}
