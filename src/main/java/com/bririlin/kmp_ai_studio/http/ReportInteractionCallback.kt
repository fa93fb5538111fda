/*
 * Completes a suspended AIStudioResponse request from an HttpCallback2 result and closes its trace
 * spans. Every path first writes the elapsed time, the HTTP code and reqId into commonDimensions.
 * It then reports the end of span_as_req and the root span. Last, it resumes the continuation,
 * either with the parsed AIStudioInteractionResponse or with an exception.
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
 * startTime must come from the same AppConfigProxy clock as getTimestamp, because ascost is their
 * plain difference.
 */
class ReportInteractionCallback(
    private val reqId: String,
    private val traceReporter: TraceReporter,
    private val commonDimensions: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, message: String?) {
        // This is an alias, not a copy, so every write below lands in the caller's
        // commonDimensions map.
        val spanAsReqInfoEnd = commonDimensions
        val diff =
            (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        // ascost is elapsed time as text: for example, a startTime of 1000 and a timestamp of 1250
        // give "250".
        spanAsReqInfoEnd["ascost"] = diff

        spanAsReqInfoEnd["httpCode"] = code.toString()
        spanAsReqInfoEnd["errorMsg"] = "chid: $reqId $message"
        spanAsReqInfoEnd["chid"] = reqId
        spanAsReqInfoEnd["req_id"] = reqId
        // The span end carries the raw failure code, while the root span is reported with -1 on
        // this path.
        traceReporter.reportSpanEnd(
            "span_as_req",
            code,
            spanAsReqInfoEnd
        )
        traceReporter.reportSpanRoot(-1, spanAsReqInfoEnd)
        // A null message produces an Exception whose message is null.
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

        // Any code other than exactly 200 fails here before the body is read, and that includes
        // other 2xx codes.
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
        val jsonString = response.jsonData.toString()
        val data: AIStudioResponse = try {
            JsonCodec.getJson().decodeFromString(
                AIStudioInteractionResponse.serializer(),
                jsonString
            )
        } catch (e: Exception) {
            spanAsReqInfoEnd["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.reportSpanEnd(
                "span_as_req",
                response.httpCode,
                spanAsReqInfoEnd
            )
            // A parse failure reports the root span with 0, unlike the -1 used for transport and
            // HTTP errors.
            traceReporter.reportSpanRoot(0, spanAsReqInfoEnd)
            continuation.resumeWithException(e)
            return
        }

        spanAsReqInfoEnd["result_msg"] = data.msg.toString()

        // Only a body code of -1 marks the span as failed. A code of 0 or 500 both end it with 0,
        // and the continuation still resumes successfully with the data.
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
