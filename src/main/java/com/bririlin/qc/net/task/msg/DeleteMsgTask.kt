/*
 * Sends a signed POST that deletes the messages in reqIds from one session, and reports the
 * outcome to onResult as a DeleteResponse. doRequest builds the JSON body and the signed URL, then
 * calls sendRequest, inside a tracing span when the service config has a reporter. sendRequest
 * records request and response details into a shared TraceInfo, checks the status and hands the
 * body to parseResponse. onSuccess and onFailure turn the result, or the error, into the single
 * DeleteResponse that onResult receives.
 */
package com.bririlin.qc.net.task.msg

import com.bririlin.kmp.base.utils.TimeUtils
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import app.bridge4.RequestIdGenerator as IdGenerator
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import codec.JsonCodec
import app.log.FallbackDelegatingLogger
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo

/**
 * 描述: 删除消息
 */

class DeleteMsgTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val sessionId: String,
    private val reqIds: List<String>,
    private val skipCommonParams: Boolean = false,
    private val onResult: (DeleteResponse) -> Unit = {},
) : QcBaseHttpTask<DeleteResponse>() {

    // runCatching turns every exception thrown below into a failed Result, including the
    // QcRetryException from sendRequest and JSON decoding errors from parseResponse.
    override suspend fun doRequest(): Result<DeleteResponse?> {
        return runCatching {
            val body = DeleteBody(sessionId, reqIds)
            val reqBody = JsonCodec.json().encodeToString(DeleteBody.serializer(), body)
            val reqUrl = QcRequestHelper.request(
                host + path,
                "POST",
                path,
                mutableMapOf("biz_id" to bizId).also {
                    // When skipCommonParams is true, biz_id is the only parameter handed to the
                    // request helper.
                    if (!skipCommonParams) {
                        CommonParams.addSignParams(it)
                    }
                },
                reqBody
            )
            val profileBlockName = "net_delete_msg"
            val reporter = ServiceHolder.getService().configOrNull?.callback
            val timeout = minutesToMillis(5)
            // Without a reporter no span is opened, so the TraceInfo still collects attributes but
            // only the elapsed time is logged.
            if (reporter == null) {
                val tm = TimeUtils.clock().now()
                val profileContext = TraceInfo()
                val ret = sendRequest(reqUrl, reqBody, profileContext)

                val cost = "$profileBlockName cost: ${(TimeUtils.clock().now() - tm)}"
                FallbackDelegatingLogger.log("profileBlock", cost)
                ret
            } else {
                val tm = TimeUtils.clock().now()
                val traceId = IdGenerator.next().toString()
                // The span is opened before the request with a fresh trace id, and that trace id
                // is also stored in the TraceInfo so sendRequest's attributes belong to this span.
                val entry = reporter.startChatContextSpan(profileBlockName, traceId, null, timeout, null, "wpk_llm_trace")
                val profileContext = TraceInfo(entry, traceId)
                // The trace is always closed, also when the request fails
                try {
                    FallbackDelegatingLogger.log("profileBlock", "$profileBlockName start")
                    sendRequest(reqUrl, reqBody, profileContext)
                } finally {
                    val cost = "$profileBlockName cost: ${(TimeUtils.clock().now() - tm)}"
                    FallbackDelegatingLogger.log("profileBlock", cost)

                    // endSpan reads the success flag and tags that sendRequest set; when the post
                    // itself threw, success was already set to false before the throw.
                    reporter.endSpan(entry, profileContext.success, profileContext.tags)
                }
            }
        }
    }

    private suspend fun sendRequest(
        reqUrl: String,
        reqBody: String,
        profileContext: TraceInfo
    ): DeleteResponse? {
        val isDebug = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
        profileContext.attributes["req_url"] = reqUrl
        // retryCount comes from the base task and records which attempt produced this trace.
        profileContext.attributes["retry_index"] = retryCount.toString()
        // The full body is kept only at debug log level; otherwise it is cut by truncate to 1024.
        profileContext.attributes["req_body"] = if (isDebug) {
            reqBody
        } else {
            truncate(reqBody, 1024)
        }

        val httpResult = runCatching {
            netClient.getClient().post {
                url(reqUrl)
                this.contentType(ContentType.Application.Json)
                this.setBody(TextContent(reqBody, ContentType.Application.Json))
            }
        }
        // A transport failure yields no response at all, so the trace is marked failed and the
        // error is rethrown as QcRetryException with code -999.
        httpResult.exceptionOrNull()?.let {
            profileContext.setSuccess(false)
            profileContext.attributes["resp_body"] = it.message
            throw QcRetryException(-999, it.message)
        }
        val httpResponse: HttpResponse = httpResult.getOrThrow()

        // A body that cannot be read becomes null, which parseResponse later maps to code -111.
        val resStr = runCatching { httpResponse.bodyAsText() }.getOrNull()
        profileContext.attributes["resp_body"] = if (isDebug) {
            resStr
        } else {
            truncate(resStr, 1024)
        }
        profileContext.attributes["resp_status"] = httpResponse.status.toString()
        // Only status exactly 200 counts as success, so for example 204 marks the trace failed.
        profileContext.setSuccess(httpResponse.status.value == 200)

        // 检查Http Code
        checkStatus(httpResponse, reqBody)

        // parseResponse is reached only if checkStatus returns without throwing.
        return parseResponse(httpResponse, resStr)
    }

    // The error's code and msg are copied into a failed response so onResult always receives a
    // DeleteResponse.
    override fun onFailure(error: TaskError) {
        val response = DeleteResponse(success = false, code = error.code, msg = error.msg)
        onResult.invoke(response)
    }

    override fun onSuccess(data: DeleteResponse?) {
        val response = data
        // A null result gives code -222, and code 0 is passed through unchanged. Any other code is
        // rebuilt with success false, for example the -111 or non-200 status responses that
        // parseResponse produces.
        if (response == null) {
            onResult.invoke(
                DeleteResponse(
                    success = false, code = -222, msg = "result is null"
                )
            )
        } else if (response.code == 0) {
            onResult.invoke(response)
        } else {
            onResult.invoke(
                DeleteResponse(
                    success = false,
                    code = response.code,
                    msg = response.msg,
                )
            )
        }
    }

    // A 200 body is decoded and marked success true whatever its server code, so a decoded code of
    // 5 still reaches onResult as a failure through onSuccess; a non-200 status returns the raw
    // body as msg.
    fun parseResponse(response: HttpResponse?, body: String?): DeleteResponse? {
        if (body == null || response == null) {
            return DeleteResponse(
                success = false,
                code = -111,
                msg = "response body is null"
            )
        } else if (response.status.value != 200) {
            return DeleteResponse(
                success = false,
                code = response.status.value,
                msg = body
            )
        }

        return JsonCodec.json().decodeFromString(DeleteResponse.serializer(), body).apply {
            success = true
        }
    }


}
