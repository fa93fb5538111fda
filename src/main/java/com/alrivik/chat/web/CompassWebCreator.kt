/*
 * Builds a web view through the session's window factory, then wraps it in a
 * WelleVex2WidgetManager and a MessageBridge tied to windowId and the config's trace. The lateinit
 * fields stay unset until createWebView runs, so reading them earlier throws. Each call replaces
 * all three with objects for the newest web view.
 */
package com.alrivik.chat.web

import android.content.Context
import com.uc.compass.export.view.ICompassWebView
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.ISoftKeyboardListener
import app.bridge2.SessionHolder
import app.bridge2.WebViewConfig
import app.bridge2.WebViewFactory

class CompassWebCreator(private val windowId: Int) {
    private lateinit var webControl: WelleVex2WidgetManager
    lateinit var compassWrapper:WebViewFactory
    lateinit var messageBridger: MessageBridge

    //创建webview，并创建对应的webControl和messageBridger
    fun createWebView(context: Context, config: WebViewConfig,
        url:String,
        onCoreReady: (WebView) -> Unit,
        iSoftKeyboardListener: ISoftKeyboardListener?): ICompassWebView {
        compassWrapper = SessionHolder.session.getWindowFactory();
        val compassWebView = compassWrapper.createWebView(context,
            windowId,
            config,
            url,
            onCoreReady,
            iSoftKeyboardListener)
        webControl = WelleVex2WidgetManager(compassWebView)
        messageBridger = MessageBridge(windowId, config.trace, webControl)
        return compassWebView
    }
}
