package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.uc.base.jssdk.JSApiResult
import jsapi.JsApiCallback
import novelaccount.NovelAccountStore
import org.json.JSONObject

class CurrentDataRunnable(
    private val handler: JSApiNovelHandler,
    private val callback: JsApiCallback
) : Runnable {
    override fun run() {
        val json = NovelAccountStore.getInstance().getAccountData()
        callback.onResult(
            JSApiResult(
                JSApiResult.JsResultStatus.OK,
                json ?: JSONObject()
            )
        )
    }
}
