/*
 * Receives the outcome of an asynchronous HTTP request for a topic list. It writes elapsed time,
 * status and request id into the shared trace dimension map, ends the span_as_req span and reports
 * a result. Every path then finishes by resuming the waiting continuation, either with a decoded
 * TopicList or with an exception.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.TopicList
import app.bridge4.AppConfigProxy
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import codec.JsonCodec
import tracing.TraceReporter

internal class TopicsRemoteCallbackA(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<TopicList>,
) : HttpCallback2 {

    override fun onFailure(code: Int, message: String) {
        // Elapsed cost is the current timestamp minus startTime. For example, a start of 1000 and
        // a callback at 1250 store "250" as ascost.
        val rootMessage = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["ascost"] = rootMessage
        params["httpCode"] = code.toString()
        // The chid prefix ties transport errors to the request id in trace records.
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid

        trace.endSpan("span_as_req", code, params)
        trace.reportResult(-1, params)
        // This is a plain Exception rather than NetworkException, so a catch for NetworkException
        // will not match it.
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val rootMessage = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["ascost"] = rootMessage
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only 200 counts as success. Any other code, even another 2xx such as 204, ends the span
        // with that code and resumes with a NetworkException.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.reportResult(-1, params)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}",
                ),
            )
            return
        }

        val result = try {
            JsonCodec.json.decodeFromString(
                TopicList.serializer(),
                response.jsonData.toString(),
            )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            // A parse failure is reported with result 0, unlike the -1 reported for transport and
            // HTTP failures, though the coroutine still resumes with the exception.
            trace.reportResult(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()
        // The span status is -1 only when the body's code is exactly -1. Any other body code,
        // including other error values, yields 0.
        trace.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        trace.reportResult(0, params)
        continuation.resume(result)
    }
}
