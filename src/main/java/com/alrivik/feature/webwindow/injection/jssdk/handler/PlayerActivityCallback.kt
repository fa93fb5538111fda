package com.alrivik.feature.webwindow.injection.jssdk.handler

import jsapi.JsApiCallback
import com.uc.base.jssdk.JSApiResult
import functional.Callback2
import org.json.JSONObject

class PlayerActivityCallback(
    val callback: JsApiCallback?,
) : Callback2<JSONObject, Unit> {
    override operator fun invoke(value: JSONObject) {
        callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, value))
    }
}
