/*
 * Signals the caller's callback with a null response instead of data; if the callback itself is
 * null, nothing is sent.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

private suspend fun addFileToAssetNullCallback(
    callBack: ValueCallback2<Response<JsonElement>?>?
) {
    callBack?.onReceiveValue(null)
}
