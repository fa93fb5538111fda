/*
 * Reports and resumes the outcome of a publish-template request with the same statements as
 * PublishTemplateCallback. publishEditorTemplate hands it in when the built request's method is
 * not "POST". Each path writes elapsed time, HTTP code and the request id into the shared
 * dimension map, closes the "span_as_req" span and the trace, then resumes the continuation once.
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

class PublishTemplateFallbackCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val dmap: MutableMap<String, String>,
    private val asStartTime: Long,
    private val cont: CancellableContinuation<ASPublishTemplateResponse?>
) : HttpCallback2 {
    override fun onFailure(
        httpCode: Int,
        errorMsg: String?
    ) {
        val asCost = (AppConfigProxy.getTimestamp() - asStartTime).toString()
        dmap["ascost"] = asCost
        dmap["httpCode"] = httpCode.toString()
        // The request id is prefixed to the message, so a null errorMsg is recorded as "chid: <id>
        // null".
        dmap["errorMsg"] = "chid: $chid $errorMsg";
        dmap["chid"] = chid;
        dmap["req_id"] = chid;
        trace.endSpan(
            "span_as_req",
            httpCode,
            dmap
        )
        trace.endTrace(-1, dmap)
        // publishEditorTemplate catches Exception(errorMsg) and returns it as a response with code
        // -1.
        cont.resumeWithException(Exception(errorMsg))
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
                // A body that fails to decode still ends the trace with status 0, while the
                // transport-failure and non-200 paths end it with -1.
                trace.endTrace(0, dmap)
                cont.resumeWithException(e)
                return
            }
            dmap["result_msg"] = parsed.msg.toString()
            // Span status is -1 only when the decoded response's code is -1, otherwise 0.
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
            cont.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
        }
    }
}
