/*
 * Lets a page attach business fields to web tracing. trace.addBizFields with bizType "custom"
 * sends the arguments and callback id on the message bus and replies OK, while any other bizType
 * gets INVALID_PARAM. Null args or other method names get no reply. Auth always passes, and no
 * main thread is required.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.uc.base.jssdk.JSApiResult
import com.ucweb.common.util.msg.MessageDef
import jsapi.JsApiCallback
import jsapi.JsApiHandler
import messaging.MessageBus
import org.json.JSONObject

class TraceJsApiHandler : JsApiHandler {

    override fun execute(
        method: String?,
        args: JSONObject?,
        callbackId: Int,
        url: String?,
        callback: JsApiCallback?
    ): String {
        if (method == "trace.addBizFields" && args != null) {
            val argStr = args.toString()
            val type = args.optString("bizType")
            // A missing bizType reads as an empty string and is rejected like any other unknown
            // type.
            if (type != "custom") {
                val result = JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM,"unknown biz type: $type")
                callback?.onResult(result)
            } else {
                MessageBus.getInstance().send(MessageDef.MSG_WEB_ADD_BIZ_FIELD, callbackId, 0, args)
                callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            }

        }
        return ""
    }

    override fun checkAuth(method: String?, apiName: String?, url: String?): Boolean {
        return true
    }

    override fun shouldInvokeInMainThread(method: String?): Boolean {
        return false
    }
}
