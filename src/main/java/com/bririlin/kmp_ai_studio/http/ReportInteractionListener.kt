/*
 * Turns an HttpCallback2 outcome into a result for a suspended AIStudioResponse call and finishes
 * its span_as_req and root spans. Transport failures and non-200 codes resume with an exception
 * after reporting the root span as -1. An unparsable body resumes with the decoding exception
 * after a root report of 0. A decoded body is returned as success, and its msg is recorded and its
 * code is mapped to the span status.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioInteractionResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter
import kotlin.coroutines.resumeWithException
import kotlin.Result

/**
 * The handler shares commonDimensions with its creator, and each callback here adds its keys to
 * that same map.
 */
class ReportInteractionListener(
    private val reqId: String,
    private val traceReporter: TraceReporter,
    private val commonDimensions: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, message: String?) {
        // No copy is made, so the ascost, httpCode and errorMsg entries written below remain in
        // the caller's map afterwards.
        val spanAsReqInfoEnd = commonDimensions
        val spanAsReqErrorMsg = message
        val diff =
            (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        spanAsReqInfoEnd["ascost"] = diff

        spanAsReqInfoEnd["httpCode"] = code.toString()
        // reqId is prefixed to the message so the error text can be matched to its request.
        spanAsReqInfoEnd["errorMsg"] = "chid: $reqId $spanAsReqErrorMsg"
        spanAsReqInfoEnd["chid"] = reqId
        spanAsReqInfoEnd["req_id"] = reqId
        traceReporter.reportSpanEnd(
            "span_as_req",
            code,
            spanAsReqInfoEnd
        )
        // The root span status is fixed at -1 here, whatever failure code arrived.
        traceReporter.reportSpanRoot(-1, spanAsReqInfoEnd)
        continuation.resumeWithException(Exception(message))

    }

    override fun onResponse(response: HttpResponse) {
        val spanAsReqInfoEnd = commonDimensions
        val httpCode = response.httpCode
        val diff = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        spanAsReqInfoEnd["ascost"] = diff
        spanAsReqInfoEnd["httpCode"] = httpCode.toString()
        spanAsReqInfoEnd["chid"] = reqId
        spanAsReqInfoEnd["req_id"] = reqId

        // Only exactly 200 continues to decoding; a 204 or a 500 both resume with
        // NetworkException.
        if (response.httpCode != 200) {
            spanAsReqInfoEnd["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.reportSpanEnd(
                "span_as_req",
                response.httpCode,
                spanAsReqInfoEnd
            )
            traceReporter.reportSpanRoot(-1, spanAsReqInfoEnd)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            return
        }

        // The body is decoded from the string form of jsonData, so its toString output must be
        // valid JSON for the response serializer.
        val jsonString = response.jsonData.toString()
        val data: AIStudioResponse = try {
            JsonCodec.getJson().decodeFromString(AIStudioInteractionResponse.serializer(), jsonString)
        } catch (e: Exception) {
            spanAsReqInfoEnd["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.reportSpanEnd(
                "span_as_req",
                response.httpCode,
                spanAsReqInfoEnd
            )
            // After a decoding failure the span end keeps the HTTP code, which is 200 here, and
            // the root is reported as 0.
            traceReporter.reportSpanRoot(0, spanAsReqInfoEnd)
            continuation.resumeWithException(e)
            return
        }

        spanAsReqInfoEnd["result_msg"] = data.msg.toString()

        // The span status is -1 only when the decoded code is -1; every other code, for example 1,
        // maps to 0.
        traceReporter.reportSpanEnd(
            "span_as_req",
            when (data.code) {
                -1 -> -1
                else -> 0
            },
            spanAsReqInfoEnd
        )
        traceReporter.reportSpanRoot(0, spanAsReqInfoEnd)

        continuation.resumeWith(Result.success(data))
    }

}
