/*
 * Fetches this device's global watermark with a signed GET and hands the result to one callback.
 * doRequest signs an empty parameter map, builds the URL with no body and maps the HTTP answer to
 * a WatermarkResponse, after which the base task calls onSuccess or onFailure. A missing body, a
 * non-200 status and a task failure each become a response with success false and the error code
 * as text.
 */
package com.bririlin.qc.gwatermark

import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.utils.QcRequestHelper
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import mi.JsonCodec

/**
 * GETs the global watermark of this device from [serverUrl] + [path] (signed on the path) and
 * hands the answer, or null when the request failed, to [callback].
 */
class GlobalWatermarkTask(
    private val serverUrl: String,
    private val path: String,
    private val callback: Function1<WatermarkResponse?, Unit>,
) : QcBaseHttpTask<WatermarkResponse>() {

    override suspend fun doRequest(): Result<WatermarkResponse?> = runCatching {
        val params = mutableMapOf<String, String>()
        CommonParams.addSignParams(params)
        val requestUrl = QcRequestHelper.request(serverUrl + path, "GET", path, params, null)
        _requestStringResponse(true, "net_global_watermark", requestUrl, null, {
            netClient.getClient().prepareRequest {
                url(requestUrl)
                method = HttpMethod.Get
            }.execute()
        }) { response, text, _ ->
            when {
                text == null -> WatermarkResponse(success = false, errorCode = "-111", errorMsg = "response body is null")
                response.status.value != 200 -> WatermarkResponse(success = false, errorCode = "${response.status.value}", errorMsg = text)
                else -> JsonCodec.json().decodeFromString(WatermarkResponse.serializer(), text).apply {
                    // When the server leaves out success, its error code decides: null or empty
                    // means success, so an errorCode of "5" gives false.
                    if (success == null) success = errorCode.isNullOrEmpty()
                }
            }
        }
    }

    override fun onSuccess(data: WatermarkResponse?) {
        // The data is passed on unchanged, null included.
        callback.invoke(data)
    }

    override fun onFailure(error: TaskError) {
        callback.invoke(WatermarkResponse(success = false, errorCode = "${error.code}", errorMsg = error.msg))
    }
}
