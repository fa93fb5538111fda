/*
 * Adapts the platform android.webkit.WebView to WebViewController by forwarding each call straight
 * to the wrapped view. The client setters and the settings accessor sit outside that interface, so
 * callers need this concrete type to reach them. Settings are exposed through FlagSetter, whose
 * method names differ from the WebSettings flags they actually set.
 */
package app.webview2

import android.annotation.SuppressLint
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class SystemWebView(private val webView: WebView) : WebViewController {
    
    /**
     * Returns a new wrapper on each call, and every wrapper writes the same WebSettings of this
     * view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun getSettings2(): FlagSetter {
        return SystemWebSettings(webView.settings)
    }
    
    fun setChromeClient(client: WebChromeClient) {
        webView.webChromeClient = client
    }
    
    fun setViewClient(client: WebViewClient) {
        webView.webViewClient = client
    }

    /**
     * The wrapped view must not be used after this.
     */
    override fun destroy() {
        webView.destroy()
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        webView.evaluateJavascript(script, callback)
    }

    override fun getCurrentIndex(): Int {
        // Falls back to 0 when no back-forward list is returned.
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

    /**
     * On the platform WebView, pausing and resuming timers affects every WebView in the process,
     * not just this one.
     */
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
     * Maps each FlagSetter method to one flag: setLoading to wide viewport, setVisible to
     * zoom-control display, setEnabled to built-in zoom, setMuted to DOM storage, setExpanded to
     * zoom support, setChecked to JavaScript, setSelected to file access and setLocked to overview
     * mode.
     */
    private class SystemWebSettings(private val settings: WebSettings) : FlagSetter {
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
        
        @SuppressLint("SetJavaScriptEnabled")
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
