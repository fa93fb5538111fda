/*
 * Turns one HTTP result into the resumption of a suspended coroutine while recording tracing data.
 * Each path writes elapsed time, HTTP code and chid into the shared params map, records the
 * "span_as_req" span and a final report, then resumes the continuation once. Failures, non-200
 * statuses and undecodable bodies resume with an exception, and a decoded
 * ASDetailCardAtmosphereResponse resumes normally.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.ASDetailCardAtmosphereResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import tracing.TraceReporter
import app.bridge4.AppConfigProxy
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 卡片模板氛围信息请求（POST）的响应回调
 */
class AtmosphereInfoCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        val ascost = AppConfigProxy.getTimestamp() - startTime
        params["ascost"] = ascost.toString()
        params["httpCode"] = code.toString()
        // A null message is rendered as the text "null" by the string template.
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        // The span carries the raw failure code, while the report always uses -1.
        trace.recordSpanResult("span_as_req", code, params)
        trace.reportResult(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val ascost = AppConfigProxy.getTimestamp() - startTime
        params["ascost"] = ascost.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        // Only exactly 200 counts as success, so a 204, for example, takes this error path.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.recordSpanResult("span_as_req", response.httpCode, params)
            trace.reportResult(-1, params)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            // Returning prevents a second resume, which a CancellableContinuation rejects with
            // IllegalStateException.
            return
        }

        val jsonString = response.jsonData.toString()

        val aiStudioResponse = try {
            JsonCodec.getInstance().decodeFromString(
                ASDetailCardAtmosphereResponse.serializer(),
                jsonString
            )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.recordSpanResult("span_as_req", response.httpCode, params)
            // A decode failure is reported with result 0 and the span gets the HTTP code, while
            // the caller still receives the exception.
            trace.reportResult(0, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = aiStudioResponse.msg.toString()
        // The span result comes from the business code: -1 stays -1, and any other value, such as
        // 0 or 500, becomes 0.
        trace.recordSpanResult(
            "span_as_req",
            if (aiStudioResponse.code == -1) -1 else 0,
            params
        )
        trace.reportResult(0, params)
        continuation.resume(aiStudioResponse)
    }
}
