/*
 * Sends a batch-session delete as a JSON POST and turns the reply into a
 * DeleteBatchSessionResponse handed to onResult. doRequest serializes the body and adds biz_id.
 * Unless skipCommonParams is set, it also adds sign params, then has QcRequestHelper build the
 * final address. It posts, records request and response details in a TraceInfo, and parses the
 * body. When the service config supplies a callback, the same steps run inside a span that is
 * closed on both success and failure. onSuccess and onFailure map each outcome, including nonzero
 * server codes, to a response passed to onResult.
 */
package com.bririlin.qc.net.task.session

import app.request.DeleteBatchParams
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.session.model.DeleteBatchSessionResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import mi.PaaJson
import app.log.FallbackDelegatingLogger
import app.bridge4.RequestIdGenerator
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo

/**
 * onResult defaults to a no-op, so without it the outcome is only traced and logged.
 */
class DeleteBatchSessionTask(
    private val host: String,
    private val path: String,
    private val skipCommonParams: Boolean = false,
    private val body: DeleteBatchParams,
    private val onResult: (DeleteBatchSessionResponse) -> Unit = {},
) : QcBaseHttpTask<DeleteBatchSessionResponse>() {

    // runCatching turns every throw below, including the QcRetryException from a failed post, into
    // a failed Result instead of letting it escape.
    override suspend fun doRequest(): Result<DeleteBatchSessionResponse?> = runCatching {
        val rbody = PaaJson.encodeToString(DeleteBatchParams.serializer(), body)
        val url = host + path
        // biz_id is always in the query map; the sign params are merged into this same map only
        // when skipCommonParams is false.
        val param = mutableMapOf<String, String>("biz_id" to body.bizId)
        if (!skipCommonParams) {
            CommonParams.addSignParams(param)
        }
        // ret, not url, is the address posted to, so whatever QcRequestHelper returns from the
        // url, path, params and body becomes the request target.
        val ret = QcRequestHelper.request(url, "POST", path, param, rbody)
        val task = "net_delete_batch_session"
        // A missing config or callback selects the plain branch, which times the call but opens no
        // span.
        val logger = ServiceHolder.getService().configOrNull?.callback
        if (logger == null) {
            val start = com.bririlin.kmp.base.utils.Clock2.get().currentTimeMillis()
            var traceInfo = TraceInfo()
            val printResp = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
            traceInfo.tags["req_url"] = ret
            traceInfo.tags["retry_index"] = "$retryCount"
            // Outside debug log level the stored body is cut with truncate(1024), so a large batch
            // payload does not bloat the tag.
            traceInfo.tags["req_body"] = if (printResp) rbody else rbody.truncate(1024)
            val respStatus: HttpResponse
            try {
                respStatus = netClient.getClient().post(ret) {
                    contentType(ContentType.Application.Json)
                    setBody(TextContent(rbody, ContentType.Application.Json))
                }
            } catch (e: Throwable) {
                traceInfo.success = false
                traceInfo.tags["resp_body"] = e.message
                // -999 marks a transport failure where no HTTP response exists; the exception
                // message goes into both the tag and the QcRetryException.
                throw QcRetryException(-999, e.message)
            }
            // A body that cannot be read becomes null, which parseResponse then reports as code
            // -111.
            val resp = try {
                respStatus.bodyAsText()
            } catch (e: Throwable) {
                null
            }
            traceInfo.tags["resp_body"] = if (printResp) resp else resp.truncate(1024)
            traceInfo.tags["resp_status"] = respStatus.status.toString()
            // Only status 200 counts as success for the trace; any other status still goes on to
            // checkStatus and parseResponse.
            traceInfo.success = respStatus.status.value == 200
            checkStatus(respStatus, rbody)
            val result = parseResponse(respStatus, resp)
            FallbackDelegatingLogger.i("profileBlock", task + """ cost: ${com.bririlin.kmp.base.utils.Clock2.get().currentTimeMillis() - start}""")
            result
        } else {
            val start = com.bririlin.kmp.base.utils.Clock2.get().currentTimeMillis()
            // The span is opened with a five-minute timeout under the wpk_llm_trace name, keyed by
            // a freshly generated request id.
            val timeoutMs: Long = 5.minutesToMillis()
            val requestId = RequestIdGenerator.gen().toString()
            val span = logger.startChatContextSpan(
                task,
                requestId,
                null,
                timeoutMs, null, "wpk_llm_trace")
            val traceInfo = TraceInfo(span, requestId)
            // The span is always closed, whether the request succeeds or fails
            try {
                FallbackDelegatingLogger.i("profileBlock", "$task start")
                val printResp = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
                traceInfo.tags["req_url"] = ret
                traceInfo.tags["retry_index"] = "$retryCount"
                traceInfo.tags["req_body"] = if (printResp) rbody else rbody.truncate(1024)
                val respStatus: HttpResponse
                try {
                    respStatus = netClient.getClient().post(ret) {
                        contentType(ContentType.Application.Json)
                        setBody(TextContent(rbody, ContentType.Application.Json))
                    }
                } catch (e: Throwable) {
                    traceInfo.success = false
                    traceInfo.tags["resp_body"] = e.message
                    throw QcRetryException(-999, e.message)
                }
                val resp = try {
                    respStatus.bodyAsText()
                } catch (e: Throwable) {
                    null
                }
                traceInfo.tags["resp_body"] = if (printResp) resp else resp.truncate(1024)
                traceInfo.tags["resp_status"] = respStatus.status.toString()
                traceInfo.success = respStatus.status.value == 200
                checkStatus(respStatus, rbody)
                val result = parseResponse(respStatus, resp)
                FallbackDelegatingLogger.i("profileBlock", task + """ cost: ${com.bririlin.kmp.base.utils.Clock2.get().currentTimeMillis() - start}""")
                logger.endSpan(span, traceInfo.success, traceInfo.tags)
                result
            } catch (e: Throwable) {
                FallbackDelegatingLogger.i("profileBlock", task + """ cost: ${com.bririlin.kmp.base.utils.Clock2.get().currentTimeMillis() - start}""")
                logger.endSpan(span, traceInfo.success, traceInfo.tags)
                throw e
            }
        }
    }

    override fun onFailure(error: TaskError) {
        // Failures keep the TaskError code and message, with success false.
        onResult.invoke(DeleteBatchSessionResponse(false, error.code, error.message))
    }

    override fun onSuccess(result: DeleteBatchSessionResponse?) {
        // -222 distinguishes a request that completed but produced no response object.
        if (result == null) {
            onResult.invoke(DeleteBatchSessionResponse(false, -222, "result is null"))
            return
        }
        val tmp = result
        // A parsed reply whose code is not 0 is rebuilt with success false, keeping the server
        // code and msg; for example code 5 gives (false, 5, msg).
        if (tmp.code != 0) {
            onResult.invoke(DeleteBatchSessionResponse(false,  tmp.code, tmp.msg))
            return
        }
        onResult.invoke(tmp)
    }

    fun parseResponse(respStatus: HttpResponse?, body: String?): DeleteBatchSessionResponse? {
        if (body == null || respStatus == null) {
            return DeleteBatchSessionResponse(false, -111, "response body is null")
        }
        // For a non-200 status the status value becomes the code and the raw body the message, so
        // a 500 yields code 500.
        if (respStatus.status.value != 200) {
            return DeleteBatchSessionResponse(false, respStatus.status.value, body)
        }
        val ret = PaaJson.decodeFromString(DeleteBatchSessionResponse.serializer(), body)
        // success is not read from the JSON; it is forced true for any 200 body that decodes, and
        // onSuccess then decides on code. If decoding throws, runCatching in doRequest captures
        // it.
        ret.success = true
        return ret
    }
}
