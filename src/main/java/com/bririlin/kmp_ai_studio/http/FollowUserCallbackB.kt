/*
 * Bridges an HTTP callback back into a suspended coroutine that waits for a FollowResponse. Each
 * outcome stamps elapsed time, HTTP code and chid into the caller's trace map, closes span_as_req
 * and the trace, and resumes the continuation once, with an exception on failure or with the
 * decoded response.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import codec.JsonCodec
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.FollowResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class FollowUserCallbackB(
    private val chid: String,
    private val reporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    val cont: CancellableContinuation<AIStudioResponse>
) : HttpCallback2{
    /**
     * The reported code goes to the span, the trace ends -1, and the continuation fails with an
     * Exception carrying msg; resuming twice would throw.
     */
    override fun onFailure(code: Int, msg: String?) {
        val endTime = AppConfigProxy.instance.getTimestamp()
        val duration = (endTime - startTime).toString()
        this.params["ascost"] = duration
        this.params["httpCode"] = code.toString()
        this.params["errorMsg"] = "chid: $chid $msg"
        this.params["chid"] = chid
        this.params["req_id"] = chid

        reporter.endSpan("span_as_req", code, this.params)
        reporter.endTrace(-1, this.params)

        val ex = Exception(msg)
        cont.resumeWithException(ex)
    }

    override fun onResponse(data: HttpResponse) {
        val endTime = AppConfigProxy.instance.getTimestamp()
        val duration = (endTime - startTime).toString()
        this.params["ascost"] = duration
        this.params["httpCode"] = data.httpCode.toString()

        this.params["chid"] = chid
        this.params["req_id"] = chid

        // Any status other than exactly 200, including other 2xx codes, fails with
        // NetworkException.
        if (data.httpCode != 200) {
            this.params["errorMsg"] = "HTTP error: ${data.httpCode}"
            reporter.endSpan("span_as_req", data.httpCode, this.params)
            reporter.endTrace(-1, this.params)
            cont.resumeWithException(NetworkException(data.httpCode, "HTTP error: ${data.httpCode}"))
            return
        }

        val responseDataString = data.jsonData.toString()

        val result = try {
            JsonCodec.json().decodeFromString(FollowResponse.serializer(), responseDataString)
        } catch (e: Exception) {
            this.params["errorMsg"] = "Parse error: ${e.message}"
            reporter.endSpan("span_as_req", data.httpCode, this.params)
            // The trace ends 0 here even though the continuation fails with the parse exception.
            reporter.endTrace(0, this.params)
            cont.resumeWithException(e)
            return
        }

        this.params["result_msg"] = result.msg.toString()

        // The span status is -1 only for a decoded code of -1, otherwise 0, and the result is
        // returned for the caller to inspect.
        if (result.code == -1) {
            reporter.endSpan("span_as_req", -1, this.params)
        } else {
            reporter.endSpan("span_as_req", 0, this.params)
        }
        reporter.endTrace(0, this.params)

        cont.resume(result)
    }
}
