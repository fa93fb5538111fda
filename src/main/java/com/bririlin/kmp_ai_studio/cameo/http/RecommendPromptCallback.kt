/*
 * Bridges a HttpCallback2 network result into a suspended coroutine waiting for a
 * CameoRecommendPromptResponse. Each outcome is a transport failure, a non-200 status, an
 * unparsable body or a decoded body. Every one first records timing, status and ids into the
 * shared trace map, ends the "span_as_req" span and reports a result. It then resumes the
 * continuation once, with either the decoded response or an exception.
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

/**
 * params is written in place, so the caller's map also gains the ascost, httpCode, errorMsg and
 * result_msg keys.
 */
class RecommendPromptCallback(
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
        val costTime = (AppConfigProxy.getTimestamp() - startTime).toString()
        params.put("ascost", costTime)
        params.put("httpCode", statusCode.toString())
        params.put("errorMsg", "chid: $chid $error")
        params.put("chid", chid)
        params.put("req_id", chid)

        traceReporter.endSpan("span_as_req", statusCode, params)
        traceReporter.reportResult(-1, params)

        // error may be null, which gives an Exception with no message.
        continuation.resumeWithException(Exception(error))
    }

    override fun onResponse(response: HttpResponse) {
        val costTime = (AppConfigProxy.getTimestamp() - startTime).toString()
        params.put("ascost", costTime)
        params.put("httpCode", response.httpCode.toString())
        params.put("chid", chid)
        params.put("req_id", chid)

        // Only exactly 200 counts as success; a 201 or 204 also takes this error path.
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
            // Returning here keeps the parsing code below from resuming the continuation a second
            // time.
            return
        }

        val responseString = response.jsonData.toString()

        val result =
            try {
                // 反序列化 JSON 为 CameoRecommendPromptResponse
                jsonCodec.decode(CameoRecommendPromptResponse.serializer(), responseString)
            } catch (e: Exception) {
                params.put("errorMsg", "Parse error: ${e.message}")
                traceReporter.endSpan("span_as_req", response.httpCode, params)
                // Unlike the HTTP failure paths, a parse failure reports result 0 and ends the
                // span with the HTTP code, which is 200 at this point.
                traceReporter.reportResult(0, params)
                continuation.resumeWithException(e)
                return
            }
        params.put("result_msg", result.msg.toString())
        // The span status follows the business code: result.code 5 gives span status 0, while -1
        // gives -1; reportResult is 0 either way.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.reportResult(0, params)
        continuation.resume(result)
    }
}
