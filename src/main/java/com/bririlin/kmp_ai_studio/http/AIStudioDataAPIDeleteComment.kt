/*
 * Sends a comment-delete request through NetClient and suspends until its callback fires, tracing
 * the call as span_as_req under a root span. The four comment ids and two user fields are merged
 * into one parameter map, then turned into a request config, URL and comment body, all keyed by a
 * freshly generated chid, and sent by POST or GET as config.method says. Each callback path stamps
 * timing, status and chid into the traceParams map, ends span_as_req, reports a result and resumes
 * the continuation once.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.CommentDeleteResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import codec.JsonCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the HTTP callback fires, then returns rather than throws, unless cancelled. HTTP, transport and
 * parse failures all end in the catch below as a response with code -1.
 */
internal suspend fun deleteComment(
    itemId: String,
    commentRefId: String,
    commentId: String,
    replyId: String,
    userId: String,
    userName: String
): CommentDeleteResponse {
    // Merged with userParams at the + below; the keys are disjoint, so allParams always holds six
    // entries (on a shared key the right-hand map would win).
    val commentParams = mapOf(
        "item_id" to itemId,
        "comment_ref_id" to commentRefId,
        "comment_id" to commentId,
        "reply_id" to replyId
    )
    val userParams = mapOf(
        "user_id" to userId,
        "user_name" to userName
    )
    // Besides the callback outcomes, anything thrown synchronously before a callback, by
    // getRequestConfig, buildUrl or NetClient itself, also lands in the catch at the end.
    return try {
        val path = "/api/v2/comment/delete"
        val responseType = AIStudioApiResponseType.COMMENT_DELETE
        val allParams = commentParams + userParams
        val executeType = AIStudioHttpClient.ExecuteType.POST_COMMENT
        suspendCancellableCoroutine<CommentDeleteResponse> { continuation ->
            val chid = RequestIdGenerator.generate()
            val config = AIStudioHttpClient.getRequestConfig(executeType, path, allParams, chid)
            val traceReporter = TraceParamsProvider.instance.traceHelper
            val traceParams = TraceParamsProvider.instance.commonDimensions
            var headers = HashMap<String, String>()
            // Only these endpoints carry the wpk request headers
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = chid
            }
            // The trace and root span are opened before span_as_req, which names span_as_req_root
            // as its parent, so this order must be kept.
            traceReporter.startTrace("as_ai_editor_trace", chid)
            traceReporter.startRootSpan("span_as_req_root")
            // These entries ride in the same map that startSpan receives and that the callbacks
            // extend and hand to endSpan, so the ended span carries both the request values and
            // the outcome.
            traceParams["path"] = path
            traceParams["chid"] = chid
            traceParams["req_id"] = chid
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name
            traceParams["as_host"] = AppConfigProxy.decodeValue(config.host)
            // Taken just before the span starts, so ascost measures from here to whichever
            // callback fires.
            val startTime = AppConfigProxy.getTimestamp()
            traceReporter.startSpan("span_as_req", "span_as_req_root", traceParams)
            val url = AIStudioHttpClient.buildUrl(config.host, path, chid, config.urlSuffix)
            var body = allParams
            when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> body = AIStudioHttpClient.buildAsBody(chid, body)
                // executeType is POST_COMMENT here, so the parameters are rewrapped by
                // buildCommentBody with chid, appId as a string and appKey.
                AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                    body = AIStudioHttpClient.buildCommentBody(chid, body, config.appId.toString(), config.appKey)
                AIStudioHttpClient.ExecuteType.POST_WST -> {}
                else -> body = emptyMap()
            }
            // Only the POST branch sends body and headers; the GET branch sends the URL with an
            // empty header map and no body.
            if (config.method == "POST") {
                NetClient.post(
                    url,
                    body,
                    headers,
                    AIStudioHttpClient.connectTimeout(),
                    AIStudioHttpClient.readTimeout(),
                    object : HttpCallback2 {
                        override fun onResponse(response: HttpResponse) {
                            // Elapsed time in getTimestamp units, e.g. startTime 1000 and a
                            // callback at 1350 give "350".
                            traceParams["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
                            traceParams["httpCode"] = response.httpCode.toString()
                            // Written again at callback time so the map passed to endSpan holds
                            // this request's chid and req_id.
                            traceParams["chid"] = chid
                            traceParams["req_id"] = chid

                            // A 404 response records "HTTP error: 404", ends the span with status
                            // 404, reports -1 and throws a NetworkException out of the suspension.
                            if (response.httpCode != 200) {
                                traceParams["errorMsg"] = "HTTP error: ${response.httpCode}"
                                traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                                traceReporter.reportResult(-1, traceParams)
                                continuation.resumeWithException(
                                    NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                                )
                                return
                            }

                            val responseBody = response.jsonData.toString()

                            // A body that fails to decode ends the span with the HTTP code (200 on
                            // this path) but reports 0, unlike the HTTP and transport failures,
                            // which report -1.
                            val result = try {
                                JsonCodec.json().decodeFromString(CommentDeleteResponse.serializer(), responseBody)
                            } catch (e: Exception) {
                                traceParams["errorMsg"] = "Parse error: ${e.message}"
                                traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                                traceReporter.reportResult(0, traceParams)
                                continuation.resumeWithException(e)
                                return
                            }
                            traceParams["result_msg"] = result.msg.toString()
                            // A decoded code of -1 ends the span with -1 and any other code with
                            // 0; either way the result is returned as is, not turned into an
                            // exception.
                            traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, traceParams)
                            traceReporter.reportResult(0, traceParams)
                            continuation.resume(result)
                        }

                        // Transport failures resume with a plain Exception(message), so the caller
                        // later sees message as the msg of the -1 response.
                        override fun onFailure(httpCode: Int, message: String) {
                            traceParams["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
                            traceParams["httpCode"] = httpCode.toString()
                            traceParams["errorMsg"] = "chid: $chid $message"
                            traceParams["chid"] = chid
                            traceParams["req_id"] = chid
                            traceReporter.endSpan("span_as_req", httpCode, traceParams)
                            traceReporter.reportResult(-1, traceParams)
                            continuation.resumeWithException(Exception(message))
                        }
                    }
                )
            } else {
                NetClient.get(
                    url,
                    HashMap<String, String>(),
                    AIStudioHttpClient.connectTimeout(),
                    AIStudioHttpClient.readTimeout(),
                    object : HttpCallback2 {
                        override fun onResponse(response: HttpResponse) {
                            traceParams["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
                            traceParams["httpCode"] = response.httpCode.toString()
                            traceParams["chid"] = chid
                            traceParams["req_id"] = chid

                            if (response.httpCode != 200) {
                                traceParams["errorMsg"] = "HTTP error: ${response.httpCode}"
                                traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                                traceReporter.reportResult(-1, traceParams)
                                continuation.resumeWithException(
                                    NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                                )
                                return
                            }

                            val responseBody = response.jsonData.toString()

                            val result = try {
                                JsonCodec.json().decodeFromString(CommentDeleteResponse.serializer(), responseBody)
                            } catch (e: Exception) {
                                traceParams["errorMsg"] = "Parse error: ${e.message}"
                                traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                                traceReporter.reportResult(0, traceParams)
                                continuation.resumeWithException(e)
                                return
                            }
                            traceParams["result_msg"] = result.msg.toString()
                            traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, traceParams)
                            traceReporter.reportResult(0, traceParams)
                            continuation.resume(result)
                        }

                        override fun onFailure(httpCode: Int, message: String) {
                            traceParams["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
                            traceParams["httpCode"] = httpCode.toString()
                            traceParams["errorMsg"] = "chid: $chid $message"
                            traceParams["chid"] = chid
                            traceParams["req_id"] = chid
                            traceReporter.endSpan("span_as_req", httpCode, traceParams)
                            traceReporter.reportResult(-1, traceParams)
                            continuation.resumeWithException(Exception(message))
                        }
                    }
                )
            }
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so a cancelled caller stays cancelled instead of receiving a -1
        // response.
        if (e is CancellationException) throw e
        // The message is interpolated, so a null message becomes the text "null"; a 404 gives
        // CommentDeleteResponse(-1, "HTTP error: 404").
        CommentDeleteResponse(-1, "${e.message}")
    }
}
