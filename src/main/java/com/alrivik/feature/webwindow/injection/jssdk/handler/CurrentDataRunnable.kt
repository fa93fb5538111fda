/*
 * Runnable that answers a page's request for the current novel account data. It converts the
 * account object to JSON text and back into a JSONObject, then reports OK, with an empty object
 * when there is no account data.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.uc.base.jssdk.JSApiResult
import jsapi.JsApiCallback
import app.json.JsonUtils
import com.uc.application.novel.service.NovelAccountBussiness
import org.json.JSONObject

class CurrentDataRunnable(
    private val handler: JSApiNovelHandler,
    private val callback: JsApiCallback
) : Runnable {
    override fun run() {
        val json = NovelAccountBussiness.getInstance().getAccountData()?.let { JSONObject(JsonUtils.stringify(it)) }
        callback.onResult(
            JSApiResult(
                JSApiResult.JsResultStatus.OK,
                json ?: JSONObject()
            )
        )
    }
}
