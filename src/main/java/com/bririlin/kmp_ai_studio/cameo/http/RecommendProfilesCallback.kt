/*
 * Receives the outcome of a recommend-profiles HTTP request and writes the cost, HTTP code and
 * request id into the shared trace dimensions map. It then closes the request span and the trace,
 * and resumes the waiting coroutine once per outcome. Transport failures and non-200 codes resume
 * with an exception. A 200 body is decoded as CameoRecommendProfileResponse and resumed as the
 * value.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendProfileResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RecommendProfilesCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<Any?>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        // ascost is the timestamp difference from startTime; for example, a start of 1000 and a
        // current timestamp of 1350 give "350".
        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        // The span is ended with the raw transport code, while the trace always ends with -1 on
        // this path.
        trace.endSpan("span_as_req", code, params)
        trace.endTrace(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        // Any status other than exactly 200, including other 2xx codes, takes this error branch.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            return
        }
        val jsonStr = response.jsonData.toString()
        val apiResponse: AIStudioResponse
        try {
            // A decoding failure is caught so that the span and the trace are closed before the
            // exception resumes the continuation; the trace status on this path is 0, not -1.
            apiResponse = JsonCodec.getJson().decodeFromString(CameoRecommendProfileResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = apiResponse.msg.toString()
        // A 200 response can still carry an API-level code; only code -1 marks the span as failed,
        // and the trace ends with 0 either way.
        trace.endSpan(
            "span_as_req",
            if (apiResponse.code == -1) -1 else 0,
            params
        )
        trace.endTrace(0, params)
        continuation.resume(apiResponse)
    }
}
