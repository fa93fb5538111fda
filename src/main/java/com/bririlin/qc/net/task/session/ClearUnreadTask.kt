/*
 * Encodes ClearUnreadParams as the JSON body, puts its bizId in the query, adds the signing
 * parameters and signs a POST on the path. The text answer becomes a ClearUnreadResponse. An empty
 * body, a non-200 status, a missing result or a task failure each become a response with success
 * false, so onResult gets a ClearUnreadResponse in every branch shown.
 */
package com.bririlin.qc.net.task.session

import app.request.ClearUnreadParams
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.session.model.ClearUnreadResponse
import com.bririlin.qc.utils.QcRequestHelper
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import mi.JsonCodec

/**
 * Tells the server a session has been read (POST [appKey] + [path], signed on the path, biz_id in
 * the query and [params] as the body). The answer, with success set when its code is 0, or a
 * failure as a response with success false, goes to [onResult].
 */
class ClearUnreadTask(
    private val appKey: String,
    private val path: String,
    private val params: ClearUnreadParams,
    private val onResult: (ClearUnreadResponse) -> Unit,
) : QcBaseHttpTask<ClearUnreadResponse>() {

    override suspend fun doRequest(): Result<ClearUnreadResponse?> = runCatching {
        val body = JsonCodec.json().encodeToString(ClearUnreadParams.serializer(), params)
        // Only biz_id goes in the query here; the rest of params travels in the body.
        // addSignParams adds to this map before signing.
        val query = mutableMapOf("biz_id" to params.bizId)
        CommonParams.addSignParams(query)
        val requestUrl = QcRequestHelper.request(appKey + path, "POST", path, query, body)
        _requestStringResponse(true, "net_clear_unread", requestUrl, body, {
            netClient.getClient().prepareRequest {
                url(requestUrl)
                contentType(ContentType.Application.Json)
                setBody(TextContent(body, ContentType.Application.Json))
                method = HttpMethod.Post
            }.execute()
        }) { response, text, _ ->
            when {
                // The null text is tested first, so a non-200 status with no body reports -111. A
                // non-200 with text, e.g. 403 "denied", gives code 403 and msg "denied".
                text == null -> ClearUnreadResponse(success = false, code = -111, msg = "response body is null")
                response.status.value != 200 -> ClearUnreadResponse(success = false, code = response.status.value, msg = text)
                else -> JsonCodec.json().decodeFromString(ClearUnreadResponse.serializer(), text).apply {
                    // A 200 answer whose own code is not 0 still decodes, but with success false.
                    success = code == 0
                }
            }
        }
    }

    override fun onSuccess(data: ClearUnreadResponse?) {
        // A -222 code stands for a request that finished without a result.
        onResult(data ?: ClearUnreadResponse(success = false, code = -222, msg = "result is null"))
    }

    override fun onFailure(error: TaskError) {
        // The failure's code and message are carried over unchanged.
        onResult(ClearUnreadResponse(success = false, code = error.code, msg = error.msg))
    }
}
