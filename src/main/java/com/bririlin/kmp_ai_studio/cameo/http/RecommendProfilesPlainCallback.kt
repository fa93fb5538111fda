/*
 * Handles the result of a recommend-profiles request by filling the trace dimensions with elapsed
 * cost, HTTP status and request id, ending the request span and the trace, and then resuming the
 * suspended caller. Non-200 statuses and transport failures surface as exceptions. A 200 body is
 * parsed into CameoRecommendProfileResponse, and that object is the resumed value.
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

class RecommendProfilesPlainCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<Any?>
) : HttpCallback2 {
    override fun onFailure(code: Int, message: String?) {
        // The elapsed cost is the current timestamp minus startTime; for example, 5200 minus 5000
        // is recorded as "200".
        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        // The span takes the transport failure code as its status, and the trace is closed with
        // -1; a null message still builds an exception.
        trace.endSpan("span_as_req", code, params)
        trace.endTrace(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        // Only status 200 counts as success; for example, 204 or 500 records "HTTP error: 204" or
        // "HTTP error: 500" and resumes with a NetworkException carrying that code.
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
        // The body is taken as the string form of jsonData before it is decoded.
        val jsonStr = response.jsonData.toString()
        val apiResponse: AIStudioResponse
        try {
            // On a parse failure, the error text goes into errorMsg, the span gets the HTTP code,
            // the trace ends with 0, and the parse exception itself is resumed.
            apiResponse = JsonCodec.getJson().decodeFromString(CameoRecommendProfileResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = apiResponse.msg.toString()
        // The span status is -1 only when the decoded API code is -1, and 0 for any other code.
        trace.endSpan(
            "span_as_req",
            if (apiResponse.code == -1) -1 else 0,
            params
        )
        trace.endTrace(0, params)
        continuation.resume(apiResponse)
    }
}
