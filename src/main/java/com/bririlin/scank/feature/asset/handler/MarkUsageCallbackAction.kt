/*
 * Broadcasts a global asset usage state change event with an empty parameter map, then forwards
 * the response to the callback; the event is sent even when the callback is null.
 */
package com.bririlin.scank.feature.asset.handler

import analytics.DeepLinkEventProxy
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

private suspend fun markUsageCallbackAction(
    callBack: ValueCallback2<Response<JsonElement>>?,
    data: Response<JsonElement>
) {
    val eventType = "UCEVT_Global_AssetUsageStateChange"
    DeepLinkEventProxy.sendEventWithParams(eventType, mapOf<String,Any>())
    callBack?.onReceiveValue(data)
}
