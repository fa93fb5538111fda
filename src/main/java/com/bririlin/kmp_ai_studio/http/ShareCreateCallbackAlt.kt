/*
 * Has the same contract as ShareCreateCallback: it maps one HTTP callback onto a
 * CancellableContinuation of AIStudioShareCreateResponse. Each path writes cost, httpCode, chid
 * and req_id into params, then calls endSpan and endTrace, then resumes the continuation once.
 * Non-200 responses resume with a NetworkException. A body that fails to decode resumes with the
 * decode exception. A decoded body resumes with the result. Because params is changed in place,
 * the caller's map still holds these keys afterwards.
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

class ShareCreateCallbackAlt(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioShareCreateResponse>
) : HttpCallback2 {

    override fun onFailure(httpCode: Int, msg: String?) {
        val cost = (AppConfigProxy.getTimestamp() - startTime).toString()
        // These writes happen before endSpan, so the span and the trace both see the failure
        // fields.
        params["ascost"] = cost
        params["httpCode"] = httpCode.toString()
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        trace.endSpan("span_as_req", httpCode, params)
        trace.endTrace(-1, params)
        // The continuation resumes with a plain Exception whose message may be null.
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        val cost = (AppConfigProxy.getTimestamp() - startTime).toString()
        params.apply {
            put("ascost", cost)
            put("httpCode", response.httpCode.toString())
            put("chid", chid)
            put("req_id", chid)
        }
        // Any code other than 200 is an error, even when the response carries a body.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: " + response.httpCode
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: " + response.httpCode))
        } else {
            val result: AIStudioShareCreateResponse
            try {
                // The JSON is turned back into a string and then decoded again with the
                // AIStudioShareCreateResponse serializer.
                result = JsonCodec.json().decodeFromString(AIStudioShareCreateResponse.serializer(), response.jsonData.toString())
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: " + e.message
                trace.endSpan("span_as_req", response.httpCode, params)
                // The trace still ends with 0 after a parse error, while the continuation receives
                // the exception.
                trace.endTrace(0, params)
                continuation.resumeWithException(e)
                return
            }
            params["result_msg"] = result.msg.toString()
            // result.code decides the span status: -1 gives -1, and every other code gives 0.
            trace.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
            trace.endTrace(0, params)
            continuation.resume(result)
        }
    }
}
