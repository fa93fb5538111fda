/*
 * Resumes a suspended HTTP call once, with the body decoded as AIStudioCommentAddResponse or with
 * an exception. Both callback methods record ascost, httpCode, chid and req_id into the caller's
 * params map and close span_as_req and the trace before resuming. A non-200 status yields
 * NetworkException, a decode failure rethrows the codec's exception through the continuation, and
 * onFailure yields an Exception holding the message.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import mi.JsonCodec
import app.bridge4.AppConfigProxy
import tracing.TraceReporter

/**
 * The constructor takes the trace reporter, the mutable trace map, the start timestamp and the
 * continuation from the caller; only this callback completes that continuation.
 */
class CancelLikeCommentCallbackB(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: kotlinx.coroutines.CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * ascost is the current timestamp minus startTime: a start of 2000 and a current value of 2450
     * give "450".
     */
    override fun onResponse(response: HttpResponse) {

        //开始解析结果
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Any status other than 200 is treated as an error before the body is read; the trace ends
        // with -1 here.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            return
        }

        val jsonString = response.jsonData.toString()


        // While this initializer runs, response still names the HttpResponse parameter, which is
        // what the catch block uses for the span status.
        val response = try {
            JsonCodec.instance.decodeFromString(AIStudioCommentAddResponse.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan(
                "span_as_req",
                response.httpCode,
                params
            )

            traceReporter.endTrace(0, params)

            continuation.resumeWithException(e)
            return
        }

        // A null msg is recorded as the text "null" because of the nullable toString.
        params["result_msg"] = response.msg.toString()
        // Only a body code of -1 marks the span as failed; every other code, success or not, is
        // reported as 0.
        traceReporter.endSpan(
            "span_as_req",
            if (response.code == -1) -1 else 0,
            params
        )

        traceReporter.endTrace(0, params)

        continuation.resume(response)


    }

    /**
     * This path is taken when no HTTP response is delivered; the given httpCode is still used as
     * the span status, and the trace ends with -1.
     */
    override fun onFailure(httpCode: Int, message: String) {
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = httpCode.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan(
            "span_as_req",
            httpCode,
            params
        )

        traceReporter.endTrace(-1, params)

        continuation.resumeWithException(Exception(message))
    }
}
