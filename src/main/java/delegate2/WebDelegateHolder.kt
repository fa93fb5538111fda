/*
 * Holds the shared web delegate; the default object throws NotImplementedError from each of its
 * five methods, getters included, so any use before initialisation fails instead of returning
 * null.
 */
package delegate2

import android.webkit.ValueCallback
import jsbridge.JsCallback

object WebDelegateHolder {
    /**
     * DelegateInitializer.init replaces this; as a public var it can also be reassigned directly,
     * which skips that method's once-only guard.
     */
    var webDelegate: WebDelegate =
        object : WebDelegate {
            override fun getWebView(): WebViewWrapper? {
                throw  NotImplementedError("init web delegate first.")
            }

            override fun loadUrl(
                url: String,
                headers: String?
            ) {
                throw  NotImplementedError("init web delegate first.")
            }

            override fun addJsCallback(
                jsCallback: JsCallback
            ) {
                throw  NotImplementedError("init web delegate first.")
            }

            override fun removeJsCallback(
                jsCallback: JsCallback
            ) {
                throw  NotImplementedError("init web delegate first.")
            }

            override fun requestIntArray(
                requestId: Int,
                callback: ValueCallback<IntArray>
            ) {
                throw  NotImplementedError("init web delegate first.")
            }
        }
}
