package com.bririlin.qc.share

import codec.JsonCodec
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.utils.QcRequestHelper
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType

/**
 * Asks the server for a share id of the messages in [payload]: posts the payload as JSON to
 * host + path, with biz_id and the sign parameters in the query. The response (or, on failure, a
 * response carrying the error's code and message) goes to [onResult].
 */
class GetShareIdTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val payload: ShareMeta,
    private val onResult: (GetShareIdResponse) -> Unit
) : QcBaseHttpTask<GetShareIdResponse>() {

    override suspend fun doRequest(): Result<GetShareIdResponse?> = runCatching {
        val body = JsonCodec.json.encodeToString(ShareMeta.serializer(), payload)
        val params = mutableMapOf("biz_id" to bizId)
        CommonParams.addSignParams(params)
        val reqUrl = QcRequestHelper.request(host + path, "POST", path, params, body)
        _requestStringResponse(
            true,
            "net_gen_share_id",
            reqUrl,
            body,
            {
                netClient.getClient().post(reqUrl) {
                    contentType(ContentType.Application.Json)
                    setBody(TextContent(body, ContentType.Application.Json))
                }
            },
            { response, respBody, _ ->
                // A non-200 status or an unreadable body is handed on as a failed response; a
                // malformed body throws and runCatching turns it into a failed Result.
                when {
                    response.status.value != 200 ->
                        GetShareIdResponse(false, response.status.value, response.status.description)
                    respBody == null -> GetShareIdResponse(false, -111, "response body is null")
                    else -> JsonCodec.json.decodeFromString(GetShareIdResponse.serializer(), respBody)
                }
            }
        )
    }

    override fun onSuccess(data: GetShareIdResponse?) {
        // A null result is reported as code -222 rather than dropped.
        onResult(data ?: GetShareIdResponse(false, -222, "result is null"))
    }

    override fun onFailure(error: TaskError) {
        onResult(GetShareIdResponse(false, error.code, error.msg))
    }
}
