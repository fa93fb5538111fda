/*
 * Turns the NetClient callback for a resource request into a single resume of a suspended
 * coroutine, and closes the request span and trace it was given. Every path first records the
 * elapsed time (ascost), the HTTP code and the id into the shared dimensions map. It then ends
 * "span_as_req", finishes the trace and resumes the continuation. A 200 body is decoded as
 * AiStudioResourceResponse and returned as success. A transport failure, a non-200 status or an
 * undecodable body resumes with an exception.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter
import kotlin.coroutines.resumeWithException

/**
 * params is mutated in place, so the caller's map ends up holding these result keys. chid is
 * written into the chid and req_id entries and into the failure message.
 */
class RecommendResourceCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * On a transport failure the span ends with the failure code and the trace with -1. The
     * resumed exception carries only the message, not the code.
     */
    override fun onFailure(code: Int, message: String) {
        var ascost = AppConfigProxy.instance.getTimestamp() - startTime
        params["ascost"] = ascost.toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid

        trace.endSpanResult("span_as_req", code, params)
        trace.finishTrace(-1, params)


        continuation.resumeWithException(
            Exception(message)
        )
    }

    override fun onResponse(response: HttpResponse) {
        val ascost = AppConfigProxy.instance.getTimestamp() - startTime
        params["ascost"] = ascost.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only exactly 200 counts as success. For example, 204 or 304 takes the HTTP-error branch.
        if (response.httpCode == 200) {
            val jsonString = response.jsonData.toString()

            val result = try {
                JsonCodec.json().decodeFromString<AiStudioResourceResponse>(
                    AiStudioResourceResponse.serializer(),
                    jsonString
                )
            } catch (e: Exception) {
                // On a decode failure the span ends with the 200 status. The caller receives the
                // decoder's own exception, not a NetworkException.
                params["errorMsg"] = "Parse error: ${e.message}"

                trace.endSpanResult("span_as_req", response.httpCode, params)
                trace.finishTrace(0, params)

                continuation.resumeWith(Result.failure(e))
                return
            }

            // 检查业务状态码
            params["result_msg"] = result.msg.toString()
            // A business code of -1 marks the span with -1 and any other code with 0. The result
            // is still returned as success either way, so callers must check result.code
            // themselves.
            trace.endSpanResult(
                "span_as_req",
                if (result.code == -1) -1 else 0,
                params
            )
            trace.finishTrace(0, params)

            continuation.resumeWith(Result.success(result))
        } else {
            // A non-200 status resumes with a NetworkException carrying that status; for example,
            // 500 gives "HTTP error: 500".
            params["errorMsg"] = "HTTP error: ${response.httpCode}"

            trace.endSpanResult("span_as_req", response.httpCode, params)
            trace.finishTrace(-1, params)

            continuation.resumeWith(
                Result.failure(
                    NetworkException(
                        response.httpCode,
                        "HTTP error: ${response.httpCode}"
                    )
                )
            )
        }
    }
}
