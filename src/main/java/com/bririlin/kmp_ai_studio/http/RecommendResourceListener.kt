/*
 * Handles the outcome of a resource request in the same way as RecommendResourceCallback: it
 * records ascost, the HTTP code and the id into the shared dimensions map, ends "span_as_req",
 * finishes the trace and resumes the coroutine once. A 200 body decoded as
 * AiStudioResourceResponse is returned as success. A transport failure, a non-200 status or a
 * decode error becomes an exception.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter
import kotlin.coroutines.resumeWithException

class RecommendResourceListener(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * The span ends with the failure code and the trace with -1. The exception keeps only the
     * message text.
     */
    override fun onFailure(code: Int, message: String) {
        var ascost = AppConfigProxy.instance.getTimestamp() - startTime
        params["ascost"] = ascost.toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid

        trace.endSpanResult("span_as_req", code, params)
        trace.finishTrace(-1, params)


        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val ascost = AppConfigProxy.instance.getTimestamp() - startTime
        params["ascost"] = ascost.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Any status other than exactly 200, including other 2xx codes, goes to the HTTP-error
        // branch.
        if (response.httpCode == 200) {
            val jsonString = response.jsonData.toString()

            val result = try {
                JsonCodec.json().decodeFromString<AiStudioResourceResponse>(AiStudioResourceResponse.serializer(), jsonString)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                trace.endSpanResult("span_as_req", response.httpCode, params)
                trace.finishTrace(0, params)
                // The decoder's exception is rethrown to the awaiting caller unchanged, after the
                // span is closed with the HTTP status.
                continuation.resumeWithException(e)
                return
            }

            // 检查业务状态码
            params["result_msg"] = result.msg.toString()
            // Only a business code of -1 marks the span as failed. The decoded result is returned
            // as success regardless, so callers must check its code.
            trace.endSpanResult("span_as_req", if (result.code != -1) 0 else -1, params)
            trace.finishTrace(0, params)


            continuation.resumeWith(Result.success(result))
        } else {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpanResult("span_as_req", response.httpCode, params)
            trace.finishTrace(-1, params)

            // The NetworkException carries the status so callers can tell, for example, a 404 from
            // a 500.
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
        }
    }
}
