package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioInteractionResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import codec.JsonCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

/**
 * Each call suspends until the network callback resumes the continuation. Transport failures,
 * non-200 statuses and parse errors are all returned as a response rather than thrown.
 */
object AIStudioDataAPI {

    suspend fun reportInteraction(
        interactionType: AIStudioInteractionType,
        templateIds: List<String>
    ): AIStudioInteractionResponse {
        // The catch below turns whatever the continuation resumes with into
        // AIStudioInteractionResponse with code -1. A null exception message becomes the text
        // "null" through toString().
        return coroutineScope {
            try {
                val client = AIStudioHttpClient
                val path = "/api/app/interaction/v1/act"
                val responseType = AIStudioApiResponseType.INTERACTION_REPORT
                // templateIds is sent as a list value. An empty list is still sent under the
                // "templateIds" key.
                val params = mapOf(
                    "action" to interactionType.action,
                    "templateIds" to templateIds
                )
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS

                suspendCancellableCoroutine<AIStudioInteractionResponse> { continuation ->
                    val requestId = RequestIdGenerator.generate()
                    val config = client.buildRequestConfig(executeType, path, params, requestId)
                    val trace = TraceParamsProvider.createTrace()
                    val traceParams = TraceParamsProvider.createTraceParams()
                    var headers = HashMap<String, String>()
                    // Extra request headers for the image query and recommendation endpoints
                    if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                        headers = HashMap()
                        headers["x-wpk-bid"] = ""
                        headers["x-wpk-traceid"] = ""
                        headers["x-wpk-reqid"] = requestId
                    }
                    // The trace is begun before its root span, and the root span before the child
                    // span. Every outcome below ends "span_as_req" first and then the trace.
                    trace.beginTrace("as_ai_editor_trace", requestId)
                    trace.beginSpan("span_as_req_root")
                    traceParams["path"] = path
                    traceParams["chid"] = requestId
                    traceParams["req_id"] = requestId
                    traceParams["as_type"] = executeType.name
                    traceParams["responseKind"] = responseType.name
                    traceParams["as_host"] = AppConfigProxy.extractHost(config.baseUrl)
                    // Taken before the request is issued, so "ascost" covers the whole round trip
                    // in the units of getTimestamp().
                    val startTime = AppConfigProxy.getTimestamp()
                    trace.beginChildSpan("span_as_req", "span_as_req_root", traceParams)
                    val url = client.buildUrl(config.baseUrl, path, requestId, config.queryParams)
                    // The body shape follows executeType. POST_WST sends params unchanged, and any
                    // type not listed sends an empty map.
                    val body: Map<String, Any?> = when (executeType) {
                        AIStudioHttpClient.ExecuteType.POST_AS -> client.buildAsParams(requestId, params)
                        AIStudioHttpClient.ExecuteType.POST_COMMENT -> client.buildCommentParams(
                            requestId, params, config.commentAppId.toString(), config.commentAppKey
                        )
                        AIStudioHttpClient.ExecuteType.POST_WST -> params
                        else -> emptyMap()
                    }
                    // The HTTP verb comes from the built config, not from executeType. The GET
                    // branch sends no body and an empty header map.
                    if (config.method == "POST") {
                        NetClient.post(url, body, headers, client.connectTimeout(), client.readTimeout(), object : HttpCallback2 {
                            override fun onFailure(httpCode: Int, msg: String?) {
                                val cost = (AppConfigProxy.getTimestamp() - startTime).toString()
                                traceParams["ascost"] = cost
                                traceParams["httpCode"] = httpCode.toString()
                                // A null msg is interpolated as "null" here, and Exception(msg)
                                // then carries a null message.
                                traceParams["errorMsg"] = "chid: $requestId $msg"
                                traceParams["chid"] = requestId
                                traceParams["req_id"] = requestId
                                trace.endSpan("span_as_req", httpCode, traceParams)
                                // endTrace gets -1 for transport failures and non-200 statuses,
                                // and 0 once a 200 body was received, even if parsing it fails.
                                trace.endTrace(-1, traceParams)
                                continuation.resumeWithException(Exception(msg))
                            }

                            override fun onResponse(response: HttpResponse) {
                                val cost = (AppConfigProxy.getTimestamp() - startTime).toString()
                                traceParams["ascost"] = cost
                                traceParams["httpCode"] = response.httpCode.toString()
                                traceParams["chid"] = requestId
                                traceParams["req_id"] = requestId
                                // Only exactly 200 counts as success. For example, 204 resumes
                                // with NetworkException(204, "HTTP error: 204").
                                if (response.httpCode != 200) {
                                    traceParams["errorMsg"] = "HTTP error: " + response.httpCode
                                    trace.endSpan("span_as_req", response.httpCode, traceParams)
                                    trace.endTrace(-1, traceParams)
                                    continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: " + response.httpCode))
                                } else {
                                    val result: AIStudioInteractionResponse
                                    try {
                                        result = JsonCodec.json().decodeFromString(AIStudioInteractionResponse.serializer(), response.jsonData.toString())
                                    } catch (e: Exception) {
                                        traceParams["errorMsg"] = "Parse error: " + e.message
                                        trace.endSpan("span_as_req", response.httpCode, traceParams)
                                        // The trace is closed with 0 even though the caller
                                        // receives a code -1 response through the outer catch.
                                        trace.endTrace(0, traceParams)
                                        continuation.resumeWithException(e)
                                        // Returning here keeps the continuation from being resumed
                                        // a second time.
                                        return
                                    }
                                    traceParams["result_msg"] = result.msg.toString()
                                    // The span status is -1 only when the body's code is -1. Any
                                    // other body code, including other error codes, is recorded as
                                    // 0.
                                    trace.endSpan("span_as_req", if (result.code == -1) -1 else 0, traceParams)
                                    trace.endTrace(0, traceParams)
                                    continuation.resume(result)
                                }
                            }
                        })
                    } else {
                        // Applies the same outcome mapping and trace closing as the POST callback.
                        NetClient.get(url, HashMap(), client.connectTimeout(), client.readTimeout(), object : HttpCallback2 {
                            override fun onFailure(httpCode: Int, msg: String?) {
                                val cost = (AppConfigProxy.getTimestamp() - startTime).toString()
                                traceParams["ascost"] = cost
                                traceParams["httpCode"] = httpCode.toString()
                                traceParams["errorMsg"] = "chid: $requestId $msg"
                                traceParams["chid"] = requestId
                                traceParams["req_id"] = requestId
                                trace.endSpan("span_as_req", httpCode, traceParams)
                                trace.endTrace(-1, traceParams)
                                continuation.resumeWithException(Exception(msg))
                            }

                            override fun onResponse(response: HttpResponse) {
                                val cost = (AppConfigProxy.getTimestamp() - startTime).toString()
                                traceParams["ascost"] = cost
                                traceParams["httpCode"] = response.httpCode.toString()
                                traceParams["chid"] = requestId
                                traceParams["req_id"] = requestId
                                if (response.httpCode != 200) {
                                    traceParams["errorMsg"] = "HTTP error: " + response.httpCode
                                    trace.endSpan("span_as_req", response.httpCode, traceParams)
                                    trace.endTrace(-1, traceParams)
                                    continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: " + response.httpCode))
                                } else {
                                    val result: AIStudioInteractionResponse
                                    try {
                                        result = JsonCodec.json().decodeFromString(AIStudioInteractionResponse.serializer(), response.jsonData.toString())
                                    } catch (e: Exception) {
                                        traceParams["errorMsg"] = "Parse error: " + e.message
                                        trace.endSpan("span_as_req", response.httpCode, traceParams)
                                        trace.endTrace(0, traceParams)
                                        continuation.resumeWithException(e)
                                        return
                                    }
                                    traceParams["result_msg"] = result.msg.toString()
                                    trace.endSpan("span_as_req", if (result.code == -1) -1 else 0, traceParams)
                                    trace.endTrace(0, traceParams)
                                    continuation.resume(result)
                                }
                            }
                        })
                    }
                }
            } catch (e: Throwable) {
                // msg holds the exception message, or "null" when it has none.
                AIStudioInteractionResponse(-1, msg = e.message.toString())
            }
        }
    }
}
