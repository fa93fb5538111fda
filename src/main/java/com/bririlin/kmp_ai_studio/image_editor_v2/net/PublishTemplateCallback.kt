/*
 * Turns the outcome of one publish-template HTTP call into a trace report and one resumption of
 * the waiting coroutine. Every path first writes elapsed time, HTTP code and the request id into
 * the dimension map shared with the caller. It then closes the "span_as_req" span and the trace,
 * and only after that resumes the continuation.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.net

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.ASPublishTemplateResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter
import app.bridge4.AppConfigProxy
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PublishTemplateCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val dmap: MutableMap<String, String>,
    private val asStartTime: Long,
    private val cont: CancellableContinuation<ASPublishTemplateResponse?>
) : HttpCallback2 {
    override fun onFailure(
        code: Int,
        message: String?
    ) {
        // Elapsed time is the current timestamp minus asStartTime, kept as a string: a start of
        // 1000 and a timestamp of 1250 give "250".
        val asCost = (AppConfigProxy.getTimestamp() - asStartTime).toString()
        dmap["ascost"] = asCost
        dmap["httpCode"] = code.toString()
        dmap["errorMsg"] = "chid: $chid $message";
        dmap["chid"] = chid;
        dmap["req_id"] = chid;
        trace.endSpan(
            "span_as_req",
            code,
            dmap
        )
        trace.endTrace(-1, dmap)
        // publishEditorTemplate catches this and returns it as a code -1 response, using "Network
        // error" when the message is null.
        cont.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val asCost = (AppConfigProxy.getTimestamp() - asStartTime).toString()
        dmap["ascost"] = asCost
        dmap["httpCode"] = response.httpCode.toString()
        dmap["chid"] = chid ;
        dmap["req_id"] = chid ;
        if (response.httpCode == 200) {
            val jsonString = response.jsonData.toString()
            val parsed = try {
                JsonCodec.getJson().decodeFromString(
                    ASPublishTemplateResponse.serializer(),
                    jsonString
                )
            } catch (e: Exception) {
                dmap["errorMsg"] = "Parse error: ${e.message}";
                trace.endSpan(
                    "span_as_req",
                    response.httpCode,
                    dmap
                )
                trace.endTrace(0, dmap)
                cont.resumeWithException(e)
                return
            }
            dmap["result_msg"] = parsed.msg.toString()
            // The span status follows the server's own result code even after HTTP 200:
            // parsed.code -1 gives -1, and any other value gives 0.
            trace.endSpan(
                "span_as_req",  if(parsed.code==-1) -1 else 0,
                dmap
            )
            trace.endTrace(0, dmap)
            cont.resume(parsed)
        } else {
            dmap["errorMsg"] = "HTTP error: ${response.httpCode}";
            trace.endSpan(
                "span_as_req",
                response.httpCode,
                dmap
            )
            trace.endTrace(-1, dmap)
            // Any status other than 200, such as 404, ends the trace with -1 and resumes with a
            // NetworkException whose message is "HTTP error: 404".
            cont.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
        }
    }
}
