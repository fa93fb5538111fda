/*
 * Requests AIGC metadata for one content item and returns it as an AIGCMetaDataResponse.
 * genMetaData switches to the IO dispatcher, builds a request through AIStudioHttpClient, and
 * turns the callback-based NetClient POST or GET into a suspend call with
 * suspendCancellableCoroutine. Around the call it opens a trace, a root span and a request span,
 * and fills a dimension map. Each callback path records cost, HTTP code and error text in that
 * map, ends the trace, then resumes the coroutine. Exceptions resumed into the coroutine are
 * caught by the outer try and become a response with code -1.
 */
package com.bririlin.kmp_ai_studio.http.aigc

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import codec.JsonCodec
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.AIGCMetaDataResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Holds no fields; every per-request value (request id, trace dimensions, callbacks) is a local of
 * genMetaData.
 */
object ASAigcHttpClient {

    // 调用生成metadata接口，失败时返回code为-1的结果
    suspend fun genMetaData(
        scene: String,
        record: String
    ): AIGCMetaDataResponse = withContext(Dispatchers.IO) {
        // The try wraps the whole suspension, so errors from request building and every
        // resumeWithException below (transport failure, NetworkException, parse error) land in the
        // catch at the end and yield code -1 instead of propagating.
        try {
            // contentId joins scene and record with a slash; for example, scene "poster" and
            // record "42" give "poster/42".
            val params = mapOf("contentId" to "$scene/$record")
            val path = "/api/app/v1/aigc/genMeta"
            // Each callback branch resumes the continuation exactly once and then returns, which
            // suspendCancellableCoroutine requires; a second resume would throw.
            suspendCancellableCoroutine { continuation ->
                val chid = RequestIdGenerator.instance.nextId()

                // The request built here supplies host, headers, appId, appKey and method, which
                // feed the URL, the body and the POST/GET choice below.
                val request = AIStudioHttpClient.instance.buildRequest(
                    ExecuteType.POST_AS,
                    path,
                    params,
                    chid
                )

                // --- Trace Setup ---
                val spanId = "span_as_req"
                // The trace id is fixed; startTrace below pairs it with chid to tell individual
                // requests apart.
                val traceId = "as_ai_editor_trace"
                val traceHelper = TraceParamsProvider.instance.traceHelper

                // Because apply returns its receiver, dimens is this same map object, and the
                // callbacks later write into it.
                val commonDimensions = TraceParamsProvider.instance.getCommonDimensions()
                // 针对function/recommon接口追加header
                var headers = hashMapOf<String, String>()
                if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                    headers = hashMapOf()
                    headers["x-wpk-bid"] = ""
                    headers["x-wpk-traceid"] = ""
                    headers["x-wpk-reqid"] = chid
                }
                // startTrace and startRootSpan run inside apply, before startSpan opens
                // "span_as_req" with "span_as_req_root" as its parent, so the root must exist
                // first.
                val dimens = commonDimensions.apply {
                    traceHelper.startTrace(traceId, chid)
                    traceHelper.startRootSpan("span_as_req_root")
                    this["path"] = path
                    this["chid"] = chid
                    this["req_id"] = chid
                    this["as_type"] = ExecuteType.POST_AS.name
                    this["responseKind"] = AIStudioApiResponseType.AIGC_GEN_META_DATA.name
                    // Only the decoded host goes into the trace; the raw request.host is what
                    // buildUrl receives.
                    this["as_host"] = AppConfigProxy.instance.decodeValue(request.host)
                }
                // nowTime is taken before the span starts and the request is sent; each callback
                // subtracts it for ascost, e.g. 1500 and 1720 give "220".
                val nowTime = AppConfigProxy.instance.getTimestamp()
                traceHelper.startSpan(spanId, "span_as_req_root", dimens)

                val fullUrl = AIStudioHttpClient.instance.buildUrl(
                    request.host, path, chid, request.headers
                )

                // Selects the body by execute type: AS and comment types wrap params with chid
                // (comment also adds app id and key), WST sends params as they are, and any other
                // type sends an empty map.
                val requestParams = when (ExecuteType.POST_AS) {
                    ExecuteType.POST_AS -> AIStudioHttpClient.instance.buildAsBody(chid, params)
                    ExecuteType.POST_COMMENT -> AIStudioHttpClient.instance.buildCommentBody(
                        chid,
                        params,
                        request.appId.toString(),
                        request.appKey
                    )

                    ExecuteType.POST_WST -> params
                    else -> emptyMap()
                }

                // Any method other than "POST" takes the GET branch, which sends no body and an
                // empty header map.
                if (request.method == "POST") {
                    NetClient.instance.post(
                        fullUrl,
                        requestParams,
                        headers,
                        AIStudioHttpClient.instance.connectTimeout,
                        AIStudioHttpClient.instance.readTimeout,
                        object : HttpCallback2 {
                            // Transport failure: the span is reported with the given code, the
                            // trace ends with -1, and a plain Exception carries the message to the
                            // outer catch, which returns it as msg with code -1.
                            override fun onFailure(httpCode: Int, errorMessage: String) {
                                val cost = AppConfigProxy.instance.getTimestamp() - nowTime
                                dimens["ascost"] = cost.toString()
                                dimens["httpCode"] = httpCode.toString()
                                dimens["errorMsg"] = "chid: $chid $errorMessage"
                                dimens["chid"] = chid
                                dimens["req_id"] = chid
                                traceHelper.reportSpan(spanId, httpCode, dimens)
                                traceHelper.endTrace(-1, dimens)
                                continuation.resumeWithException(Exception(errorMessage))
                            }

                            override fun onResponse(response: HttpResponse) {
                                val cost = AppConfigProxy.instance.getTimestamp() - nowTime
                                dimens["ascost"] = cost.toString()
                                dimens["httpCode"] = response.httpCode.toString()
                                dimens["chid"] = chid
                                dimens["req_id"] = chid
                                // Any status other than 200, other 2xx codes included, counts as
                                // failure: the trace ends with -1 and a NetworkException is
                                // resumed.
                                if (response.httpCode != 200) {
                                    dimens["errorMsg"] = "HTTP error: ${response.httpCode}"
                                    traceHelper.reportSpan(
                                        spanId,
                                        response.httpCode,
                                        dimens
                                    )
                                    traceHelper.endTrace(-1, dimens)
                                    continuation.resumeWithException(
                                        NetworkException(
                                            response.httpCode,
                                            "HTTP error: ${response.httpCode}"
                                        )
                                    )
                                    return
                                }

                                val json = response.jsonData.toString()
                                // A decode failure stores the parser message in errorMsg but still
                                // ends the trace with 0, unlike the HTTP failures; the exception
                                // then reaches the outer catch.
                                val result = try {
                                    JsonCodec.json.decodeFromString(AIGCMetaDataResponse.serializer(), json)
                                } catch (e: Exception) {
                                    dimens["errorMsg"] = "Parse error: ${e.message}"
                                    traceHelper.reportSpan(
                                        spanId, response.httpCode, dimens
                                    )
                                    traceHelper.endTrace(0, dimens)
                                    continuation.resumeWithException(e)
                                    return
                                }
                                dimens["result_msg"] = result.msg.toString()
                                // The span status follows the server's own result code (-1 stays
                                // -1, anything else becomes 0), while the trace always ends with 0
                                // once parsing succeeds.
                                traceHelper.reportSpan(
                                    spanId,
                                    if (result.code == -1) -1 else 0,
                                    dimens
                                )
                                traceHelper.endTrace(0, dimens)
                                continuation.resume(result)
                            }
                        })
                } else {
                    // The GET callbacks repeat the POST callbacks step for step; a change to one
                    // branch's trace fields or error handling needs the same change in the other.
                    NetClient.instance.get(
                        fullUrl,
                        hashMapOf<String, String>(),
                        AIStudioHttpClient.instance.connectTimeout,
                        AIStudioHttpClient.instance.readTimeout,
                        object : HttpCallback2 {
                            // Same failure handling as the POST branch: span reported with
                            // httpCode, trace ended with -1, plain Exception resumed.
                            override fun onFailure(httpCode: Int, errorMessage: String) {
                                val cost = AppConfigProxy.instance.getTimestamp() - nowTime
                                dimens["ascost"] = cost.toString()
                                dimens["httpCode"] = httpCode.toString()
                                dimens["errorMsg"] = "chid: $chid $errorMessage"
                                dimens["chid"] = chid
                                dimens["req_id"] = chid
                                traceHelper.reportSpan(spanId, httpCode, dimens)
                                traceHelper.endTrace(-1, dimens)
                                continuation.resumeWithException(Exception(errorMessage))
                            }

                            override fun onResponse(response: HttpResponse) {
                                val cost = AppConfigProxy.instance.getTimestamp() - nowTime
                                dimens["ascost"] = cost.toString()
                                dimens["httpCode"] = response.httpCode.toString()
                                dimens["chid"] = chid
                                dimens["req_id"] = chid
                                // Non-200 responses end the trace with -1 and resume with a
                                // NetworkException holding the status code.
                                if (response.httpCode != 200) {
                                    dimens["errorMsg"] = "HTTP error: ${response.httpCode}"
                                    traceHelper.reportSpan(
                                        spanId,
                                        response.httpCode,
                                        dimens
                                    )
                                    traceHelper.endTrace(-1, dimens)
                                    continuation.resumeWithException(
                                        NetworkException(
                                            response.httpCode,
                                            "HTTP error: ${response.httpCode}"
                                        )
                                    )
                                    return
                                }
                                val json = response.jsonData.toString()
                                // Parse failures record the message and end the trace with 0
                                // before resuming with the decoding exception.
                                val result = try {
                                    JsonCodec.json.decodeFromString(AIGCMetaDataResponse.serializer(), json)
                                } catch (e: Exception) {
                                    dimens["errorMsg"] = "Parse error: ${e.message}"
                                    traceHelper.reportSpan(
                                        spanId,
                                        response.httpCode,
                                        dimens
                                    )
                                    traceHelper.endTrace(0, dimens)
                                    continuation.resumeWithException(e)
                                    return
                                }
                                dimens["result_msg"] = result.msg.toString()
                                // The span status is -1 only when the decoded code is -1; the
                                // trace then ends with 0 and the parsed result is returned.
                                traceHelper.reportSpan(
                                    spanId,
                                    if (result.code == -1) -1 else 0,
                                    dimens
                                )
                                traceHelper.endTrace(0, dimens)
                                continuation.resume(result)
                            }
                        })
                }
            }
        } catch (e: Throwable) {
            // A throwable without a message yields the literal text "null" in msg, because
            // toString is called on the nullable message.
            AIGCMetaDataResponse(code = -1, msg = e.message.toString(), null)
        }
    }
}
