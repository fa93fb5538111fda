package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.credit.ASCreditManager
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import com.bririlin.kmp_ai_studio.task.AsyncTaskConfig
import json.appJson
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

object AIStudioDataAPI {

    /**
     * Sends a text-to-image or video generation request and suspends until a callback resumes.
     * Failures come back as an MellaZoGenerateResponse with an error code instead of being thrown.
     */
    suspend fun requestGenerate(
        params: Map<String, Any?>?,
        oriQuery: String,
        query: String,
        scene: String,
        actCode: String?,
        isImage: Boolean,
        reqId: String? = null,
        bid: String? = null,
        traceId: String? = null,
    ): MellaZoGenerateResponse = coroutineScope {
        // toMutableMap copies, so the caller's params map is left unchanged. ori_query and query
        // overwrite any same-named keys it already holds.
        val newCustomParams = params?.toMutableMap() ?: mutableMapOf()
        newCustomParams["ori_query"] = oriQuery
        newCustomParams["query"] = query
        val body: MutableMap<String, Any?> = mutableMapOf(
            "scene" to scene,
            "query" to query,
            "params" to newCustomParams
        )
        // act_code is omitted rather than sent as null. use_async below is only ever added, and
        // only as true.
        if (actCode != null) {
            body["act_code"] = actCode
        }
        if (AsyncTaskConfig.isAsyncEnabled()) {
            body["use_async"] = true
        }
        try {
            // Started on every call, including calls that later fail. Because it runs inside try,
            // a throw here also yields a code -1 response.
            ASCreditManager.startLoopCheckTotalAmount()
            val path = if (isImage) "/api/app/v2/1/ai/image/query/function"
            else "/api/app/v2/1/ai/video/query/function"
            val responseKind =
                if (isImage) AIStudioApiResponseType.TXT_TO_IMG else AIStudioApiResponseType.TXT_IMAGE_TO_VIDEO
            // asType is fixed to POST_AS, so the body sent on POST comes from buildAsBody.
            val asType = ExecuteType.POST_AS

            // Every callback path resumes cont exactly once. Each error branch returns right after
            // resumeWithException, because resuming the same continuation twice throws
            // IllegalStateException.
            suspendCancellableCoroutine<MellaZoGenerateResponse> { cont ->
                val reqChid = reqId ?: RequestIdGenerator.generate()

                val request = AIStudioHttpClient.prepareRequest(asType, path, body, reqChid)
                val traceid = traceId ?: reqChid

                // trace data
                val trace = TraceParamsProvider.getTraceHelper()
                val commonDimensions =
                    TraceParamsProvider.getCommonDimensions()
                var headers = HashMap<String, String>()
                // Only the image path gets the x-wpk headers; the video request is sent with an
                // empty header map.
                if ("/api/app/v2/1/ai/image/query/function" == path || "/api/app/ai/content/recommon" == path) {
                    headers = HashMap<String, String>()
                    // A null bid is sent as an empty string. The traceid header takes the caller's
                    // traceId as given, empty when null, not the reqChid fallback used for the
                    // trace.
                    headers["x-wpk-bid"] = bid ?: ""
                    headers["x-wpk-traceid"] = traceId ?: ""
                    headers["x-wpk-reqid"] = reqChid
                }
                // The root span must be open before startChildSpan names it as parent.
                // commonDimensions is filled first so the child span starts with path, ids and
                // host.
                trace.startTrace("as_ai_editor_trace", traceid)
                trace.startSpan("span_as_req_root")
                commonDimensions["path"] = path
                commonDimensions["chid"] = reqChid
                commonDimensions["req_id"] = reqChid
                commonDimensions["as_type"] = asType.name
                commonDimensions["responseKind"] = responseKind.name
                // Only the trace dimension gets the decoded host; buildUrl receives request.host
                // unchanged.
                commonDimensions["as_host"] = AppConfigProxy.decodeValue(request.host)

                // Taken just before the child span and the request. Each callback reports ascost
                // as now minus this, e.g. 1350 - 1000 gives "350".
                val startTime = AppConfigProxy.getTimestamp()

                trace.startChildSpan("span_as_req", "span_as_req_root", commonDimensions)

                val url1 = AIStudioHttpClient.buildUrl(request.host, path, reqChid, request.urlExtra)
                val requestBody: Map<String, Any?> = when (asType) {
                    ExecuteType.POST_COMMENT -> {
                        AIStudioHttpClient.buildCommentBody(
                            reqChid,
                            body,
                            request.commentParam.toString(),
                            request.commentExtra
                        )
                    }

                    ExecuteType.POST_WST -> body

                    ExecuteType.POST_AS -> AIStudioHttpClient.buildAsBody(reqChid, body)
                    else -> {emptyMap()}
                }

                // request.method picks the verb. The GET branch sends only url1 with empty
                // headers, so requestBody is not transmitted.
                if (request.method == "POST") {
                    val callTimeout = AIStudioHttpClient.getCallTimeout()
                    val readTimeout = AIStudioHttpClient.getReadTimeout()
                    NetClient.post(
                        url1,
                        requestBody,
                        headers,
                        readTimeout,
                        callTimeout,
                        object : HttpCallback {
                            override fun onResponse(response: HttpResponse) {
                                commonDimensions["ascost"] =
                                    (AppConfigProxy.getTimestamp() - startTime).toString()
                                commonDimensions["httpCode"] = response.httpCode.toString()
                                commonDimensions["chid"] = reqChid
                                commonDimensions["req_id"] = reqChid
                                // Only exactly 200 counts as success. Any other status, 204
                                // included, ends the trace with -1 and becomes a NetworkException.
                                if (response.httpCode != 200) {
                                    commonDimensions["errorMsg"] = "HTTP error: ${response.httpCode}"
                                    trace.endSpan(
                                        "span_as_req",
                                        response.httpCode,
                                        commonDimensions
                                    )
                                    trace.endTrace(-1, commonDimensions)
                                    cont.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
                                    return
                                }
                                val jsonString = response.jsonData.toString()
                                val data = try {
                                    appJson().decodeFromString(
                                        MellaZoGenerateResponse.serializer(),
                                        jsonString
                                    )
                                } catch (e: Exception) {
                                    commonDimensions["errorMsg"] =
                                        "Parse error: ${e.message}"
                                    trace.endSpan(
                                        "span_as_req",
                                        response.httpCode,
                                        commonDimensions
                                    )
                                    // A parse failure ends the trace with 0, unlike the HTTP error
                                    // above. It still resumes with the exception, which the outer
                                    // catch maps to code -1.
                                    trace.endTrace(0, commonDimensions)

                                    cont.resumeWithException(e)
                                    return
                                }
                                commonDimensions["result_msg"] = data.msg.toString()
                                // The span status is -1 only when the decoded code is -1. Any
                                // other code, e.g. 0 or 1001, is recorded as 0.
                                trace.endSpan(
                                    "span_as_req",
                                    if (data.code == -1) -1 else 0,
                                    commonDimensions
                                )
                                trace.endTrace(0, commonDimensions)

                                cont.resume(data)
                            }

                            override fun onFailure(code: Int, msg: String?) {
                                commonDimensions["ascost"] =
                                    (AppConfigProxy.getTimestamp() - startTime).toString()
                                commonDimensions["httpCode"] = code.toString()
                                commonDimensions["errorMsg"] = "chid: $reqChid $msg"
                                commonDimensions["chid"] = reqChid
                                commonDimensions["req_id"] = reqChid
                                trace.endSpan(
                                    "span_as_req",
                                    code,
                                    commonDimensions
                                )
                                trace.endTrace(-1, commonDimensions)
                                // This is a plain Exception, not a NetworkException, so the outer
                                // catch reports code -1 with the platform-rule message even for a
                                // transport failure.
                                cont.resumeWithException(Exception(msg))
                            }
                        }
                    )
                } else {
                    val headers = HashMap<String, String>()
                    val callTimeout = AIStudioHttpClient.getCallTimeout()
                    val readTimeout = AIStudioHttpClient.getReadTimeout()
                    NetClient.get(
                        url1,
                        headers,
                        readTimeout,
                        callTimeout,
                        object : HttpCallback {
                            override fun onResponse(response: HttpResponse) {
                                commonDimensions["ascost"] =
                                    (AppConfigProxy.getTimestamp() - startTime).toString()
                                commonDimensions["httpCode"] = response.httpCode.toString()
                                commonDimensions["chid"] = reqChid
                                commonDimensions["req_id"] = reqChid
                                if (response.httpCode != 200) {
                                    commonDimensions["errorMsg"] = "HTTP error: ${response.httpCode}"
                                    trace.endSpan(
                                        "span_as_req",
                                        response.httpCode,
                                        commonDimensions
                                    )
                                    trace.endTrace(-1, commonDimensions)
                                    cont.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
                                    return
                                }
                                val jsonString = response.jsonData.toString()
                                val data = try {
                                    appJson().decodeFromString(MellaZoGenerateResponse.serializer(), jsonString)
                                } catch (e: Exception) {
                                    commonDimensions["errorMsg"] =
                                        "Parse error: ${e.message}"
                                    trace.endSpan(
                                        "span_as_req",
                                        response.httpCode,
                                        commonDimensions
                                    )
                                    trace.endTrace(0, commonDimensions)

                                    cont.resumeWithException(e)
                                    return
                                }
                                commonDimensions["result_msg"] = data.msg.toString()

                                trace.endSpan(
                                    "span_as_req",
                                    if (data.code == -1) -1 else 0,
                                    commonDimensions
                                )

                                trace.endTrace(0, commonDimensions)

                                cont.resume(data)
                            }

                            override fun onFailure(code: Int, msg: String?) {
                                commonDimensions["ascost"] =
                                    (AppConfigProxy.getTimestamp() - startTime).toString()
                                commonDimensions["httpCode"] = code.toString()
                                commonDimensions["errorMsg"] = "chid: $reqChid $msg"
                                commonDimensions["chid"] = reqChid
                                commonDimensions["req_id"] = reqChid
                                trace.endSpan(
                                    "span_as_req",
                                    code,
                                    commonDimensions
                                )
                                trace.endTrace(-1, commonDimensions)
                                cont.resumeWithException(Exception(msg))
                            }
                        }
                    )
                }
            }
        } catch (e: Throwable) {
            // Any failure is turned into an error response instead of being rethrown
            if (e is NetworkException) {
                // Only non-200 statuses arrive as NetworkException, so code keeps the status, e.g.
                // 503. Transport failures, parse errors and anything thrown before the request all
                // become code -1.
                MellaZoGenerateResponse(code = e.code, msg = "网络异常，请检查后重试")
            } else {
                MellaZoGenerateResponse(code = -1, msg = "不符合平台规范，请修改后重试")
            }
        }
    }
}
