/*
 * Bridges the page's AIChat.sendMsg call to the host's AI chat service. The handler reads the
 * query, request id, tool scene and metadata from the JSON arguments and passes them as one
 * SendInputData to the send handler. It then returns the send result to the page as JSON text
 * through the callback. Any other method name gets no callback and an empty return string.
 * Permission checks defer to the shared JS SDK bridge, and the handler asks to run on the main
 * thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.alibaba.fastjson.JSON
import com.bririlin.skbase.module.SendInputData
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkBridge
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.aichat.AIChatSendHandler
import host.HostServicesRegistry
import jsapi.JsApiCallback
import jsapi.JsApiHandler
import org.json.JSONObject

class AIChatJsApiHandler : JsApiHandler {

    override fun execute(
        method: String?,
        args: JSONObject?,
        callbackId: Int,
        url: String?,
        callback: JsApiCallback?
    ): String {
        if (method == "AIChat.sendMsg") {
            // Without a callback nothing could be reported, so the call ends with no result at
            // all.
            if (args == null || callback == null) {
                ULog.e(TAG, "args or callback is null")
                return ""
            }
            try {
                ULog.i(TAG, "sendMsg args: $args")
                val query = args.optString("query")
                val chatReqId = args.optString("chat_req_id")
                val aiToolScene = args.optString("ai_tool_scene", "ai_writer_outline") ?: "ai_writer_outline"
                val metaData = args.optString("meta_data")
                if (!query.isNullOrEmpty()) {
                    // The registered chat service is cast to AIChatSendHandler. If it is another
                    // type, the cast throws and the catch below reports UNKNOWN_ERROR with the
                    // exception message.
                    val sendResult = (HostServicesRegistry.getInstance().getAIChatService() as AIChatSendHandler).send(
                        SendInputData(query, aiToolScene, metaData, chatReqId)
                    )
                    callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, JSON.toJSONString(sendResult)))
                } else {
                    callback.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "query is null"))
                }
            } catch (e: Exception) {
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.message))
            }
        }
        return ""
    }

    override fun checkAuth(method: String?, apiName: String?, url: String?): Boolean {
        return JsSdkBridge.getInstance().checkAuth(method, apiName, url)
    }

    override fun shouldInvokeInMainThread(method: String?): Boolean {
        return true
    }

    companion object {
        private const val TAG = "JSApiAIChatHandler"
    }
}
