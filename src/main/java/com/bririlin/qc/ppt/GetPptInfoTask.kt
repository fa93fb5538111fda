/*
 * Posts a PPT parse request and turns every outcome into a GetPptResponse for the callback.
 * doRequest encodes the RequestInfo, signs it with biz_id and the common sign params, and hands
 * the URL and body to sendRequest. sendRequest fills a fresh TraceInfo, turns a failed post into
 * QcRetryException(-999) and passes the reply to parseResponse. onSuccess and onFailure forward
 * the outcome to the callback.
 */
package com.bririlin.qc.ppt

import codec.JsonCodec
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.truncate
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo

/**
 * Posts a PPT parse request to [host] + [url] and hands the parsed response to [callback]; a
 * failed request or a null result reaches the callback too, as an unsuccessful response, so the
 * caller waiting on it is always released.
 */
internal class GetPptInfoTask(
    private val host: String,
    private val url: String,
    private val fileId: String,
    private val request: RequestInfo,
    private val callback: (GetPptResponse) -> Unit
) : QcBaseHttpTask<GetPptResponse>() {

    override suspend fun doRequest(): Result<GetPptResponse?> = runCatching {
        val body = JsonCodec.json.encodeToString(RequestInfo.serializer(), request)
        val paramsMap = mutableMapOf<String, String>()
        // biz_id goes into the signed query as well as into the body.
        paramsMap["biz_id"] = request.bizId
        CommonParams.addSignParams(paramsMap)
        val reqUrl = QcRequestHelper.request("$host$url", "POST", url, paramsMap, body)
        sendRequest(reqUrl, body, TraceInfo())
    }

    private suspend fun sendRequest(reqUrl: String, body: String, traceInfo: TraceInfo): GetPptResponse {
        // A missing config or log level counts as not debuggable.
        val debuggable = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
        traceInfo.tags["req_url"] = reqUrl
        traceInfo.tags["file_id"] = fileId
        // retryCount comes from the base task and tells which attempt this trace belongs to.
        traceInfo.tags["retry_index"] = retryCount.toString()
        // Outside debug only the first 1024 characters of the body are traced.
        traceInfo.tags["req_body"] = if (debuggable) body else body.truncate(1024)
        val responseResult = runCatching {
            val client: HttpClient = netClient.getClient()
            client.post(reqUrl) {
                contentType(ContentType.Application.Json)
                setBody(TextContent(body, ContentType.Application.Json))
            }
        }
        val error = responseResult.exceptionOrNull()
        // Only the post itself can fail here; reading the body is guarded apart below.
        if (error != null) {
            traceInfo.success = false
            throw QcRetryException(-999, error.message)
        }
        val localResp = responseResult.getOrThrow()
        // A body that cannot be read becomes null, which parseResponse reports as -111.
        val textBody = runCatching { localResp.bodyAsText() }.getOrNull()
        traceInfo.success = localResp.status.value == 200
        checkStatus(localResp, body)
        return parseResponse(localResp, textBody)
    }

    private fun parseResponse(response: HttpResponse, responseBody: String?): GetPptResponse {
        if (responseBody == null) {
            return GetPptResponse(success = false, code = -111, msg = "response body is null")
        }
        if (response.status.value != 200) {
            // The message is the status description, not the body: a 404 gives msg "Not Found".
            return GetPptResponse(success = false, code = response.status.value, msg = response.status.description)
        }
        // Unlike the failure cases, success is left as the decoded JSON sets it; a decode error
        // makes doRequest a failure.
        return JsonCodec.json.decodeFromString(GetPptResponse.serializer(), responseBody)
    }

    override fun onFailure(error: TaskError) {
        callback(GetPptResponse(success = false, code = error.code, msg = error.msg))
    }

    override fun onSuccess(data: GetPptResponse?) {
        callback(data ?: GetPptResponse(success = false, code = -222, msg = "result is null"))
    }
}
