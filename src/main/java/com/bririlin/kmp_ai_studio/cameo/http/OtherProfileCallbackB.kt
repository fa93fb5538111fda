/*
 * Completes the non-POST branch of getMyProfile: once the GET request finishes, it ends the open
 * span_as_req span and the trace, then resumes the suspended coroutine once. Each path follows the
 * same order: write cost, HTTP code and ids into the shared dimension map, end the span, end the
 * trace, then resume. As a result, the trace is complete before the caller receives anything. A
 * network failure or any status other than 200 resumes with an exception. A 200 body either
 * decodes into CameoQueryProfileResponse and is returned, or its decoding exception is passed on.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import codec.JsonCodec
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.CameoQueryProfileResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import tracing.TraceReporter

/**
 * Constructed by getMyProfile with the live dimension map and continuation; exactly one of the two
 * overrides is expected to resume that continuation once.
 */
class OtherProfileCallbackB(
    private val requestId: String,
    private val traceHelper: TraceReporter,
    private val commonDimensions: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<CameoQueryProfileResponse>
            ) : HttpCallback2 {


    /**
     * The transport-level failure path: the span takes code as its status and the trace is closed
     * with -1.
     */
    override fun onFailure(code: Int, messages: String?) {
        val endTime: Long = AppConfigProxy.instance.getTimestamp()
        val ascost = (endTime - startTime).toString()

        commonDimensions["ascost"] = ascost.toString()
        commonDimensions["httpCode"] = code.toString()
        // With requestId "r2" and messages "reset", the text is "chid: r2 reset"; a null messages
        // gives "chid: r2 null".
        commonDimensions["errorMsg"] = "chid: $requestId " + messages

        // The id dimensions are set again on each path, so whatever ends the span reports this
        // request's id.
        commonDimensions["chid"] = requestId
        commonDimensions["req_id"] = requestId
        traceHelper.endSpan(
            "span_as_req",
            code,
            commonDimensions
        )
        traceHelper.endTrace(
            -1,
            commonDimensions
        )
        // Exception(messages) is caught in getMyProfile and returned as code -1 with messages as
        // msg.
        continuation.resumeWithException(Exception(messages))
    }

    override fun onResponse(response: HttpResponse) {
        // 计算请求耗时
        val endTime: Long = AppConfigProxy.instance.getTimestamp()
        // ascost is end minus start timestamp as text, e.g. 2000 and 2040 give "40".
        val ascost = (endTime - startTime).toString()

        commonDimensions["ascost"] = ascost.toString()
        commonDimensions["httpCode"] = response.httpCode.toString()
        commonDimensions["chid"] = requestId
        commonDimensions["req_id"] = requestId
        // Success means the code is exactly 200; every other status, including other 2xx codes,
        // takes the error branch.
        when (response.httpCode) {
            200 -> {
                val result: CameoQueryProfileResponse
                try {
                    // The JSON payload is stringified and then decoded with JsonCodec's Json into
                    // the profile response type.
                    val responseJsonString = response.jsonData.toString()
                    result =
                        JsonCodec.getJson().decodeFromString(
                            CameoQueryProfileResponse.serializer(),
                            responseJsonString
                        )
                } catch (e: Exception) {
                    // On a decode exception the span ends with status 200 and the trace with 0,
                    // and the caller receives that exception.
                    commonDimensions["errorMsg"] = "Parse error: " + e.message
                    traceHelper.endSpan(
                        "span_as_req",
                        response.httpCode,
                        commonDimensions
                    )
                    traceHelper.endTrace(
                        0,
                        commonDimensions
                    )
                    continuation.resumeWithException(e)
                    // Without this return, execution would fall through and resume the
                    // continuation twice.
                    return
                }

                commonDimensions["result_msg"] = result.msg.toString()
                // The span status is -1 only when result.code is -1, and 0 for any other code such
                // as 0 or 7; the trace is closed with 0 in both cases.
                traceHelper.endSpan(
                    "span_as_req",
                    if (result.code == -1) -1 else 0,
                    commonDimensions
                )
                traceHelper.endTrace(
                    0,
                    commonDimensions
                )
                // 成功回调
                continuation.resume(result)
            }

            else -> {
                // HTTP错误
                commonDimensions["errorMsg"] = "HTTP error: " + response.httpCode
                // For 500, for example, the span ends with 500, the trace with -1, and the caller
                // gets NetworkException(500, "HTTP error: 500").
                traceHelper.endSpan(
                    "span_as_req",
                    response.httpCode,
                    commonDimensions
                )
                traceHelper.endTrace(
                    -1,
                    commonDimensions
                )
                continuation.resumeWithException(
                    NetworkException(response.httpCode, "HTTP error: " + response.httpCode)
                )
            }
        }
    }
}
