/*
 * Seeds per-app state into web views as JavaScript. A session turns each state entry into a
 * script, registers it with the JsInjector shared by all sessions of this StateInjector, and
 * stores the state in EventBusHolder and PayloadBuilder. inject then delivers the scripts either
 * by direct evaluation or through the injector.
 */
package webview.inject

import appstate.EventBusHolder
import appstate.PayloadBuilder
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.webwindow.injection.JsInjector
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import org.json.JSONObject

class StateInjector {

    private val injector = JsInjector()

    fun clearState(processId: String) {
        EventBusHolder.getInstance().remove(processId)
    }

    fun newSession(multiAppState: Map<String, JSONObject>): Session2 {
        return Session2(injector, multiAppState)
    }

    class Session2(private val injector: JsInjector, multiAppState: Map<String, JSONObject>) {

        private val keys: ArrayList<String> = ArrayList()

        init {
            // An entry "a" -> {"x":1} becomes the string {"a":{"x":1}}, and PayloadBuilder.build
            // turns that string into the text kept in keys.
            for (entry in multiAppState.entries) {
                val jsonObject = JSONObject()
                jsonObject.put(entry.key, entry.value)
                val processId = PayloadBuilder.build(jsonObject.toString())
                keys.add(processId)
                injector.addScript(processId, false)
                EventBusHolder.getInstance().put(entry.key, entry.value)
                PayloadBuilder.save(entry.key, entry.value)
            }
        }

        fun injectWrapper(webViewWrapper: WebViewWrapper, url: String) {
            injector.inject(null, webViewWrapper, url)
        }

        fun inject(webView: CompassWebView, url: String) {
            // Prerendered views evaluate each stored string directly in insertion order and ignore
            // url. Other views go through the injector with the url.
            if (webView.isPrerender) {
                for (key in keys) {
                    webView.webViewWrapper.evaluateJavascript(key, null)
                }
            } else {
                injectWrapper(webView.webViewWrapper, url)
            }
        }

    }
}
