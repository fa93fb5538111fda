package com.alrivik.feature.webwindow.injection.jssdk.handler

import jsapi.JsApiCallback
import jsapi.JsApiExecutor
import com.uc.base.jssdk.JSApiResult
import auth.AuthChecker
import org.json.JSONObject

class ExperimentJsApiHandler : JsApiExecutor {
    override fun execute(
        action: String?,
        params: JSONObject?,
        pageId: Int,
        handlerId: String?,
        jsApiCallBack: JsApiCallback?
    ): String {
        if ("experiment.getChatBucketInfo" == action && params != null && jsApiCallBack != null) {
            try {
                val resultObj = JSONObject()
                resultObj.put("enable_chat", true)
                jsApiCallBack.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultObj.toString()))
            } catch (e: Exception) {
                jsApiCallBack.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.message))
            }
        }
        return ""
    }

    override fun checkAuth(action: String?, params: String?, pageUrl: String?): Boolean {
        return AuthChecker.getInstance().checkAuth(action, params, pageUrl)
    }

    override fun shouldInvokeInMainThread(action: String?): Boolean {
        return true
    }
}
