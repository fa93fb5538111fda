/*
 * Sends a signed POST of a JSON card body and reports the outcome through one callback. doRequest
 * builds the signed URL, runs the request through the base task's string helper and turns the HTTP
 * answer into an UpdateCardResponse, after which the base task calls onSuccess or onFailure. Each
 * of these paths hands the callback a response that carries a request id, the task's own one when
 * the answer has none.
 */
package com.bririlin.qc.eleme

import app.bridge4.RequestIdGenerator
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.TaskError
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
 * POSTs the card request [requestBody] of [scenario] to [host] + [path] (signed on the path) and hands the
 * answer, failures included (success false), to [callback].
 */
class UpdateCardTask(
    private val host: String,
    private val path: String,
    private val requestBody: String,
    private val scenario: String,
    private val callback: (UpdateCardResponse) -> Unit,
) : QcBaseHttpTask<UpdateCardResponse>() {

    /**
     * Made once per task, so the req_id that is sent and the id on every response given to the
     * callback are the same value.
     */
    private val requestId = RequestIdGenerator.next().toString()

    override suspend fun doRequest(): Result<UpdateCardResponse?> = runCatching {
        val params = mutableMapOf("scenario" to scenario, "req_id" to requestId)
        CommonParams.addSignParams(params)
        val requestUrl = QcRequestHelper.request(host + path, "POST", path, params, requestBody)
        _requestStringResponse(true, "net_eleme_update_card", requestUrl, requestBody, {
            netClient.getClient().prepareRequest {
                url(requestUrl)
                contentType(ContentType.Application.Json)
                setBody(TextContent(requestBody, ContentType.Application.Json))
                method = HttpMethod.Post
            }.execute()
        }) { response, text, _ ->
            when {
                // A missing body or a non-200 status becomes a failed response (success stays
                // false) instead of an exception. For example, a 500 keeps 500 as its code and the
                // raw text as its message.
                text == null -> UpdateCardResponse(code = -111, msg = "response body is null")
                response.status.value != 200 -> UpdateCardResponse(code = response.status.value, msg = text)
                else -> JsonCodec.json().decodeFromString(UpdateCardResponse.serializer(), text).apply {
                    // Only a server code of 0 counts as success. A body without a code decodes
                    // with code null, so success is false.
                    success = code == 0
                }
            }.apply { if (requestId == null) requestId = this@UpdateCardTask.requestId }
        }
    }

    override fun onSuccess(data: UpdateCardResponse?) {
        // A null result still reaches the callback, as a failed response with its own code.
        callback(data ?: UpdateCardResponse(code = -222, msg = "result is null", requestId = requestId))
    }

    override fun onFailure(error: TaskError) {
        // Failures the base task reports reach the callback with that error's code and message.
        callback(UpdateCardResponse(code = error.code, msg = error.msg, requestId = requestId))
    }
}
