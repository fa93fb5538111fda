/*
 * Repeats AssetsDetailCallbackPrimary step for step. It closes the "span_as_req" span and the
 * trace with timing and id tags, then resumes the waiting coroutine once. The result is a decoded
 * SpaceListResponse or an exception for transport failures, non-200 codes and undecodable bodies.
 * The params map is written in place before each report, so tags from this request stay in it.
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

class AssetsDetailCallbackSecondary(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, msg: String?) {
        // 记录错误时长并上报 SPAN
        val duration = AppConfigProxy.getTimestamp() - startTime
        // ascost is the elapsed time since startTime; 1000 to 1350 stores "350".
        params["ascost"] = duration.toString()
        params["httpCode"] = code.toString()
        // The request id is prefixed to the message, and a null msg appears as "null".
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        // The span takes the raw failure code, and the trace is closed with -1.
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

        // Any code other than 200, including other 2xx codes, is treated as an error.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        // The body text is decoded into SpaceListResponse and used as the generic
        // AIStudioResponse.
        val jsonText = response.jsonData.toString()
        val result: AIStudioResponse = try {
            JsonCodec.json().decodeFromString(
                SpaceListResponse.serializer(),
                jsonText
            )
        } catch (e: Exception) {
            // The decode error message is recorded before the exception resumes the caller.
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()
        // Only a body code of -1 marks the span as -1; every other code reports 0.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.endTrace(0, params)
        // The caller resumes only after both the span and the trace have been ended.
        continuation.resume(result)
    }


}
