/*
 * Requests tool recommendations for a list of image labels from the AI Studio backend and turns
 * every outcome into an AiStudioResourceResponse instead of throwing. The suspend function builds
 * a request spec through AIStudioHttpClient, starts a trace keyed by a newly generated request id,
 * and then bridges the callback-based NetClient into a coroutine with suspendCancellableCoroutine.
 * Each callback fills the trace dimensions, reports the closing span and ends the trace before it
 * resumes the caller. For bodies that come back, resourceResponseOf decides the result.
 * Cancellation is rethrown, and any other throwable becomes code -1.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetCallback
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceData
import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

// ═══════════════════════════════════════════════════════════════════
// AS 推荐工具接口
//
// 接口信息：
//   path: /api/app/edit/v1/tools_recommend
// ═══════════════════════════════════════════════════════════════════
internal suspend fun fetchAiStudioRecommendResource(labelInfos: List<LabelInfo>?): AiStudioResourceResponse {
    // Each label becomes a two-key map so it is sent as an object. A null list stays null, so
    // params then maps "labelInfos" to null, while an empty list gives an empty array and two
    // labels give an array of two maps.
    val labelInfoMaps = labelInfos?.map { info ->
        mapOf(
            "label" to info.label,
            "major" to info.major
        )
    }?.toTypedArray()
    // Throwables raised while preparing the request or building params are caught below and
    // returned as code -1. Failures reported through the callbacks resume with code -1 directly.
    return try {
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        val responseType = AIStudioApiResponseType.RESOURCE_REQUEST
        val path = "/api/app/edit/v1/tools_recommend"
        val params = mapOf<String, Any?>("labelInfos" to labelInfoMaps)

        suspendCancellableCoroutine { continuation ->
            val chId = RequestIdGenerator.nextId()
            val spec = AIStudioHttpClient.prepareRequest(
                executeType = executeType,
                path = path,
                params = params,
                requestId = chId
            )
            // The dimensions are written into the map from commonDimensions, and that same map
            // goes to both reportSpan calls, so values set here also go out with the closing span.
            val traceParamsProvider = TraceParamsProvider.instance
            val traceReporter = traceParamsProvider.traceHelper
            val commonDims = traceParamsProvider.commonDimensions


            val header = hashMapOf<String, String?>()
            // header只在path命中列表时，透传主干链路traceId&bid
            if (path == "/api/app/v2/1/ai/image/query/function"
                || path == "/api/app/ai/content/recommon"
            ) {
                header["x-wpk-bid"] = ""
                header["x-wpk-traceid"] = ""
                header["x-wpk-reqid"] = chId
            }

            val traceBid = "as_ai_editor_trace"
            // The trace is begun with the request id and the root span is opened before any span
            // is reported against it. endTrace in the callbacks uses the same bid literal.
            traceReporter.beginTrace(traceBid, chId)
            traceReporter.beginSpan("span_as_req_root")
            commonDims["path"] = path
            commonDims["chid"] = chId
            commonDims["req_id"] = chId
            commonDims["as_type"] = executeType.name
            commonDims["responseKind"] = responseType.name
            // The host is recorded in decoded form via AppConfigProxy, while buildUrl below
            // receives spec.host unchanged.
            val decodeHost = AppConfigProxy.decodeValue(spec.host)
            commonDims["as_host"] = decodeHost
            // The start time is taken before the opening span is reported, so the POST duration
            // includes that report. For example, start 1000 and end 1250 give a duration dimension
            // of "250".
            val req2RespStartTime = AppConfigProxy.getTimestamp()

            traceReporter.reportSpan("span_as_req", "span_as_req_root", commonDims)

            val url = AIStudioHttpClient.buildUrl(spec.host, path, chId, spec.token)
            // The body params depend on the execute type: with POST_AS they come from
            // buildAsParams, and POST_COMMENT also needs the app version and sign key from the
            // spec.
            val httpParams = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsParams(chId, params)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentParams(chId, params, spec.appVersion.toString(), spec.signKey)
                AIStudioHttpClient.ExecuteType.POST_WST -> params
                else -> emptyMap()
            }
            val connectTimeout = AIStudioHttpClient.connectTimeoutMs
            val readTimeout = AIStudioHttpClient.readTimeoutMs

            // spec.method selects the transport. POST sends httpParams and header, and any other
            // value issues a GET that passes an empty map instead of either.
            if (spec.method == "POST") {
                val callback = object : NetCallback<String> {
                    override fun onSuccess(statusCode: Int, data: String, headers: Map<String, String>?) {
                        val end = AppConfigProxy.getTimestamp()
                        commonDims[Config.TraceHelper.TAG_RESP_CODE] = statusCode.toString()
                        commonDims[Config.TraceHelper.TAG_REQ2RESP_START_TIME] = req2RespStartTime.toString()
                        commonDims[Config.TraceHelper.TAG_REQ2RESP_END_TIME] = end.toString()
                        commonDims[Config.TraceHelper.TAG_REQ2RESP_DURATION] = (end - req2RespStartTime).toString()

                        // Only a status of exactly 200 counts as success. A 204, for example,
                        // records its body as the error message, IS_FINISH_SUCCEED "0" and
                        // ERROR_CODE "1".
                        val errMsg = if (statusCode == 200) "" else data
                        commonDims[Config.TraceHelper.TAG_ERROR_MSG] = errMsg

                        val isFinishSuccess = statusCode == 200
                        commonDims[Config.TraceHelper.TAG_IS_FINISH_SUCCEED] = if (isFinishSuccess) "1" else "0"
                        commonDims[Config.TraceHelper.TAG_ERROR_CODE] =
                            if (isFinishSuccess) Config.TraceHelper.SUCCESS_ERROR_CODE else "1"

                        traceReporter.reportSpan(Config.AS_REQ_TRACE_NAME, "span_as_req_root", commonDims)
                        traceReporter.endTrace("as_ai_editor_trace")

                        // A 200 whose body does not decode reaches the caller as code -1 even
                        // though the trace already recorded success.
                        val response = resourceResponseOf(statusCode, data)
                        continuation.resume(response)
                    }

                    override fun onFailed(statusCode: Int, error: String, headers: Map<String, String>?) {
                        val end = AppConfigProxy.getTimestamp()
                        commonDims[Config.TraceHelper.TAG_RESP_CODE] = statusCode.toString()
                        commonDims[Config.TraceHelper.TAG_REQ2RESP_START_TIME] = req2RespStartTime.toString()
                        commonDims[Config.TraceHelper.TAG_REQ2RESP_END_TIME] = end.toString()
                        commonDims[Config.TraceHelper.TAG_REQ2RESP_DURATION] = (end - req2RespStartTime).toString()

                        // If onFailed arrives with status 200, the trace records success with an
                        // empty error message while the caller still receives code -1.
                        val errMsg = if (statusCode == 200) "" else error
                        commonDims[Config.TraceHelper.TAG_ERROR_MSG] = errMsg

                        val isFinishSuccess = statusCode == 200
                        commonDims[Config.TraceHelper.TAG_IS_FINISH_SUCCEED] = if (isFinishSuccess) "1" else "0"
                        commonDims[Config.TraceHelper.TAG_ERROR_CODE] =
                            if (isFinishSuccess) Config.TraceHelper.SUCCESS_ERROR_CODE else "1"

                        traceReporter.reportSpan(Config.AS_REQ_TRACE_NAME, "span_as_req_root", commonDims)
                        traceReporter.endTrace("as_ai_editor_trace")

                        // The caller gets the error text as msg. The status code itself reaches
                        // only the trace dimensions.
                        continuation.resume(
                            AiStudioResourceResponse(
                                code = -1,
                                msg = error,
                                data = null
                            )
                        )
                    }
                }
                NetClient.post(url, httpParams, header, connectTimeout, readTimeout, callback)
            } else {
                NetClient.get(url, hashMapOf<String, String>(), connectTimeout, readTimeout, object : NetCallback<String> {
                    override fun onSuccess(statusCode: Int, result: String, headers: Map<String, String>?) {
                        val errMsg = if (statusCode == 200) "" else result
                        commonDims[Config.TraceHelper.TAG_ERROR_MSG] = errMsg

                        val isFinishSuccess = statusCode == 200
                        commonDims[Config.TraceHelper.TAG_IS_FINISH_SUCCEED] = if (isFinishSuccess) "1" else "0"
                        commonDims[Config.TraceHelper.TAG_ERROR_CODE] =
                            if (isFinishSuccess) Config.TraceHelper.SUCCESS_ERROR_CODE else "1"

                        traceReporter.reportSpan(Config.AS_REQ_TRACE_NAME, "span_as_req_root", commonDims)
                        traceReporter.endTrace("as_ai_editor_trace")

                        // A GET body goes through the same resourceResponseOf rule as a POST body,
                        // so a 200 that fails to decode also becomes code -1.
                        val response = resourceResponseOf(statusCode, result)
                        continuation.resume(response)
                    }

                    override fun onFailed(statusCode: Int, error: String, headers: Map<String, String>?) {
                        val errMsg = if (statusCode == 200) "" else error
                        commonDims[Config.TraceHelper.TAG_ERROR_MSG] = errMsg

                        val isFinishSuccess = statusCode == 200
                        commonDims[Config.TraceHelper.TAG_IS_FINISH_SUCCEED] = if (isFinishSuccess) "1" else "0"
                        commonDims[Config.TraceHelper.TAG_ERROR_CODE] =
                            if (isFinishSuccess) Config.TraceHelper.SUCCESS_ERROR_CODE else "1"

                        traceReporter.reportSpan(Config.AS_REQ_TRACE_NAME, "span_as_req_root", commonDims)
                        traceReporter.endTrace("as_ai_editor_trace")

                        val response = AiStudioResourceResponse(code = -1, msg = error, data = null)
                        continuation.resume(response)
                    }
                })
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that it propagates to the caller instead of being turned
        // into a code -1 response by the Throwable catch below.
        throw e
    } catch (e: Throwable) {
        // A throwable without a message yields msg "Network error".
        AiStudioResourceResponse(
            code = -1,
            msg = e.message ?: "Network error"
        )
    }
}

/**
 * The response for a body that a request answered with: a 200 whose body decodes as
 * AiStudioResourceData gives code 0; any other status or body gives code -1 with the raw body as msg.
 */
private fun resourceResponseOf(statusCode: Int, body: String): AiStudioResourceResponse =
    if (statusCode == 200) {
        // The default Json instance rejects keys that AiStudioResourceData does not declare. A
        // body with such keys lands in the catch and gives code -1 with the raw body as msg.
        try {
            AiStudioResourceResponse(code = 0, msg = "ok", data = Json.decodeFromString<AiStudioResourceData>(body))
        } catch (e: SerializationException) {
            AiStudioResourceResponse(code = -1, msg = body, data = null)
        }
    } else {
        AiStudioResourceResponse(code = -1, msg = body, data = null)
    }
