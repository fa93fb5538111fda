package com.alrivik.chat.web

import com.uc.compass.export.view.ICompassWebView
import org.json.JSONObject

/**
 * The web control of one chat page: hands the native events of [MessageBridge] to the page's
 * script as a compass event carrying the data as its detail.
 */
class WelleVex2WidgetManager(private val webView: ICompassWebView) : MessageBridge.EventSender {

    override fun sendEvent(event: String, data: JSONObject) {
        webView.evaluateJavascript(
            "window.compass && compass.dispatchEvent(new CustomEvent(" +
                JSONObject.quote(event) + ",{detail:" + data + "}));"
        )
    }
}
