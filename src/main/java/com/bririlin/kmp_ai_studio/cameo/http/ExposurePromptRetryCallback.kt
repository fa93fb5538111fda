/*
 * Finishes a suspended exposure-prompt retry request by closing its tracing and resuming the
 * waiting coroutine. Every outcome writes elapsed time, HTTP code and request id into the shared
 * dimension map before span_as_req and the trace are ended. Transport failures and non-200 codes
 * resume with an exception. A 200 body is decoded as AIStudioNoneDataResponse and returned, and a
 * decoding error is passed through the continuation.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioNoneDataResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import app.bridge4.AppConfigProxy
import tracing.TraceReporter

/**
 * The dimension map is owned by the caller and written in place, so its final contents reflect
 * this callback's outcome.
 */
class ExposurePromptRetryCallback(
    val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(i: Int, s: String) {
        val apiHost = AIStudioHttpClient.instance

        val nowTime = AppConfigProxy.instance.getTimestamp()

        // Cost is the difference of two getTimestamp readings; for example, 2000 and 2600 give
        // "600".
        val costTime = (nowTime - startTime).toString()

        params["ascost"] = costTime
        params["httpCode"] = i.toString()
        params["errorMsg"] = "chid: ${chid} ${s}"
        params["chid"] = chid
        params["req_id"] = chid

        traceReporter.endSpan("span_as_req", i, params)
        traceReporter.endTrace(-1, params)

        // The resumed exception carries only s; the failure code i reaches only the span.
        continuation.resumeWithException(Exception(s))
    }

    override fun onResponse(response: HttpResponse) {
        val apiHost = AIStudioHttpClient.instance

        val nowTime = AppConfigProxy.instance.getTimestamp()

        val costTime = (nowTime - startTime).toString()

        params["ascost"] = costTime
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        val httpCode = response.httpCode

        if (httpCode == 200) {
            val json = response.jsonData.toString()

            val data = try {
                JsonCodec.getJson().decodeFromString(
                    AIStudioNoneDataResponse.serializer(),
                    json
                )
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                traceReporter.endSpan("span_as_req", response.httpCode, params)
                // A decoding failure ends the trace with status 0 and the span with the HTTP code,
                // while the coroutine still receives the parse exception.
                traceReporter.endTrace(0, params)
                continuation.resumeWithException(e)
                return
            }

            params["result_msg"] = data.msg.toString()
            // A body code of -1 marks the span -1 and every other code marks it 0. Both cases
            // still resume with the decoded data.
            traceReporter.endSpan("span_as_req", if (data.code == -1) -1 else 0, params)
            traceReporter.endTrace(0, params)
            continuation.resume(data)

        } else {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            // For example, HTTP 404 resumes with NetworkException(404, "HTTP error: 404") after
            // ending the span with 404 and the trace with -1.
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}",
                )
            )
        }
    }
}
