/*
 * Sends a delete request for a list of note ids and suspends until the network callback answers,
 * returning the decoded DeleteNoteResponse. AIStudioHttpClient builds the request config, URL and
 * body. A trace with a root span and a child request span is opened before the call, and whichever
 * callback fires closes both. One mutable traceParams map collects path, request id, timing, HTTP
 * code and error text, so each span ends with the final values. Any failure other than
 * cancellation comes back as a DeleteNoteResponse with code -1 instead of being thrown.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.DeleteNoteResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import codec.JsonCodec
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import platform.PlatformUtils
import app.bridge4.RequestIdGenerator
import kotlin.coroutines.resumeWithException

/**
 * Callers must check the returned code, because errors arrive as a value. An empty list still
 * sends a request.
 */
internal suspend fun deleteNoteRequest(
    noteIds: List<String>,
): DeleteNoteResponse = try {
    val responseType = AIStudioApiResponseType.NOTE_DELETE
    // The whole list is stored under the single key "noteId", not as one entry per id.
    val parameters = mapOf("noteId" to noteIds)
    val executeType = AIStudioHttpClient.ExecuteType.POST_AS
    val urlPath = "/api/app/1/note/delete"
    // Each callback path resumes the continuation exactly once, with a value or an exception. A
    // second resume on a CancellableContinuation throws IllegalStateException.
    suspendCancellableCoroutine<DeleteNoteResponse> { continuation ->
        val requestId = RequestIdGenerator.generate()
        val config = AIStudioHttpClient.buildRequestConfig(executeType, urlPath, parameters, requestId)
        val traceReporter = TraceParamsProvider.instance.traceHelper
        val traceParams = TraceParamsProvider.instance.commonDimensions
        var headers = HashMap<String, String>()
        // Only these endpoints carry the wpk tracing headers
        if (urlPath == "/api/app/v2/1/ai/image/query/function" || urlPath == "/api/app/ai/content/recommon") {
            headers = HashMap()
            headers["x-wpk-bid"] = ""
            headers["x-wpk-traceid"] = ""
            headers["x-wpk-reqid"] = requestId
        }
        // Order matters: the trace starts first, then the root span, and later "span_as_req" is
        // opened with "span_as_req_root" named as its parent.
        traceReporter.startTrace("as_ai_editor_trace", requestId)
        traceReporter.startRootSpan("span_as_req_root")
        // These keys are written into the map taken from the provider. That same map is passed to
        // startSpan, endSpan and endTrace, so later writes in the callbacks add to it.
        traceParams["path"] = urlPath
        traceParams["chid"] = requestId
        traceParams["req_id"] = requestId
        traceParams["as_type"] = executeType.name
        traceParams["responseKind"] = responseType.name
        traceParams["as_host"] = PlatformUtils.extractHost(config.baseUrl)
        // ascost is the difference in milliseconds between now and the callback time, e.g. start
        // 1000 and callback at 1350 gives "350".
        val startTime = PlatformUtils.currentTimeMillis()
        traceReporter.startSpan("span_as_req", "span_as_req_root", traceParams)
        val url = AIStudioHttpClient.buildUrl(config.baseUrl, urlPath, requestId, config.queryParams)
        // The body depends on the execute type. Here it is POST_AS, so buildAsParams wraps the
        // request id and parameters. Types not listed get an empty body.
        val requestParams = when (executeType) {
            AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsParams(requestId, parameters)
            AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentParams(
                requestId, parameters, config.timestamp.toString(), config.signature
            )
            AIStudioHttpClient.ExecuteType.POST_WST -> parameters
            else -> emptyMap()
        }
        // The config's method string picks the branch. The GET branch sends no body and an empty
        // header map.
        if (config.method == "POST") {
            val readTimeout = AIStudioHttpClient.readTimeout()
            val connectTimeout = AIStudioHttpClient.connectTimeout()
            NetClient.post(url, requestParams, headers, connectTimeout, readTimeout, object : HttpCallback2 {
                override fun onResponse(response: HttpResponse) {
                    traceParams["ascost"] = (PlatformUtils.currentTimeMillis() - startTime).toString()
                    traceParams["httpCode"] = response.httpCode.toString()
                    traceParams["chid"] = requestId
                    traceParams["req_id"] = requestId
                    // Any status other than exactly 200, including other 2xx codes, is treated as
                    // an error. The outer handler turns the NetworkException into a code -1
                    // response carrying "HTTP error: <code>".
                    if (response.httpCode != 200) {
                        traceParams["errorMsg"] = "HTTP error: ${response.httpCode}"
                        traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                        traceReporter.endTrace(-1, traceParams)
                        continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
                    } else {
                        val jsonData = response.jsonData.toString()
                        val noteResponse = try {
                            JsonCodec.json().decodeFromString(DeleteNoteResponse.serializer(), jsonData)
                        } catch (e: Exception) {
                            traceParams["errorMsg"] = "Parse error: ${e.message}"
                            traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                            traceReporter.endTrace(0, traceParams)
                            continuation.resumeWithException(e)
                            return
                        }
                        traceParams["result_msg"] = noteResponse.msg.toString()
                        // The span status is -1 only when the server's code is -1, and 0 for any
                        // other code such as 0 or 1. The trace is always ended with 0 here.
                        traceReporter.endSpan("span_as_req", if (noteResponse.code == -1) -1 else 0, traceParams)
                        traceReporter.endTrace(0, traceParams)
                        continuation.resumeWith(Result.success(noteResponse))
                    }
                }

                // Transport-level failure with no HTTP response. If message is null, errorMsg
                // reads "chid: <id> null" and the exception message is null, which the outer
                // handler maps to "Network error".
                override fun onFailure(code: Int, message: String?) {
                    traceParams["ascost"] = (PlatformUtils.currentTimeMillis() - startTime).toString()
                    traceParams["httpCode"] = code.toString()
                    traceParams["errorMsg"] = "chid: $requestId $message"
                    traceParams["chid"] = requestId
                    traceParams["req_id"] = requestId
                    traceReporter.endSpan("span_as_req", code, traceParams)
                    traceReporter.endTrace(-1, traceParams)
                    continuation.resumeWithException(Exception(message))
                }
            })
        } else {
            // Same span, trace and resume handling as the POST branch, applied to the GET
            // response.
            val queryHeaders = HashMap<String, String>()
            val readTimeout = AIStudioHttpClient.readTimeout()
            val connectTimeout = AIStudioHttpClient.connectTimeout()
            NetClient.get(url, queryHeaders, connectTimeout, readTimeout, object : HttpCallback2 {
                override fun onResponse(response: HttpResponse) {
                    traceParams["ascost"] = (PlatformUtils.currentTimeMillis() - startTime).toString()
                    traceParams["httpCode"] = response.httpCode.toString()
                    traceParams["chid"] = requestId
                    traceParams["req_id"] = requestId
                    if (response.httpCode != 200) {
                        traceParams["errorMsg"] = "HTTP error: ${response.httpCode}"
                        traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                        traceReporter.endTrace(-1, traceParams)
                        continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
                    } else {
                        val jsonData = response.jsonData.toString()
                        val noteResponse = try {
                            JsonCodec.json().decodeFromString(DeleteNoteResponse.serializer(), jsonData)
                        } catch (e: Exception) {
                            traceParams["errorMsg"] = "Parse error: ${e.message}"
                            traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                            traceReporter.endTrace(0, traceParams)
                            continuation.resumeWithException(e)
                            return
                        }
                        traceParams["result_msg"] = noteResponse.msg.toString()
                        traceReporter.endSpan("span_as_req", if (noteResponse.code == -1) -1 else 0, traceParams)
                        traceReporter.endTrace(0, traceParams)
                        continuation.resumeWith(Result.success(noteResponse))
                    }
                }

                override fun onFailure(code: Int, message: String?) {
                    traceParams["ascost"] = (PlatformUtils.currentTimeMillis() - startTime).toString()
                    traceParams["httpCode"] = code.toString()
                    traceParams["errorMsg"] = "chid: $requestId $message"
                    traceParams["chid"] = requestId
                    traceParams["req_id"] = requestId
                    traceReporter.endSpan("span_as_req", code, traceParams)
                    traceReporter.endTrace(-1, traceParams)
                    continuation.resumeWithException(Exception(message))
                }
            })
        }
    }
} catch (e: CancellationException) {
    throw e
} catch (e: Throwable){
    DeleteNoteResponse(code = -1, msg = e.message ?: "Network error")
}
