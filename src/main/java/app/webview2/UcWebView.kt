/*
 * Adapts the UC SDK WebView to WebViewController, with the same one-to-one forwarding and the same
 * FlagSetter flag mapping as the platform adapter. The client setters take the UC SDK's own
 * WebChromeClient and WebViewClient types, so platform clients cannot be passed here.
 */
package app.webview2

import android.view.View
import android.webkit.ValueCallback
import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebSettings
import com.uc.webview.export.WebView
import com.uc.webview.export.WebViewClient

class UcWebView(private val webView: WebView) : WebViewController {
    /**
     * Each call wraps the same WebSettings object of this view in a new FlagSetter.
     */
    fun getSettings3(): FlagSetter {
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

    /**
     * The callback is android.webkit's ValueCallback, passed as it is to the UC view.
     */
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        webView.evaluateJavascript(script, callback)
    }

    override fun getCurrentIndex(): Int {
        // Gives 0 when the view returns no back-forward list.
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

    /**
     * The method names do not match the flags: setLoading sets wide viewport, setVisible sets
     * zoom-control display, setEnabled sets built-in zoom, setMuted sets DOM storage, setExpanded
     * sets zoom support, setChecked sets JavaScript, setSelected sets file access and setLocked
     * sets overview mode.
     */
    private class UcWebSettings(private val settings: WebSettings) : FlagSetter {
        override fun setLoading(use: Boolean) {
            settings.useWideViewPort = use
        }

        override fun setVisible(display: Boolean) {
            settings.displayZoomControls = display
        }

        override fun setEnabled(enabled: Boolean) {
            settings.builtInZoomControls = enabled
        }

        override fun setMuted(enabled: Boolean) {
            settings.domStorageEnabled = enabled
        }

        override fun setExpanded(enabled: Boolean) {
            settings.setSupportZoom(enabled)
        }

        override fun setChecked(enabled: Boolean) {
            settings.javaScriptEnabled = enabled
        }

        override fun setSelected(enabled: Boolean) {
            settings.allowFileAccess = enabled
        }

        override fun setLocked(overview: Boolean) {
            settings.loadWithOverviewMode = overview
        }
    }
}
