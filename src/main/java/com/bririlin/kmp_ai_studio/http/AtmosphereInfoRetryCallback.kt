/*
 * Completes a suspended coroutine from a single HTTP callback and logs the request to tracing.
 * Both entry points stamp params with elapsed time, HTTP code, chid and req_id, then record
 * "span_as_req" and a report before resuming. Anything other than a 200 whose body decodes as
 * ASDetailCardAtmosphereResponse resumes the continuation with an exception.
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
 * 卡片模板氛围信息请求（非 POST）的响应回调
 */
class AtmosphereInfoRetryCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        // Handle error
        val ascost = AppConfigProxy.getTimestamp() - startTime
        // ascost is the difference of two AppConfigProxy.getTimestamp readings, so its unit is
        // whatever that call returns.
        params["ascost"] = ascost.toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        // req_id receives the same value as chid.
        params["req_id"] = chid
        trace.recordSpanResult("span_as_req", code, params)
        trace.reportResult(-1, params)
        // Unlike the errorMsg text above, Exception(message) keeps a null message as null.
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val ascost = AppConfigProxy.getTimestamp() - startTime
        params["ascost"] = ascost.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // A status such as 201 or 304 also fails here, because the check is equality with 200.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.recordSpanResult("span_as_req", response.httpCode, params)
            trace.reportResult(-1, params)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode, "HTTP error: ${response.httpCode}"
                )
            )
            return
        }
        // The toString result of jsonData is what gets decoded.
        val jsonString = response.jsonData.toString()

        val aiStudioResponse = try {
            JsonCodec.getInstance().decodeFromString(
                ASDetailCardAtmosphereResponse.serializer(), jsonString
            )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.recordSpanResult("span_as_req", response.httpCode, params)
            // Parse failures report 0 rather than -1, and the span carries an HTTP code that is
            // always 200 at this point.
            trace.reportResult(0, params)
            continuation.resumeWithException(e)
            return
        }

        // A null msg is stored as the string "null".
        params["result_msg"] = aiStudioResponse.msg.toString()
        // Only a business code of -1 marks the span failed. The report below is 0 either way.
        trace.recordSpanResult(
            "span_as_req",
            if (aiStudioResponse.code == -1) -1 else 0,
            params
        )
        trace.reportResult(0, params)
        continuation.resume(aiStudioResponse)
    }
}
