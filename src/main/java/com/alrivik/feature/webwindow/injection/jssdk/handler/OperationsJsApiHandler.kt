/*
 * Exposes task tips to the page. existTask asks the tips dispatcher whether a task exists and
 * leaves the reply to ExistTaskCallback. showTask asks the dispatcher to show one and reports OK
 * or an invalid state error. Both accept only one fixed type value, and a request without data,
 * without a callback or with another type gets no reply. Auth always passes and both run on the
 * main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.uc.base.jssdk.JSApiResult
import jsapi.JsApiCallback
import jsapi.JsApiHandler
import org.json.JSONObject
import app.solravik.TipsDispatcher

class OperationsJsApiHandler : JsApiHandler {

    override fun checkAuth(s: String?, s1: String?, s2: String?): Boolean {
        return true
    }

    override fun execute(
        method: String?,
        data: JSONObject?,
        callbackId: Int,
        url: String?,
        callback: JsApiCallback?
    ): String {
        if (method == "operations.existTask") {
            if (data == null || callback == null || data.opt("type") != "taobao_nu") {
                return ""
            }

            // Replying is left to ExistTaskCallback, which gets this object to fill; this method
            // itself only reports when exists throws.
            val existResult = JSONObject()
            try {
                TipsDispatcher.INSTANCE.exists(ExistTaskCallback(existResult, callback))
            } catch (e: Exception) {
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.message))
            }
        } else if (method == "operations.showTask") {
            if (data == null || callback == null || data.opt("type") != "taobao_nu") {
                return ""
            }

            val showTaskRet = TipsDispatcher.INSTANCE.show("1")
            if (showTaskRet) {
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            } else {
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        "invalid state"
                    )
                )
            }
        }

        return ""
    }

    override fun shouldInvokeInMainThread(method: String?): Boolean {
        return true
    }
}
