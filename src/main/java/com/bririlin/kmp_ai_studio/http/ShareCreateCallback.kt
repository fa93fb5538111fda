/*
 * Turns one HTTP callback into the result of a suspended coroutine that is waiting for a
 * share-create response. Each outcome first writes the elapsed time, the HTTP code and chid into
 * the shared params map. It then closes the "span_as_req" span, ends the trace, and resumes the
 * continuation once. Transport failures and non-200 codes end the trace with -1. A 200 body is
 * decoded through JsonCodec into the result.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareCreateResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import app.bridge4.AppConfigProxy
import tracing.TraceReporter

class ShareCreateCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioShareCreateResponse>
) : HttpCallback2 {

    override fun onFailure(httpCode: Int, msg: String?) {
        // Elapsed time is in the unit of AppConfigProxy.getTimestamp(); for example, a start of
        // 1000 and a now of 1250 store "250".
        val cost = (AppConfigProxy.getTimestamp() - startTime).toString()
        params.apply {
            put("ascost", cost)
            put("httpCode", httpCode.toString())
            // A null msg is written into the template as the text "null".
            put("errorMsg", "chid: $chid $msg")
            put("chid", chid)
            put("req_id", chid)
        }
        trace.endSpan("span_as_req", httpCode, params)
        trace.endTrace(-1, params)
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        val end = AppConfigProxy.getTimestamp()
        val cost = (end - startTime).toString()
        params.apply {
            put("ascost", cost)
            put("httpCode", response.httpCode.toString())
            put("chid", chid)
            put("req_id", chid)
        }
        // Only exactly 200 counts as success, so codes such as 201 or 204 take this failure path.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: " + response.httpCode
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: " + response.httpCode))
        } else {
            val string = response.jsonData.toString()
            val result: AIStudioShareCreateResponse
            try {
                result = JsonCodec.json().decodeFromString(AIStudioShareCreateResponse.serializer(), string)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: " + e.message
                trace.endSpan("span_as_req", response.httpCode, params)
                // A decode failure ends the trace with 0, not -1, and the span receives the HTTP
                // code, which is 200 here.
                trace.endTrace(0, params)
                continuation.resumeWithException(e)
                // The return stops control from reaching the success path, which would resume the
                // continuation a second time.
                return
            }
            params["result_msg"] = result.msg.toString()
            // The span status comes from the body's code: -1 stays -1, and any other value, for
            // example 5, becomes 0.
            trace.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
            trace.endTrace(0, params)
            continuation.resume(result)
        }
    }
}
