/*
 * Turns a callback-style HTTP request into a resumed coroutine holding a FollowResponse. Every
 * outcome records elapsed time, HTTP code and chid in the shared trace map, ends span_as_req and
 * the trace, then resumes the continuation with an exception or the decoded result.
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

internal class FollowUserCallbackA(
    private val chid: String,
    private val reporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    val cont: CancellableContinuation<AIStudioResponse>
) : HttpCallback2{
    /**
     * The trace ends -1 and the continuation fails with a plain Exception carrying msg; the
     * callback must fire once, as a second resume throws.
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

        // Only exactly 200 counts as success, so 204 fails with errorMsg "HTTP error: 204".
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
            // A parse error ends the trace with 0, unlike the -1 used for transport and HTTP
            // failures.
            reporter.endTrace(0, this.params)
            cont.resumeWithException(e)
            return
        }

        this.params["result_msg"] = result.msg.toString()

        // A decoded code of -1 marks the span -1 and any other code 0; the caller still receives
        // the response either way.
        if (result.code == -1) {
            reporter.endSpan("span_as_req", -1, this.params)
        } else {
            reporter.endSpan("span_as_req", 0, this.params)
        }
        reporter.endTrace(0, this.params)

        cont.resume(result)
    }
}
