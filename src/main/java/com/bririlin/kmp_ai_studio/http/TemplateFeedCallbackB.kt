/*
 * Handles the result of a template recommendation HTTP request by closing the open span_as_req
 * span, reporting the trace end and resuming the suspended caller. It writes timing, status and id
 * dimensions into the caller's mutable map before each report. A 200 body is decoded into
 * TemplateFeed, and every other outcome resumes the coroutine with an exception.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.TemplateFeed
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import tracing.TraceReporter
import kotlinx.coroutines.CancellableContinuation
import mi.JsonCodec
import app.bridge4.AppConfigProxy

/**
 * 模版推荐的 Callback
 */
class TemplateFeedCallbackB(
    private val reqId: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * A transport failure reports the code as httpCode and as the span's end code, prefixes the
     * message with the chid, ends the trace with -1 and resumes with Exception(msg).
     */
    override fun onFailure(code: Int, msg: String) {

        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $reqId ${msg}"
        params["chid"] = reqId
        params["req_id"] = reqId

        // 上报结束
        trace.endSpanWithCode("span_as_req", code, params)
        trace.reportEnd(-1, params)

        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {

        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = reqId
        params["req_id"] = reqId

        // A status other than 200 ends the span with that status and reports -1 without attempting
        // to decode the body.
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

        // If decoding fails, the span ends with the HTTP code, the trace end is reported with 0
        // and the decoder's exception is passed to the coroutine.
        val result = try {
            JsonCodec.get().decode(TemplateFeed.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"

            trace.endSpanWithCode("span_as_req", response.httpCode, params)
            trace.reportEnd(0, params)

            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()

        // The span fails only when the body code is -1. A code of 3, for instance, ends the span
        // with 0 and still resumes with that result.
        val traceError = if (result.code == -1) -1 else 0
        trace.endSpanWithCode("span_as_req", traceError, params)
        trace.reportEnd(0, params)

        continuation.resume(result)
    }
}
