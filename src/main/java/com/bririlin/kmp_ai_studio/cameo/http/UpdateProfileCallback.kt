/*
 * Completes a suspended profile-update request from NetClient's callback and closes the tracing
 * that the caller opened. Each outcome writes cost, HTTP code and request ids into the caller's
 * params map before ending span_as_req and the trace. A 200 response with a decodable body resumes
 * the continuation with the parsed response. Other HTTP codes, parse errors and transport failures
 * resume it with an exception.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.CameoUpdateProfileResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import mi.JsonCodec
import app.bridge4.AppConfigProxy
import tracing.TraceReporter
import kotlin.coroutines.resumeWithException

/**
 * The caller must already have started the trace and span_as_req and taken startTime from
 * AppConfigProxy.getTimestamp, since ascost is computed against it. params is written to in place.
 */
internal class UpdateProfileCallback(
    private val chid: String, private val trace: TraceReporter, private val params: MutableMap<String, String>,
    private val  startTime:Long, private val continuation: CancellableContinuation<CameoUpdateProfileResponse>
) : HttpCallback2 {

    override fun onResponse(response: HttpResponse) {
        val endtime = AppConfigProxy.getTimestamp()
        val costTime = endtime - startTime
        params["ascost"] = costTime.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        // Only exactly 200 is treated as success; every other code takes the NetworkException
        // branch.
        when (response.httpCode) {
            200 -> {
                val jsonData = response.jsonData.toString()
                val result = try {
                    JsonCodec.getJson().decodeFromString(CameoUpdateProfileResponse.serializer(), jsonData)
                } catch (e: Exception) {
                    params["errorMsg"] = "Parse error: ${e.message}"
                    trace.endSpan("span_as_req", response.httpCode, params)
                    trace.endTrace(0, params)
                    continuation.resumeWithException(e)
                    // The return stops a second resume after the parse failure has already resumed
                    // the continuation.
                    return
                }
                params["result_msg"] = result.msg.toString()
                // The span status is -1 when the server's code is -1, and 0 for any other code.
                trace.endSpan("span_as_req", if (result.code == -1)-1 else 0, params)
                trace.endTrace(0, params)
                continuation.resumeWith(Result.success(result))
            }
            else -> {
                params["errorMsg"] = "HTTP error: ${response.httpCode}"
                trace.endSpan("span_as_req", response.httpCode, params)
                trace.endTrace(-1, params)
                continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            }
        }
    }

    /**
     * The raw transport code becomes both httpCode and the span status, and the message is resumed
     * wrapped in a plain Exception.
     */
    override fun onFailure(code: Int, message: String) {
        val endtime = AppConfigProxy.getTimestamp()
        val costTime = endtime - startTime
        params["ascost"] = costTime.toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        trace.endSpan("span_as_req", code, params)
        trace.endTrace(-1, params)
        continuation.resumeWithException(Exception(message))
    }
}
