/*
 * Creates the chat's web view through one lazily built CompassSession per factory. createWebView
 * trims the default plugin set according to the config and stores the keyboard listener. It then
 * asks the session for a wrapper and opens the URL. Setup can start from two places: the lifecycle
 * callback onWebViewInitFinished, or straight after open if the browser web view already exists.
 * initDone's compareAndSet lets only the first of these run initWebView and onCoreReady. Because
 * initDone is never reset, a second createWebView call on the same factory skips that setup.
 */
package com.alrivik.feature.aichat

import android.content.Context
import android.graphics.Color
import app.bridge2.WebViewConfig
import app.bridge2.WebViewFactory
import app.function.Function1
import com.uc.compass.export.view.ICompassWebView
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.ISoftKeyboardListener
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin
import com.alrivik.feature.webwindow.webview.WebViewImpl
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.main.NezhaPlugins
import compass.host.CompassSession
import logging.Logger2
import java.util.concurrent.atomic.AtomicBoolean

class CompassWebViewFactory : WebViewFactory {

    /**
     * This is overwritten on every createWebView call. initWebView reads it when setup runs, so
     * the listener attached is the latest one passed.
     */
    private var softKeyboardListener: ISoftKeyboardListener? = null

    /**
     * The session is built on first access with prerendering enabled, and createWebView enables
     * prerendering again before each use.
     */
    private val compassHolder: Lazy<CompassSession> = lazy {
        CompassSession().also {
            it.setCanPrerender(true)
        }
    }

    private val initDone = AtomicBoolean(false)

    private fun getCompassHolder() = compassHolder.value

    override fun createWebView(
        context: Context,
        type: Int,
        config: WebViewConfig,
        url: String,
        onCoreReady: Function1<in WebView, Unit>,
        listener: ISoftKeyboardListener?
    ): ICompassWebView {
        val plugins = NezhaPlugins.createDefaultPlugins()
        // Plugins are only removed here, and only when the config turns a feature off. Otherwise
        // the default set is used unchanged.
        if (!config.enableThemeChange) {
            plugins.getPlugins().remove(QKThemePlugin::class.java)
        }
        if (!config.enableFastScroll) {
            plugins.getPlugins().remove(com.uc.nezha.plugin.fastscroll.FastScrollPlugin::class.java)
        }
        softKeyboardListener = listener
        getCompassHolder().setCanPrerender(true)
        getCompassHolder().setNezhaPlugin(plugins)
        val wrapper = getCompassHolder().getOrCreateWebView(context, url, true, type, object : WebViewWrapper.WebViewLifecycleListener {
            override fun onWebViewCreated(webView: WebViewImpl) {
                TraceLogger2.log("ChatCompass", "onWebViewCreated")
            }

            override fun onWebViewInitFinished(webView: WebViewWrapper) {
                TraceLogger2.log("ChatCompass", "onWebViewInitFinished")
                if (initDone.compareAndSet(false, true)) {
                    initWebView(webView, config)
                    onCoreReady(webView.browserWebView)
                }
            }
        })
        // A wrapper that is not a CompassWebView fails the check and skips the immediate-init
        // path. It is still returned, and the final !! throws only if the session returned null.
        val compassWebView = wrapper as? CompassWebView
        Logger2.check(compassWebView != null)
        getCompassHolder().open(context, url, true, type)
        // This covers a web view that is already prepared, where the init callback may not fire.
        // The shared initDone flag keeps the setup from running twice.
        if (compassWebView != null && compassWebView.getWebViewWrapper().browserWebView != null) {
            val webViewWrapper = compassWebView.getWebViewWrapper()
            if (webViewWrapper != null && initDone.compareAndSet(false, true)) {
                TraceLogger2.log("ChatCompass", "WebView has prepare , do init now ")
                initWebView(webViewWrapper, config)
                onCoreReady(webViewWrapper.browserWebView)
            }
        }
        return wrapper!!
    }

    private fun initWebView(wrapper: WebViewWrapper?, config: WebViewConfig) {
        TraceLogger2.log("ChatCompass", "do init WebView")
        wrapper?.getWebViewSetting()?.setOptionEnabled(false)
        wrapper?.setVerticalScrollBarEnabled(false)
        wrapper?.setHorizontalScrollBarEnabled(false)
        // Whatever lies behind the view shows through.
        wrapper?.setBackgroundColor(Color.TRANSPARENT)
        wrapper?.setCoreViewBackgroundColor(Color.TRANSPARENT)
        // Night mode and night mask are only forced off when theme change is disabled. When it is
        // enabled, the web view's defaults stay in place.
        if (!config.enableThemeChange) {
            wrapper?.setEnableNightMode(false)
            wrapper?.setEnableNightMask(false)
        }
        // The listener is attached only when one was given and the wrapper exposes the extension.
        // In any other case this step is skipped.
        softKeyboardListener?.let {
            wrapper?.getUCExtentsion()?.let { extension ->
                extension.setSoftKeyboardListener(it)
            }
        }
    }
}
