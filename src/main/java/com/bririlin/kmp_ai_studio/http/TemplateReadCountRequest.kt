/*
 * Sends a note id to the note-read endpoint and suspends until the request handler resumes the
 * coroutine with a TemplateReadCountResponse. While suspended, it builds the request and opens an
 * as_ai_editor_trace trace with a root span and a span_as_req child span. It fills the trace
 * dimensions, then picks POST or GET from the built request's method. The matching handler
 * receives the reqId, the reporter, the dimensions, the start time and the continuation.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.TemplateReadCountResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun recordTemplateReadCount(
    noteId: String
): TemplateReadCountResponse {
    // Any throwable other than cancellation, including the exception the handler resumes the continuation with, becomes a
    // code -1 response instead of reaching the caller.
    return try {
        val responseType = AIStudioApiResponseType.TEMPLATE_READ_COUNT
        val reqBody = mapOf("noteId" to noteId)
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        val path = "/api/app/v1/note/read"

        // This return exits the whole function from inside the try, so failures raised while
        // suspended still reach the catch below.
        return suspendCancellableCoroutine<TemplateReadCountResponse> { continuation ->
            val reqId = RequestIdGenerator.instance.nextId()
            val newRequest = AIStudioHttpClient.newRequest(
                executeType = executeType,
                path = path,
                reqBody = reqBody,
                reqId = reqId
            )

            val traceReporter = TraceParamsProvider.instance.traceHelper
            // 上报trace 的公参
            val commonDimensions = TraceParamsProvider.instance.commonDimensions

            // Only these endpoints carry the wpk request headers
            var tmpHeaders = HashMap<String, String>()
            if (path == "/api/app/v2/1/ai/image/query/function" ||
                path == "/api/app/ai/content/recommon"
            ) {
                tmpHeaders = HashMap()
                tmpHeaders["x-wpk-bid"] = ""
                tmpHeaders["x-wpk-traceid"] = ""
                tmpHeaders["x-wpk-reqid"] = reqId
            }

            // The trace and root span are started before the child span so that span_as_req can
            // name span_as_req_root as its parent.
            traceReporter.startTrace("as_ai_editor_trace", reqId)
            traceReporter.startSpan("span_as_req_root")
            // The dimensions are filled before startChildSpan, so the child span opens with path,
            // ids, type, response kind and host already present.
            commonDimensions["path"] = path
            commonDimensions["chid"] = reqId
            commonDimensions["req_id"] = reqId
            commonDimensions["as_type"] = executeType.name
            commonDimensions["responseKind"] = responseType.name
            commonDimensions["as_host"] =
                AppConfigProxy.decodeValue(newRequest.host)
            // startTime is captured just before the child span opens, so the handler's ascost
            // measures from span start to response.
            val startTime = AppConfigProxy.instance.getTimestamp()
            traceReporter.startChildSpan(
                "span_as_req",
                "span_as_req_root",

                commonDimensions
            )
            val newUrl = AIStudioHttpClient.getReqUrl(
                newRequest.host,
                path,
                reqId,
                newRequest.executeType
            )
            // Because executeType is fixed to POST_AS, the getCommonParam branch builds the body.
            // POST_WST would send reqBody unchanged, and any other type would send an empty map.
            val reqBodyTmp: Map<String, String> = when (executeType) {
                ExecuteType.POST_AS -> {
                    AIStudioHttpClient.getCommonParam(reqId, reqBody)
                }

                ExecuteType.POST_COMMENT -> {
                    AIStudioHttpClient.getCommentParam(
                        reqId,
                        reqBody,
                        newRequest.builder.toString(),
                        newRequest.cookie
                    )
                }

                ExecuteType.POST_WST -> {
                    reqBody
                }

                else -> {
                    emptyMap()
                }
            }
            // The HTTP verb comes from the built request, not from executeType. Only the POST
            // branch sends tmpHeaders and the body; GET sends empty headers and no body.
            if (newRequest.method == "POST") {
                val callback = TemplateReadCountRequestCallback(
                    reqId,
                    traceReporter,
                    commonDimensions,
                    startTime,
                    continuation
                )
                NetClient.post(
                    newUrl,
                    reqBodyTmp,
                    tmpHeaders,
                    AIStudioHttpClient.getConnectTimeout(),
                    AIStudioHttpClient.getReadTimeout(),
                    callback
                )
            } else {
                val listener = TemplateReadCountRequestListener(
                    reqId,
                    traceReporter,
                    commonDimensions,
                    startTime,
                    continuation
                )
                NetClient.get(
                    newUrl,
                    HashMap<String, String>(),
                    AIStudioHttpClient.getConnectTimeout(),
                    AIStudioHttpClient.getReadTimeout(),
                    listener
                )
            }
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine stops normally instead of being turned into a
        // -1 response.
        if (e is CancellationException) throw e
        // Calling toString on a nullable message turns a null message into the text "null".
        TemplateReadCountResponse(code = -1, msg = e.message.toString())
    }

}
