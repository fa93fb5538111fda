/*
 * Exchanges an auth code over one signed POST and always answers through onResult with a
 * SendOauthResponse. doRequest encodes the body, signs it with the common sign params and sends it
 * under the trace key "net_send_oauth". The answer is judged in the response block: a missing
 * body, a non-200 status or a decoded code other than 0 yields success false. onSuccess and
 * onFailure both turn what they get into such a response, so the caller never sees a raw error.
 */
package com.bririlin.qc.oauth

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
 * Exchanges an outer auth code (POST [host] + [path], signed on the path, [request] as the body).
 * The answer, with success set when its code is 0, or a failure as a response with success false,
 * goes to [onResult].
 */
internal class SendOauthTask(
    private val host: String,
    private val path: String,
    private val request: BackupActionIconClickListener,
    private val onResult: (SendOauthResponse) -> Unit,
) : QcBaseHttpTask<SendOauthResponse>() {

    override suspend fun doRequest(): Result<SendOauthResponse?> = runCatching {
        // The one encoded string is both signed and sent, so the signature covers exactly the
        // bytes posted.
        val body = JsonCodec.json().encodeToString(BackupActionIconClickListener.serializer(), request)
        val query = mutableMapOf<String, String>()
        CommonParams.addSignParams(query)
        // The path is passed apart from the full URL because the signature is made over the path
        // alone.
        val requestUrl = QcRequestHelper.request(host + path, "POST", path, query, body)
        _requestStringResponse(true, "net_send_oauth", requestUrl, body, {
            netClient.getClient().prepareRequest {
                url(requestUrl)
                contentType(ContentType.Application.Json)
                setBody(TextContent(body, ContentType.Application.Json))
                method = HttpMethod.Post
            }.execute()
        }) { response, text, _ ->
            when {
                // A missing body is checked before the status, so a non-200 with no body reports
                // -111, not the status.
                text == null -> SendOauthResponse(success = false, code = -111, msg = "response body is null")
                response.status.value != 200 -> SendOauthResponse(success = false, code = response.status.value, msg = text)
                else -> JsonCodec.json().decodeFromString(SendOauthResponse.serializer(), text).apply {
                    // A 200 whose JSON carries code 1 still comes back with success false; a body
                    // that fails to decode throws and ends runCatching as a failure.
                    success = code == 0
                }
            }
        }
    }

    override fun onSuccess(data: SendOauthResponse?) {
        onResult(data ?: SendOauthResponse(success = false, code = -222, msg = "result is null"))
    }

    override fun onFailure(error: TaskError) {
        onResult(SendOauthResponse(success = false, code = error.code, msg = error.msg))
    }
}
