/*
 * Asks the server for the remaining video quota and returns it as a SpecialEffectConsumeResponse,
 * throwing only on coroutine cancellation. The request is prepared through AIStudioHttpClient, and
 * a trace with a root span and a "span_as_req" child span is opened. The call is then sent with
 * NetClient as POST or GET, depending on the prepared method. Each callback fills the shared
 * commonDimensions map, ends the span and then the trace, and resumes the coroutine once. The
 * result is cast back, and any other error becomes a code -1 response.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import codec.JsonCodec
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

suspend fun queryMivoViaRemainRequest(): SpecialEffectConsumeResponse {
    val params = mapOf("biz_id" to "quark_ai")
    // Any failure except cancellation is turned into a response with code -1 instead of being thrown
    return runCatching {
        // The coroutine stays suspended until a callback resumes it. If it is cancelled first,
        // suspension ends with CancellationException and any later resume is ignored.
        suspendCancellableCoroutine<Any?> { continuation ->
            val apiPath = "/1/ai/video/query/remain"
            val executeType = ExecuteType.GET_WST
            // One generated id serves as chid and req_id in the trace and is passed to both
            // prepareRequest and buildUrl, so a request can be matched to its trace.
            val chid = RequestIdGenerator.instance.generate()
            // path supplies the url, secret, method and comment fields used below. An exception
            // here, like any thrown inside this block, ends up as a code -1 response.
            val path = AIStudioHttpClient.instance.prepareRequest(executeType, apiPath, params, chid)

            val traceHelper = TraceParamsProvider.instance.traceHelper
            val commonDimensions = TraceParamsProvider.instance.commonDimensions

            val newHeaders = HashMap<String, String>()
            if (apiPath == "/api/app/v2/1/ai/image/query/function"
                || apiPath == "/api/app/ai/content/recommon"
            ) {
                newHeaders["x-wpk-bid"] = ""
                newHeaders["x-wpk-traceid"] = ""
                newHeaders["x-wpk-reqid"] = chid
            }

            // The trace and root span must be open before span_as_req is started under the root.
            // Each callback ends span_as_req before finishing the trace.
            traceHelper.startTrace("as_ai_editor_trace", chid)
            traceHelper.startRootSpan("span_as_req_root")
            commonDimensions["path"] = apiPath
            commonDimensions["chid"] = chid
            commonDimensions["req_id"] = chid
            commonDimensions["as_type"] = executeType.name
            commonDimensions["responseKind"] = AIStudioApiResponseType.AI_VIDEO_QUERY_REMAIN.name
            // as_host gets the decoded form of path.url for reporting, while buildUrl receives the
            // raw path.url.
            commonDimensions["as_host"] =
                AppConfigProxy.instance.decodeValue(path.url)
            // Taken just before the span starts. Both callbacks subtract it from a fresh timestamp
            // to fill ascost.
            val startTime = AppConfigProxy.instance.getTimestamp()
            traceHelper.startSpan("span_as_req", "span_as_req_root", commonDimensions)

            val requestUrl = AIStudioHttpClient.instance.buildUrl(path.url, apiPath, chid, path.secret)
            // With executeType fixed to GET_WST, this resolves to the else branch, an empty map.
            // requestParams is only sent on the POST branch.
            val requestParams = when (executeType) {
                ExecuteType.POST_AS -> AIStudioHttpClient.instance.buildAsParams(chid, params)
                ExecuteType.POST_COMMENT -> AIStudioHttpClient.instance.buildCommentParams(
                    chid,
                    params,
                    path.commentId.toString(),
                    path.commentText
                )

                ExecuteType.POST_WST -> params
                else -> emptyMap()
            }
            // The HTTP verb follows path.method from prepareRequest, not executeType, so this call
            // posts whenever the prepared method is "POST".
            if (path.method == "POST") {
                NetClient.instance.post(
                    requestUrl,
                    requestParams,
                    newHeaders,
                    AIStudioHttpClient.instance.connectTimeout,
                    AIStudioHttpClient.instance.readTimeout,
                    object : HttpCallback2 {
                        // On a transport failure the span ends with the client's code and the
                        // trace with -1. errorMsg gets chid prepended, but the Exception carries
                        // only msg.
                        override fun onFailure(code: Int, msg: String) {
                            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
                            commonDimensions["ascost"] = cost
                            commonDimensions["httpCode"] = code.toString()
                            commonDimensions["errorMsg"] = "chid: $chid $msg"
                            commonDimensions["chid"] = chid
                            commonDimensions["req_id"] = chid
                            traceHelper.endSpan("span_as_req", code, commonDimensions)
                            traceHelper.finishTrace(-1, commonDimensions)
                            continuation.resumeWithException(Exception(msg))
                        }

                        override fun onResponse(response: HttpResponse) {
                            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
                            commonDimensions["ascost"] = cost
                            commonDimensions["httpCode"] = response.httpCode.toString()
                            commonDimensions["chid"] = chid
                            commonDimensions["req_id"] = chid
                            // A non-200 status ends the span with that status and the trace with
                            // -1, then raises a NetworkException carrying the status. The return
                            // prevents a second resume.
                            if (response.httpCode != 200) {
                                commonDimensions["errorMsg"] = "HTTP error: ${response.httpCode}"
                                traceHelper.endSpan("span_as_req", response.httpCode, commonDimensions)
                                traceHelper.finishTrace(-1, commonDimensions)
                                continuation.resumeWithException(
                                    NetworkException(
                                        response.httpCode,
                                        "HTTP error: ${response.httpCode}"
                                    )
                                )
                                return
                            }

                            val jsonData = response.jsonData.toString()
                            val result = try {
                                JsonCodec.get().decode(
                                    SpecialEffectConsumeResponse.serializer(),
                                    jsonData
                                )
                            } catch (e: Exception) {
                                commonDimensions["errorMsg"] = "Parse error: ${e.message}"
                                traceHelper.endSpan("span_as_req", response.httpCode, commonDimensions)
                                // A decode failure ends the trace with 0 rather than -1, and the
                                // span with the HTTP status, 200 at this point.
                                traceHelper.finishTrace(0, commonDimensions)
                                continuation.resumeWithException(e)
                                return
                            }
                            commonDimensions["result_msg"] = result.msg.toString()
                            // The span code maps the server code: result.code 0 or 5 gives 0, and
                            // only -1 gives -1. The trace finishes with 0 either way.
                            val code = if (result.code != -1) {
                                0
                            } else {
                                -1
                            }
                            traceHelper.endSpan("span_as_req", code, commonDimensions)
                            traceHelper.finishTrace(0, commonDimensions)
                            continuation.resumeWith(Result.success(result))
                        }
                    }
                )
            } else {
                // The GET sends a fresh empty header map, so newHeaders reaches only the POST
                // request.
                NetClient.instance.get(
                    requestUrl,
                    HashMap<String, String>(),
                    AIStudioHttpClient.instance.connectTimeout,
                    AIStudioHttpClient.instance.readTimeout,
                    object : HttpCallback2 {
                        override fun onFailure(code: Int, msg: String) {
                            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
                            commonDimensions["ascost"] = cost
                            commonDimensions["httpCode"] = code.toString()
                            commonDimensions["errorMsg"] = "chid: $chid $msg"
                            commonDimensions["chid"] = chid
                            commonDimensions["req_id"] = chid
                            traceHelper.endSpan("span_as_req", code, commonDimensions)
                            traceHelper.finishTrace(-1, commonDimensions)
                            continuation.resumeWithException(Exception(msg))
                        }

                        override fun onResponse(response: HttpResponse) {
                            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
                            commonDimensions["ascost"] = cost
                            commonDimensions["httpCode"] = response.httpCode.toString()
                            commonDimensions["chid"] = chid
                            commonDimensions["req_id"] = chid
                            // This handles a non-200 status the same way as the POST callback: the
                            // trace ends with -1, a NetworkException is raised, and returning
                            // avoids a second resume.
                            if (response.httpCode != 200) {
                                commonDimensions["errorMsg"] = "HTTP error: ${response.httpCode}"
                                traceHelper.endSpan("span_as_req", response.httpCode, commonDimensions)
                                traceHelper.finishTrace(-1, commonDimensions)
                                continuation.resumeWithException(
                                    NetworkException(
                                        response.httpCode,
                                        "HTTP error: ${response.httpCode}"
                                    )
                                )
                                return
                            }

                            val jsonData = response.jsonData.toString()
                            val result = try {
                                JsonCodec.get().decode(
                                    SpecialEffectConsumeResponse.serializer(),
                                    jsonData
                                )
                            } catch (e: Exception) {
                                // As in the POST branch, a body that cannot be decoded to
                                // SpecialEffectConsumeResponse finishes the trace with 0.
                                commonDimensions["errorMsg"] = "Parse error: ${e.message}"
                                traceHelper.endSpan("span_as_req", response.httpCode, commonDimensions)
                                traceHelper.finishTrace(0, commonDimensions)
                                continuation.resumeWithException(e)
                                return
                            }
                            commonDimensions["result_msg"] = result.msg.toString()
                            val code = if (result.code != -1) {
                                0
                            } else {
                                -1
                            }
                            // A decoded response is returned to the caller even when its code is
                            // -1. Only the span marks that case with -1.
                            traceHelper.endSpan("span_as_req", code, commonDimensions)
                            traceHelper.finishTrace(0, commonDimensions)
                            continuation.resumeWith(Result.success(result))
                        }
                    }
                )
            }
        }.let {
            // The continuation is typed Any?, so the value is cast back. A failed cast is also
            // caught below and becomes a -1 response.
            it as SpecialEffectConsumeResponse
        }
    }.getOrElse {
        // Cancellation is rethrown so that cancelling the caller still propagates. Everything else
        // becomes code -1 with the error message, which reads "null" when the throwable has none.
        if (it is CancellationException) throw it
        SpecialEffectConsumeResponse(-1, it.message.toString())
    }
}
