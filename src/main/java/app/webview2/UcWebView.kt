package app.webview2

import android.view.View
import android.webkit.ValueCallback
import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebSettings
import com.uc.webview.export.WebView
import com.uc.webview.export.WebViewClient

/**
 * The same WebViewApi adapter, built over the UC WebView classes. Its client types come from that
 * library, not from android.webkit.
 */
class UcWebView(private val webView: WebView) : WebViewApi {
    fun getSettings3(): WebSettingsApi {
        // Each call wraps webView.settings in a new adapter, and its setters write straight
        // through to the WebView.
        return UcWebSettings(webView.settings)
    }

    fun setChromeClient(client: WebChromeClient) {
        webView.webChromeClient = client
    }

    fun setViewClient(client: WebViewClient) {
        webView.webViewClient = client
    }

    override fun destroy() {
        webView.destroy()
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // The callback type is android.webkit.ValueCallback, shared with SystemWebView through
        // WebViewApi.
        webView.evaluateJavascript(script, callback)
    }

    override fun getCurrentIndex(): Int {
        // Reports 0 when no back-forward list is returned.
        return webView.copyBackForwardList()?.currentIndex ?: 0
    }

    override fun getView(): View {
        return webView
    }

    override fun goBack() {
        webView.goBack()
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun onPause() {
        webView.onPause()
    }

    override fun onResume() {
        webView.onResume()
    }

    override fun pauseTimers() {
        webView.pauseTimers()
    }

    override fun reload() {
        webView.reload()
    }

    override fun resumeTimers() {
        webView.resumeTimers()
    }

    override fun setBackgroundColor(color: Int) {
        webView.setBackgroundColor(color)
    }

    override fun stopLoading() {
        webView.stopLoading()
    }

    private class UcWebSettings(private val settings: WebSettings) : WebSettingsApi {
        override fun setUseWideViewPort(use: Boolean) {
            settings.useWideViewPort = use
        }

        override fun setDisplayZoomControls(display: Boolean) {
            settings.displayZoomControls = display
        }

        override fun setBuiltInZoomControls(enabled: Boolean) {
            settings.builtInZoomControls = enabled
        }

        override fun setDomStorageEnabled(enabled: Boolean) {
            settings.domStorageEnabled = enabled
        }

        override fun setSupportZoom(enabled: Boolean) {
            settings.setSupportZoom(enabled)
        }

        override fun setJavaScriptEnabled(enabled: Boolean) {
            settings.javaScriptEnabled = enabled
        }

        override fun setAllowFileAccess(enabled: Boolean) {
            settings.allowFileAccess = enabled
        }

        override fun setLoadWithOverviewMode(overview: Boolean) {
            settings.loadWithOverviewMode = overview
        }
    }
}
