/*
 * Turns the outcome of one HTTP request into the resumption of a coroutine expecting a
 * CameoRecommendPromptResponse, matching RecommendPromptCallback step for step. Every path adds
 * elapsed time, status and the request id, stored under both chid and req_id, to the shared trace
 * map. It then closes "span_as_req", reports a result code and resumes the continuation once, with
 * the decoded value or an exception.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import codec.jsonCodec
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendPromptResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

class RecommendPromptTraceCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse?>,
) : HttpCallback2 {
    override fun onFailure(
        statusCode: Int,
        error: String?,
    ) {
        // Elapsed time is the difference of two AppConfigProxy timestamps, so it is in whatever
        // unit getTimestamp uses.
        val costTime = (AppConfigProxy.getTimestamp() - startTime).toString()
        params.put("ascost", costTime)
        params.put("httpCode", statusCode.toString())
        params.put("errorMsg", "chid: $chid $error")
        params.put("chid", chid)
        params.put("req_id", chid)

        traceReporter.endSpan("span_as_req", statusCode, params)
        traceReporter.reportResult(-1, params)

        // Resumption comes last so the trace map is complete before the caller continues.
        continuation.resumeWithException(Exception(error))
    }

    override fun onResponse(response: HttpResponse) {
        val costTime = (AppConfigProxy.getTimestamp() - startTime).toString()
        params.put("ascost", costTime)
        params.put("httpCode", response.httpCode.toString())
        params.put("chid", chid)
        params.put("req_id", chid)

        if (response.httpCode != 200) {
            params.put("errorMsg", "HTTP error: ${response.httpCode}")
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.reportResult(-1, params)

            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}",
                ),
            )
            // The return stops the continuation from being resumed again by the decoding code
            // below.
            return
        }

        // Decoding works on the string form of jsonData, so whatever its toString produces is what
        // the serializer parses.
        val responseString = response.jsonData.toString()

        val result =
            try {
                // 反序列化 JSON 为 CameoRecommendPromptResponse
                jsonCodec.decode(CameoRecommendPromptResponse.serializer(), responseString)
            } catch (e: Exception) {
                params.put("errorMsg", "Parse error: ${e.message}")
                traceReporter.endSpan("span_as_req", response.httpCode, params)
                // A body that fails to decode still reports result 0, yet the caller receives the
                // decoding exception as a thrown error.
                traceReporter.reportResult(0, params)
                continuation.resumeWithException(e)
                return
            }
        params.put("result_msg", result.msg.toString())
        // For example, a decoded code of 0 or 3 ends the span with 0, and a code of -1 ends it
        // with -1.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.reportResult(0, params)
        continuation.resume(result)
    }
}
