/*
 * Turns one callback-style HTTP request into a coroutine result: the issuing code suspends on the
 * continuation, and this callback resumes it once on every path. Both callbacks first write timing
 * and id tags into the shared params map. They then end the "span_as_req" span and the trace, and
 * only then resume. Success decodes the body as SpaceListResponse. Transport failures, non-200
 * codes and decode errors resume with an exception.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import app.bridge4.AppConfigProxy
import kotlinx.coroutines.CancellableContinuation
import codec.JsonCodec
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * startTime must come from AppConfigProxy.getTimestamp, because the callbacks subtract it from
 * that same clock.
 */
class AssetsDetailCallbackPrimary(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, msg: String?) {
        // 记录错误时长并上报 SPAN
        val duration = AppConfigProxy.getTimestamp() - startTime
        // Example: startTime 1000 and a current timestamp of 1350 store ascost as "350".
        params["ascost"] = duration.toString()
        params["httpCode"] = code.toString()
        // A null msg is rendered by the string template as the text "null".
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        // The same request id is stored under both chid and req_id.
        params["req_id"] = chid
        // The span takes the transport code, while the trace is always closed with -1 on this
        // path.
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.endTrace(-1, params)
        continuation.resumeWithException(Exception(msg))
    }

    /**
     * 请求成功回调
     */
    override fun onResponse(response: HttpResponse) {
        val asDuration = AppConfigProxy.getTimestamp() - startTime
        params["ascost"] = asDuration.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only exactly 200 counts as success, so a 204 or other 2xx code also takes this error
        // path.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val jsonText = response.jsonData.toString()
        val result: AIStudioResponse = try {
            // The decoded SpaceListResponse is held as AIStudioResponse, the type the continuation
            // expects.
            JsonCodec.json().decodeFromString(
                SpaceListResponse.serializer(),
                jsonText
            )
        } catch (e: Exception) {
            // On a decode failure the error is tagged and the exception itself resumes the caller.
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        // A null msg is stored as "null".
        params["result_msg"] = result.msg.toString()
        // The span status is -1 only when the body code is -1; for example, body code 5 still
        // reports 0.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.endTrace(0, params)
        continuation.resume(result)
    }


}
