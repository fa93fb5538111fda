/*
 * Turns the outcome of a template batch-detail request into one resumption of the caller's
 * coroutine and closes the "span_as_req" trace span. Every path in onFailure and onResponse writes
 * timing and error fields into the caller's params map, ends the span, reports the end, then
 * resumes the continuation once and returns.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.TemplateBatchResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import tracing.TraceReporter
import kotlinx.coroutines.CancellableContinuation
import mi.JsonCodec
import app.bridge4.AppConfigProxy

/**
 * Callback of the template batch-detail request (POST and GET): closes the trace span the caller
 * opened and resumes the continuation once with the decoded TemplateBatchResponse or an exception.
 */
class BatchGetTemplateDetailCallback(
    private val reqId: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<TemplateBatchResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, msg: String) {

        // ascost is the time since the caller's startTime; startTime 1000 with a timestamp of 1350
        // gives "350".
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $reqId ${msg}"
        params["chid"] = reqId
        params["req_id"] = reqId

        // 上报结束
        trace.endSpanWithCode("span_as_req", code, params)
        trace.reportEnd(-1, params)

        // The caller sees a plain Exception carrying only msg; the failure code is kept only in
        // the trace fields.
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {

        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = reqId
        params["req_id"] = reqId

        // Any status other than 200, including other 2xx codes, fails the call with a
        // NetworkException before the body is read.
        if (response.httpCode != 200) {
            val error = NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            params["errorMsg"] = "HTTP error: ${response.httpCode}"

            trace.endSpanWithCode("span_as_req", response.httpCode, params)
            trace.reportEnd(-1, params)

            continuation.resumeWithException(error)
            return
        }

        // 解析成功响应
        val jsonString = response.jsonData.toString()

        val result = try {
            JsonCodec.get().decode(TemplateBatchResponse.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"

            trace.endSpanWithCode("span_as_req", response.httpCode, params)
            // A body that cannot be decoded still ends the span with the HTTP code (200 on this
            // path) and reports 0, unlike the HTTP-level failures above, which report -1.
            trace.reportEnd(0, params)

            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()

        // A decoded reply with code -1 marks the span as failed, yet the continuation still
        // resumes with that reply rather than an exception.
        val traceError = if (result.code == -1) -1 else 0
        trace.endSpanWithCode("span_as_req", traceError, params)
        trace.reportEnd(0, params)

        continuation.resume(result)
    }
}
