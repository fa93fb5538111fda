/*
 * Posts a JSON share-file request to a signed URL and turns the reply into a
 * MsgShareToFileResponse that is delivered through onResult. doRequest builds the query parameters
 * and the URL, then runs sendRequest either with only a cost log or inside a tracing span.
 * sendRequest records tags and a success flag on the TraceInfo while it posts. Transport errors
 * are rethrown as QcRetryException with code -999. onSuccess and onFailure map the outcomes,
 * including a null result or a non-zero code, into a single response passed to the callback.
 */
package com.bririlin.qc.net.task.msg

import codec.JsonCodec
import com.bririlin.kmp.base.utils.Clock
import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.qc.api.QcUserType
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.msg.model.MsgShareToFileResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import ids.RandomId
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import app.log.FallbackDelegatingLogger
import model.ShareFileRequest
import app.chat.model.ServiceHolder
import app.chat.model.UserIdentity
import app.qc.trace.TraceInfo

class GetMsgSharedFileTask(
    private val host: String,
    private val path: String,
    private val userInfo: UserIdentity,
    private val bizId: String,
    private val request: ShareFileRequest,
    private val onResult: ValueCallback<MsgShareToFileResponse>
) : QcBaseHttpTask<MsgShareToFileResponse>() {

    /**
     * runCatching turns any exception thrown here into a failed Result instead of letting it
     * propagate. That includes the QcRetryException from sendRequest and JSON decode errors.
     */
    override suspend fun doRequest(): Result<MsgShareToFileResponse> = runCatching {
        val body = JsonCodec.json.encodeToString(ShareFileRequest.serializer(), request)
        val url = "$host$path"
        val paramsMap = mutableMapOf<String, String>()

        paramsMap["biz_id"] = bizId
        // Sign parameters are added only for USER identities. Other user types send biz_id alone.
        if (userInfo.getUserType() == QcUserType.USER) {
            CommonParams.addSignParams(paramsMap)
        }
        // The same encoded body string goes both to QcRequestHelper and to the POST, so encoding
        // it once keeps the two identical.
        val reqUrl = QcRequestHelper.request(url, "POST", path, paramsMap, body)
        val profileCallback = ServiceHolder.getService().configOrNull?.callback
        val profileTimeOut = 5.minutesToMillis()
        if (profileCallback == null) {
            // Without a tracing service only the request cost is logged.
            val startTime = Clock.get().currentTimeMillis()
            // The result is the last expression of this branch, so it becomes the value wrapped by
            // runCatching.
            val result = sendRequest(reqUrl, body, TraceInfo())
            val cost = Clock.get().currentTimeMillis() - startTime
            FallbackDelegatingLogger.instance.log("profileBlock", "net_share_file cost: $cost")
            result
        } else {
            val startTime = Clock.get().currentTimeMillis()
            // The same random reqId is given to the span and to TraceInfo, so the tags gathered
            // during the request can be matched to this span.
            val reqId = RandomId.random().toString()
            val span = profileCallback.startChatContextSpan(
                "net_share_file",
                reqId,
                null,
                profileTimeOut, null, "wpk_llm_trace")
            val traceInfo = TraceInfo(span, reqId)
            // The finally block logs the cost and ends the span even when sendRequest throws.
            // endSpan reads the success flag and tags that sendRequest set, so a failed post ends
            // the span with success false.
            try {
                FallbackDelegatingLogger.instance.log("profileBlock", "net_share_file start")
                sendRequest(reqUrl, body, traceInfo)
            } finally {
                val cost = Clock.get().currentTimeMillis() - startTime
                FallbackDelegatingLogger.instance.log("profileBlock", "net_share_file cost: $cost")
                profileCallback.endSpan(span, traceInfo.success, traceInfo.tags)
            }
        }
    }

    private suspend fun sendRequest(reqUrl: String, body: String, traceInfo: TraceInfo): MsgShareToFileResponse {
        // This is true only when a config exists and its log level is debug. Otherwise the request
        // and response bodies are passed through truncate(1024) before they are tagged.
        val debuggable = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
        traceInfo.tags["req_url"] = reqUrl
        traceInfo.tags["retry_index"] = retryCount.toString()
        traceInfo.tags["req_body"] = if (debuggable) body else body.truncate(1024)
        val responseResult = runCatching {
            val client: HttpClient = netClient.getClient()
            client.post(reqUrl) {
                contentType(ContentType.Application.Json)
                setBody(TextContent(body, ContentType.Application.Json))
            }
        }
        // Errors from the post are caught here so the trace gets success false and the error
        // message before the exception is rethrown with code -999.
        val error = responseResult.exceptionOrNull()
        if (error != null) {
            traceInfo.success = false
            traceInfo.tags["resp_body"] = error.message
            throw QcRetryException(-999, error.message)
        }
        val localResp = responseResult.getOrThrow()
        // If reading the body fails, textBody is null, and parseResponse then returns code -111.
        val textBody = runCatching { localResp.bodyAsText() }.getOrNull()
        traceInfo.tags["resp_body"] = if (debuggable) textBody else textBody.truncate(1024)
        traceInfo.tags["resp_status"] = localResp.status.toString()
        // Only an exact 200 counts as success, so a 204, for example, is traced as a failure.
        traceInfo.success = localResp.status.value == 200
        checkStatus(localResp, body)
        return parseResponse(localResp, textBody)
    }

    /**
     * Failures are also reported as a response value, carrying the TaskError code and message with
     * null data.
     */
    override fun onFailure(error: TaskError) {
        onResult.onReceiveValue(
            MsgShareToFileResponse(
                code = error.code,
                msg = error.msg,
                data = null
            )
        )
    }

    /**
     * A null result becomes code -222. A non-zero code, or a missing data field, is forwarded with
     * data null. For example, a reply with code 0 and no data reaches onResult with code 0 and
     * data null, so callers must check data and not only code.
     */
    override fun onSuccess(result: MsgShareToFileResponse?) {
        val msgShareToFileResponse = result
        if (msgShareToFileResponse == null) {
            onResult.onReceiveValue(
                MsgShareToFileResponse(
                    code = -222,
                    msg = "result is null",
                    data = null
                )
            )
            return
        }

        if (msgShareToFileResponse.code != 0 || msgShareToFileResponse.data == null) {
            onResult.onReceiveValue(
                MsgShareToFileResponse(
                    code = msgShareToFileResponse.code,
                    msg = msgShareToFileResponse.msg,
                    data = null
                )
            )
            return
        }
        onResult.onReceiveValue(msgShareToFileResponse)
    }

    suspend fun parseResponse(response: HttpResponse?, responseBody: String?): MsgShareToFileResponse {
        if (response == null || responseBody == null) {
            return MsgShareToFileResponse(
                code = -111,
                msg = "response body is null",
                data = null
            )
        }

        // A non-200 status becomes the response code, so a 500 yields code 500 with the status
        // description as msg.
        if (response.status.value != 200) {
            return MsgShareToFileResponse(
                code = response.status.value,
                msg = response.status.description,
                data = null
            )
        }

        // decodeFromString throws on malformed JSON, and doRequest's runCatching turns that into a
        // failed Result.
        return JsonCodec.json.decodeFromString(MsgShareToFileResponse.serializer(), responseBody)
    }
}
