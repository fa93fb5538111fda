/*
 * Builds a ResourceScopeRequestBody from the current directory and the included and excluded file
 * ids of a session, then signs and POSTs it with biz_id in the query. The decoded
 * ResourceScopeResponse is reduced to a flag and a session id. onResult gets (true, sessionId)
 * only when the server code is 0, and (false, null) on every other outcome, including a task
 * failure.
 */
package com.bririlin.qc.net.task.session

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
 * Scopes a session to a set of cloud files (POST [appKey] + [path], signed on the path, biz_id in
 * the query and a [ResourceScopeRequestBody] as the body). [onResult] hears whether the server
 * answered with code 0, and the session id it answered with (null on failure).
 */
class ResourceScopeTask(
    private val appKey: String,
    private val path: String,
    private val bizId: String,
    private val includeFids: List<String>?,
    private val excludeFids: List<String>?,
    private val sessionId: String?,
    private val currentDirFid: String?,
    private val onResult: (Boolean, String?) -> Unit,
) : QcBaseHttpTask<ResourceScopeResponse>() {

    override suspend fun doRequest(): Result<ResourceScopeResponse?> = runCatching {
        // The constructor arguments go in a different order than the task's own: currentDirFid
        // first, then the include and exclude lists, then sessionId.
        val params = ResourceScopeRequestBody(currentDirFid, includeFids, excludeFids, sessionId)
        val body = JsonCodec.json().encodeToString(ResourceScopeRequestBody.serializer(), params)
        val query = mutableMapOf("biz_id" to bizId)
        CommonParams.addSignParams(query)
        val requestUrl = QcRequestHelper.request(appKey + path, "POST", path, query, body)
        _requestStringResponse(true, "net_session_resource_scope", requestUrl, body, {
            netClient.getClient().prepareRequest {
                url(requestUrl)
                contentType(ContentType.Application.Json)
                setBody(TextContent(body, ContentType.Application.Json))
                method = HttpMethod.Post
            }.execute()
        }) { response, text, _ ->
            when {
                // Unlike the other session tasks, these built responses carry no success flag;
                // onSuccess judges by code alone. A non-200 status therefore fails because its
                // code (e.g. 404) is not 0.
                text == null -> ResourceScopeResponse(code = -111, msg = "response body is null")
                response.status.value != 200 -> ResourceScopeResponse(code = response.status.value, msg = text)
                else -> JsonCodec.json().decodeFromString(ResourceScopeResponse.serializer(), text)
            }
        }
    }

    override fun onSuccess(data: ResourceScopeResponse?) {
        // A null data makes data?.code null, which is not 0, so a missing result also counts as
        // failure.
        val success = data?.code == 0
        onResult(success, if (success) data?.data?.sessionId else null)
    }

    override fun onFailure(error: TaskError) {
        // The error's code and message are dropped; the caller only learns that the scoping
        // failed.
        onResult(false, null)
    }
}
