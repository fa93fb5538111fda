/*
 * Turns a boolean answer into the page's retCode field: true becomes "1" and false becomes "2".
 * The field is written into the given data object, which is returned with OK. If writing the field
 * fails, the same object goes back with UNKNOWN_ERROR.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import android.webkit.ValueCallback
import com.uc.base.jssdk.JSApiResult
import jsapi.JsApiCallback
import org.json.JSONException
import org.json.JSONObject

class RetCodeValueCallback(
    private val handler: JSApiNovelHandler,
    private val dataObj: JSONObject,
    private val callback: JsApiCallback
) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean) {
        try {
            val retCodeStr = if (value) "1" else "2"
            dataObj.put("retCode", retCodeStr)
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, dataObj))
        } catch (e: JSONException) {
            callback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    dataObj
                )
            )
        }
    }
}
