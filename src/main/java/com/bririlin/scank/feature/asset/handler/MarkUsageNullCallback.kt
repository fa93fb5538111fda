/*
 * Passes a null response to the caller's callback, and does nothing when no callback is given.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

private suspend fun markUsageNullCallback(
    callBack: ValueCallback2<Response<JsonElement>?>?
) {
    callBack?.onReceiveValue(null)
}
