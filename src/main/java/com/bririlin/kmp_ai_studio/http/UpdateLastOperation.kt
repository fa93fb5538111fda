/*
 * Sends a fid and lastOperation pair to the assets updateLastOperation endpoint and suspends until
 * a network callback resumes the coroutine. Inside the suspension it generates one request id,
 * builds the request, opens a trace root span and a child span, and fills the shared trace
 * dimension map. It then builds the URL and body and picks the POST or GET call from the request's
 * method. Either branch hands the id, trace helper, dimensions, timestamp and continuation to a
 * callback object, the only holder of the continuation. The AIStudioResponse it resumes with is
 * cast to UpdateListOperation.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.UpdateListOperation
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

/**
 * Any throwable other than a cancellation raised while building or sending the request, or passed back through the
 * continuation, is returned as an UpdateListOperation with errcode -1. A null message becomes the
 * text "null" because toString is called on the nullable value.
 */
internal suspend fun AIStudioDataAPI.updateLastOperation(fid: String, lastOperation: String) =
    try {
        // Values are nullable Strings, and this same map is the input to whichever body builder
        // the request type selects below.
        val params: MutableMap<String, String?> = mutableMapOf(
            "fid" to fid,
            "lastOperation" to lastOperation,
        )
        suspendCancellableCoroutine<AIStudioResponse> { cont ->
            val requestType = ExecuteType.POST_AS
            val responseType = AIStudioApiResponseType.UPDATE_LAST_OPERATION
            // One id per call is reused as the trace id, the chid and req_id dimensions, and an
            // argument to buildRequest, buildUrl and the body builder, so all of them can be
            // matched to each other.
            val requestId = RequestIdGenerator.generate()
            val request = AIStudioHttpClient.buildRequest(
                requestType,
                "/api/app/assets/v1/updateLastOperation", params,
                requestId
            )
            val itraceReporter = TraceParamsProvider.instance
            val itraceHelper = itraceReporter.traceHelper
            // The entries written below go into this map, and the same map is passed to the child
            // span and to the callback.
            val commonActionParams = itraceReporter.commonDimensions
            var commonHeaders = HashMap<String, String>()
            // Trace headers are only attached for the image query and recommend endpoints
            if ("/api/app/assets/v1/updateLastOperation" == "/api/app/v2/1/ai/image/query/function" ||
                "/api/app/assets/v1/updateLastOperation" == "/api/app/ai/content/recommon"
            ) {
                commonHeaders = HashMap()
                commonHeaders["x-wpk-bid"] = ""
                commonHeaders["x-wpk-traceid"] = ""
                commonHeaders["x-wpk-reqid"] = requestId
            }
            // The root span has to start first because the child span opened below names
            // span_as_req_root as its parent.
            itraceHelper.startTrace("as_ai_editor_trace", requestId)
            itraceHelper.startSpan("span_as_req_root")
            commonActionParams["path"] = "/api/app/assets/v1/updateLastOperation"
            commonActionParams["chid"] = requestId
            commonActionParams["req_id"] = requestId
            commonActionParams["as_type"] = requestType.name
            commonActionParams["responseKind"] = responseType.name
            val appConfigProxy = AppConfigProxy
            commonActionParams["as_host"] = appConfigProxy.decodeValue(request.host())
            // Taken before the request is sent and handed to the callback along with the trace
            // dimensions.
            val serverTime = appConfigProxy.getTimestamp()
            itraceHelper.startChildSpan(
                "span_as_req",
                "span_as_req_root",
                commonActionParams
            )
            // Combines the request's host and URL suffix with the fixed path and this call's
            // request id.
            val url =
                AIStudioHttpClient.buildUrl(request.host(), "/api/app/assets/v1/updateLastOperation", requestId, request.urlSuffix())
            // Because requestType is fixed to POST_AS above, this evaluates to
            // buildAsParams(requestId, params); the other branches take effect only if that
            // assignment changes.
            val requestParams = when (requestType) {
                ExecuteType.POST_COMMENT -> {
                    AIStudioHttpClient.buildCommentParams(
                        requestId,
                        params, request.commentAppId().toString(),
                        request.commentAppKey()
                        )
                }

                ExecuteType.POST_AS -> {
                    AIStudioHttpClient.buildAsParams(requestId, params)
                }

                ExecuteType.POST_WST -> {
                    params
                }

                else -> {
                    emptyMap()
                }
            }
            // The HTTP method comes from the built request, not from requestType, and only the
            // POST branch sends requestParams and commonHeaders.
            if (request.method() == "POST") {
                NetClient.post(
                    url,
                    requestParams,
                    commonHeaders,
                    AIStudioHttpClient.connectTimeout(),
                    AIStudioHttpClient.readTimeout(),
                    UpdateLastOperationSuccessCallback(
                        requestId,
                        itraceHelper,
                        commonActionParams,
                        serverTime,
                        cont
                    )
                )
            } else {
                // This branch passes a new empty map and uses neither requestParams nor
                // commonHeaders.
                NetClient.get(
                    url,
                    HashMap<String, String>(),
                    AIStudioHttpClient.connectTimeout(),
                    AIStudioHttpClient.readTimeout(),
                    UpdateLastOperationRetryCallback(
                        requestId,
                        itraceHelper,
                        commonActionParams,
                        serverTime,
                        cont
                    )
                )
            }

        } as UpdateListOperation
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the caller still propagates instead of being turned into an
        // errcode -1 result by the catch below.
        throw e
    } catch (e: Throwable) {
        UpdateListOperation(
            code = -1,
            msg = e.message.toString(),
        )
    }
