/*
 * Hands an already-built response to the caller's callback; when the callback is null, nothing
 * happens.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

/**
 * 回调给调用方
 */
private suspend fun addFileToAssetCallbackAction(
    callBack: ValueCallback2<Response<JsonElement>>?,
    data: Response<JsonElement>
) {
    callBack?.onReceiveValue(data)
}
