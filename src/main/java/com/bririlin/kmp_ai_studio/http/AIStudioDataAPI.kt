/*
 * Suspend functions that send AI Studio requests and turn every outcome into a response object,
 * most of them without throwing. queryAssetStatus, reportInteraction and the first requestGenerate
 * each build a signed request, open a trace with a root span and a child span, send it through
 * NetClient, and suspend until a callback closes the trace and resumes the continuation; a catch
 * then turns failures into code -1 or status-coded responses. Most other members first ask
 * InstrumentAPI.support whether surgeonFlag takes the call under a string key, return the cast
 * result of its dispatch if so, and otherwise run a request helper on Dispatchers.IO. The comment
 * adapters map view-model arguments onto those members by position, and the resource and topic
 * helpers merge tab trees and keep a deduplicated topic cache that fetchTopics serves copies from.
 * The top-level request helpers at the end each return a code -1 response.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.AssetListResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CancellationException
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioInteractionResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.coroutineScope
import com.bririlin.kmp.base.net.HttpCallback
import com.bririlin.kmp_ai_studio.credit.ASCreditManager
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import com.bririlin.kmp_ai_studio.task.AsyncTaskConfig
import json.appJson
import app.account2.AccountServiceImpl
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.create.ASCreateCacheManager
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorData
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorTopic
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareCreateResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareGetResponse
import com.bririlin.kmp_ai_studio.http.data.ASDeleteListResponse
import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.http.data.DeleteListResponse
import com.bririlin.kmp_ai_studio.http.data.DraftCountResponse
import com.bririlin.kmp_ai_studio.http.data.FollowResponse
import com.bririlin.kmp_ai_studio.http.data.IdeaListResponse
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.PushUpdateDeviceResponse
import com.bririlin.kmp_ai_studio.http.data.RecommendListResponse
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeResponse
import com.bririlin.kmp_ai_studio.http.data.TemplateBatchResponse
import com.bririlin.kmp_ai_studio.http.data.TemplateReadCountResponse
import com.bririlin.kmp_ai_studio.http.data.UserIdentityResponse
import com.bririlin.kmp_ai_studio.http.data.Resource2
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.TemplateFeed
import com.bririlin.kmp_ai_studio.http.data.DeleteNoteResponse
import com.bririlin.kmp_ai_studio.http.data.NoteListResponse
import com.bririlin.kmp_ai_studio.http.data.TopicList
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.http.data.NotePublish
import com.bririlin.kmp_ai_studio.http.data.UpdateListOperation
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.bririlin.kmp_ai_studio.http.pushUpdateDeviceBody as pushUpdateDeviceRequest
import com.bririlin.kmp_ai_studio.http.recordTemplateReadCount as recordTemplateReadCountRequest
import com.bririlin.kmp_ai_studio.http.reqShareCreate as reqShareCreateRequest
import com.bririlin.kmp_ai_studio.http.unfollowUser as unfollowUserRequest
import com.bririlin.kmp_ai_studio.http.updateLastOperation as updateLastOperationRequest
import com.bririlin.kmp_ai_studio.http.deleteStudioAsset as deleteStudioAssetRequest
import com.bririlin.kmp_ai_studio.http.fetchAiStudioRecommendResource as fetchAiStudioRecommendResourceRequest
import com.bririlin.kmp_ai_studio.http.fetchAiStudioResource as fetchAiStudioResourceRequest
import com.bririlin.kmp_ai_studio.http.fetchRecommendList as fetchRecommendListRequest
import com.bririlin.kmp_ai_studio.http.followUser as followUserRequest
import com.bririlin.kmp_ai_studio.http.fetchTopicsFromRemote as fetchTopicsFromRemoteRequest
import com.bririlin.kmp_ai_studio.http.getSpecialEffectConsume as getSpecialEffectConsumeRequest
import com.bririlin.kmp_ai_studio.http.getTemplateFeedBody as getTemplateFeedRequest
import com.bririlin.kmp_ai_studio.http.assetsDetailRequest as getAssetsDetailRequest
import com.bririlin.kmp_ai_studio.http.deleteComment as deleteCommentRequest
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.CommentQueryResponse
import model.DraftState
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData as DraftData2
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * AI Studio data query APIs
 */

object AIStudioDataAPI {

    /**
     * Query asset task status.
     */
    suspend fun queryAssetStatus(recordIds: List<String>): AssetListResponse {
        // Any exception, including one the callback resumes the continuation with, becomes an
        // AssetListResponse with code -1 and the exception's message, so this function throws
        // to its caller only when the calling coroutine is cancelled.
        return try {
            // Suspends until the callback given to NetClient resumes the continuation; the
            // callback objects receive the request id, tracer, dimension map, start time and
            // continuation so they can close the spans and deliver the result.
            suspendCancellableCoroutine { continuation ->
                val path = "/api/app/image/v1/record"
                val r_path = AIStudioApiResponseType.QUERY_ASSET_STATUS
                val query_input = mapOf("recordIds" to recordIds)
                val executionType = AIStudioHttpClient.ExecuteType.POST_AS
                // One generated id serves as trace id, signing input, the chid and req_id
                // dimensions and, for the header endpoints, the x-wpk-reqid header.
                val chid = RequestIdGenerator.generate()
                val requestInfo = AIStudioHttpClient.buildRequest(executionType, path, query_input, chid)
                val traceHelper = TraceParamsProvider.instance.traceHelper
                val commonDimensions = TraceParamsProvider.instance.commonDimensions
                // The path above is the record path, which matches neither listed endpoint, so
                // this request always sends an empty header map.
                val reqHeaders = if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                    hashMapOf("x-wpk-bid" to "", "x-wpk-traceid" to "", "x-wpk-reqid" to chid)
                } else {
                    hashMapOf()
                }
                val traceId = "as_ai_editor_trace"
                val spanId_req = "span_as_req"
                val spanId_root = "span_as_req_root"
                // The trace must be started and the root span opened before the child span, and
                // the dimensions are filled in first so the child span starts with them; the
                // callbacks end the child span and then the trace.
                traceHelper.startTrace(traceId, chid)
                traceHelper.startSpan(spanId_root)
                commonDimensions["path"] = path
                commonDimensions["chid"] = chid
                commonDimensions["req_id"] = chid
                commonDimensions["as_type"] = executionType.name
                commonDimensions["responseKind"] = r_path.name
                commonDimensions["as_host"] = AppConfigProxy.decodeValue(requestInfo.host)
                // Taken just before the request goes out; the callbacks subtract it from the
                // current timestamp to fill the ascost dimension.
                val queryTime = AppConfigProxy.getTimestamp()
                traceHelper.startChildSpan(spanId_req, spanId_root, commonDimensions)
                // The signature is tied to chid, so the same id has to reach both the URL and the
                // signed body.
                val requestUrl = AIStudioHttpClient.buildSignedUrl(requestInfo.host, path, chid, requestInfo.urlParam)
                // With POST_AS fixed above, the body is the signed form of query_input; POST_WST
                // would send the raw map and any other type an empty one.
                val requestBody = when (executionType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> {
                        AIStudioHttpClient.signedParams(chid, query_input)
                    }
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                        AIStudioHttpClient.commentParams(chid, query_input, requestInfo.charset().toString(), requestInfo.commentKey)
                    }
                    AIStudioHttpClient.ExecuteType.POST_WST -> query_input
                    else -> {
                        emptyMap()
                    }
                }
                val connectTimeout = AIStudioHttpClient.connectTimeout()
                val readTimeout = AIStudioHttpClient.readTimeout()
                // The method comes from the request info, not from the execution type; the GET
                // branch sends no body and no custom headers.
                if (requestInfo.method == "POST") {
                    // NetClient.post here takes the read timeout before the connect timeout.
                    NetClient.instance.post(
                        requestUrl,
                        requestBody,
                        reqHeaders,
                        readTimeout,
                        connectTimeout,
                        AssetStatusRequestCallback(chid, traceHelper, commonDimensions, queryTime, continuation)
                    )
                } else {
                    NetClient.instance.get(
                        requestUrl,
                        hashMapOf<String, String>(),
                        readTimeout,
                        connectTimeout,
                        AssetStatusRequestListener(chid, traceHelper, commonDimensions, queryTime, continuation)
                    )
                }
            } as AssetListResponse
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
           // A null exception message becomes the text "null" through toString, so msg is never
           // null here.
           AssetListResponse(code = -1, msg = e.message.toString())
        }
    }


    /**
     * Reports one interaction action for a list of template ids with the same trace flow as
     * queryAssetStatus, but with the callbacks written inline; HTTP, transport and parse failures
     * come back as an AIStudioInteractionResponse with code -1 rather than as an exception.
     */
    suspend fun reportInteraction(
        interactionType: AIStudioInteractionType,
        templateIds: List<String>
    ): AIStudioInteractionResponse {
        return coroutineScope {
            try {
                val client = AIStudioHttpClient
                val path = "/api/app/interaction/v1/act"
                val responseType = AIStudioApiResponseType.INTERACTION_REPORT
                // The action string comes from the interaction type and the ids go as a list under
                // templateIds.
                val params = mapOf(
                    "action" to interactionType.action,
                    "templateIds" to templateIds
                )
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS

                suspendCancellableCoroutine<AIStudioInteractionResponse> { continuation ->
                    val requestId = RequestIdGenerator.generate()
                    // The config supplies baseUrl, queryParams, method and the comment app id and
                    // key that the POST_COMMENT body would need.
                    val config = client.buildRequestConfig(executeType, path, params, requestId)
                    val trace = TraceParamsProvider.instance.traceHelper
                    val traceParams = TraceParamsProvider.instance.commonDimensions
                    // This path is the interaction path, so the branch below never runs and the
                    // headers stay empty.
                    var headers = HashMap<String, String>()
                    // Extra request headers for the image query and recommendation endpoints
                    if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                        headers = HashMap()
                        headers["x-wpk-bid"] = ""
                        headers["x-wpk-traceid"] = ""
                        headers["x-wpk-reqid"] = requestId
                    }
                    trace.startTrace("as_ai_editor_trace", requestId)
                    trace.startSpan("span_as_req_root")
                    traceParams["path"] = path
                    traceParams["chid"] = requestId
                    traceParams["req_id"] = requestId
                    traceParams["as_type"] = executeType.name
                    traceParams["responseKind"] = responseType.name
                    traceParams["as_host"] = AppConfigProxy.decodeValue(config.baseUrl)
                    // Start time for the ascost dimension, computed by both callbacks below.
                    val startTime = AppConfigProxy.getTimestamp()
                    trace.startChildSpan("span_as_req", "span_as_req_root", traceParams)
                    val url = client.buildUrl(config.baseUrl, path, requestId, config.queryParams)
                    // executeType is POST_AS, so the body is buildAsParams over params and
                    // requestId.
                    val body: Map<String, Any?> = when (executeType) {
                        AIStudioHttpClient.ExecuteType.POST_AS -> client.buildAsParams(requestId, params)
                        AIStudioHttpClient.ExecuteType.POST_COMMENT -> client.buildCommentParams(
                            requestId, params, config.commentAppId.toString(), config.commentAppKey
                        )
                        AIStudioHttpClient.ExecuteType.POST_WST -> params
                        else -> emptyMap()
                    }
                    if (config.method == "POST") {
                        // Here the connect timeout is passed before the read timeout, unlike
                        // queryAssetStatus.
                        NetClient.post(url, body, headers, client.connectTimeout(), client.readTimeout(), object : HttpCallback2 {
                            // A transport failure ends the child span with the given code and the
                            // trace with -1, then resumes with a plain Exception that the outer
                            // catch turns into code -1 with msg.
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
                                // Any status but 200, for example 404, ends both the span and the
                                // trace with a failure status and resumes with a NetworkException
                                // carrying that status.
                                if (response.httpCode != 200) {
                                    traceParams["errorMsg"] = "HTTP error: " + response.httpCode
                                    trace.endSpan("span_as_req", response.httpCode, traceParams)
                                    trace.endTrace(-1, traceParams)
                                    continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: " + response.httpCode))
                                } else {
                                    val result: AIStudioInteractionResponse
                                    try {
                                        // The response body is decoded from its string form with
                                        // the shared JsonCodec instance.
                                        result = JsonCodec.json().decodeFromString(AIStudioInteractionResponse.serializer(), response.jsonData.toString())
                                    } catch (e: Exception) {
                                        traceParams["errorMsg"] = "Parse error: " + e.message
                                        trace.endSpan("span_as_req", response.httpCode, traceParams)
                                        // A parse failure closes the span with the HTTP status,
                                        // 200 at this point, but the trace with 0, and the
                                        // exception then reaches the outer catch.
                                        trace.endTrace(0, traceParams)
                                        continuation.resumeWithException(e)
                                        return
                                    }
                                    traceParams["result_msg"] = result.msg.toString()
                                    // The span status is -1 only when the decoded code is exactly
                                    // -1; a code such as 1001 still ends the span with 0, and the
                                    // trace always ends with 0 on this path.
                                    trace.endSpan("span_as_req", if (result.code == -1) -1 else 0, traceParams)
                                    trace.endTrace(0, traceParams)
                                    continuation.resume(result)
                                }
                            }
                        })
                    } else {
                        // The GET branch repeats the POST handling with no body and a fresh empty
                        // header map.
                        NetClient.get(url, HashMap<String, String>(), client.connectTimeout(), client.readTimeout(), object : HttpCallback2 {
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
                // Every Throwable lands here, so callers always receive a response object.
                AIStudioInteractionResponse(-1, msg = e.message.toString())
            }
        }
    }

    /**
     * Sends a text-to-image or image-to-video generation request and returns the decoded response;
     * HTTP and transport failures come back as a response coded with the status or -1 and a
     * network message, and every other failure as code -1 with a different fixed message.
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
        // Copies the caller's params so the added keys do not touch it; for params {"style":"a"},
        // oriQuery "cat" and query "a cat" the result is {"style":"a","ori_query":"cat","query":"a
        // cat"}.
        val newCustomParams = params?.toMutableMap() ?: mutableMapOf()
        newCustomParams["ori_query"] = oriQuery
        newCustomParams["query"] = query
        // The query is sent both at the top level of the body and inside params.
        val body: MutableMap<String, Any?> = mutableMapOf(
            "scene" to scene,
            "query" to query,
            "params" to newCustomParams
        )
        // act_code is sent only when given, and use_async only while AsyncTaskConfig reports async
        // enabled.
        if (actCode != null) {
            body["act_code"] = actCode
        }
        if (AsyncTaskConfig.isAsyncEnabled()) {
            body["use_async"] = true
        }
        try {
            // The credit check loop starts before the request is sent, whatever its outcome; an
            // exception from it is caught below and becomes code -1.
            ASCreditManager.startLoopCheckTotalAmount()
            // isImage picks both the path and the response kind: true gives the image query path
            // with TXT_TO_IMG, false the video query path with TXT_IMAGE_TO_VIDEO.
            val path = if (isImage) "/api/app/v2/1/ai/image/query/function"
            else "/api/app/v2/1/ai/video/query/function"
            val responseKind =
                if (isImage) AIStudioApiResponseType.TXT_TO_IMG else AIStudioApiResponseType.TXT_IMAGE_TO_VIDEO
            val asType = ExecuteType.POST_AS

            suspendCancellableCoroutine<MellaZoGenerateResponse> { cont ->
                val reqChid = reqId ?: RequestIdGenerator.generate()

                val request = AIStudioHttpClient.prepareRequest(asType, path, body, reqChid)
                // The trace is started with the caller's traceId when present, else with the chid.
                val traceid = traceId ?: reqChid

                // trace data
                val trace = TraceParamsProvider.instance.traceHelper
                val commonDimensions =
                    TraceParamsProvider.instance.commonDimensions
                var headers = HashMap<String, String>()
                // Only the image path matches, so image requests send x-wpk-bid and x-wpk-traceid
                // from the raw bid and traceId arguments, each empty when null rather than falling
                // back to the chid, and video requests send no headers.
                if ("/api/app/v2/1/ai/image/query/function" == path || "/api/app/ai/content/recommon" == path) {
                    headers = HashMap<String, String>()
                    headers["x-wpk-bid"] = bid ?: ""
                    headers["x-wpk-traceid"] = traceId ?: ""
                    headers["x-wpk-reqid"] = reqChid
                }
                trace.startTrace("as_ai_editor_trace", traceid)
                trace.startSpan("span_as_req_root")
                commonDimensions["path"] = path
                commonDimensions["chid"] = reqChid
                commonDimensions["req_id"] = reqChid
                commonDimensions["as_type"] = asType.name
                commonDimensions["responseKind"] = responseKind.name
                commonDimensions["as_host"] = AppConfigProxy.decodeValue(request.host)

                val startTime = AppConfigProxy.getTimestamp()

                trace.startChildSpan("span_as_req", "span_as_req_root", commonDimensions)

                // The URL is signed with the chid and the request's urlExtra.
                val url1 = AIStudioHttpClient.buildUrl(request.host, path, reqChid, request.urlExtra)
                // asType is POST_AS, so the body sent is buildAsBody over the chid and the body
                // map built above.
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

                if (request.method == "POST") {
                    // Both timeouts are read from the client for each request and passed read
                    // timeout first.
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
                                // Non-200 statuses resume with a NetworkException holding the
                                // status, which the outer catch maps to a response with that code.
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
                                // The JSON is decoded with the appJson instance here, not the
                                // JsonCodec one used by the other request functions.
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
                                    // As in reportInteraction, a parse failure ends the trace with
                                    // 0 even though the request did not produce a result.
                                    trace.endTrace(0, commonDimensions)

                                    cont.resumeWithException(e)
                                    return
                                }
                                // The span is marked -1 only when the decoded code is -1, and the
                                // decoded response is returned as is whatever its code.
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
                                // A transport failure resumes with a NetworkException of code -1,
                                // so the outer catch reports code -1 with the network-error
                                // message.
                                cont.resumeWithException(NetworkException(-1, msg.toString()))
                            }
                        }
                    )
                } else {
                    // GET requests send a new empty header map, so the image headers built above
                    // are not used on this branch.
                    val headers = HashMap<String, String>()
                    val callTimeout = AIStudioHttpClient.getCallTimeout()
                    val readTimeout = AIStudioHttpClient.getReadTimeout()
                    NetClient.get(
                        url1,
                        headers,
                        readTimeout,
                        callTimeout,
                        object : HttpCallback {
                            // Same status, parse and span handling as the POST callback above.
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
                                // Transport failures on GET also resume with code -1, matching the
                                // POST branch.
                                cont.resumeWithException(NetworkException(-1, msg.toString()))
                            }
                        }
                    )
                }
            }
        } catch (e: Throwable) {
            // Any failure is turned into an error response instead of being rethrown
            if (e is NetworkException) {
                // Non-200 statuses keep the status as code, e.g. 503; transport failures arrive
                // with -1. Parse errors and anything thrown before the request
                // become code -1.
                MellaZoGenerateResponse(code = e.code, msg = "网络异常，请检查后重试")
            } else {
                // Parse errors, a failing credit check and any other non-network throwable end
                // here.
                MellaZoGenerateResponse(code = -1, msg = "不符合平台规范，请修改后重试")
            }
        }
    }

    /**
     * Every gate below asks InstrumentAPI.support about this value; when it answers true the
     * member's work is delegated to its dispatch method under the given key.
     */
    @Transient
    private var surgeonFlag: ISurgeon? = null

    /**
     * Written only by updateTopicCache and read by fetchTopics; it holds the instances it was
     * given, deduplicated.
     */
    private val topicCache = mutableListOf<AIStudioCreatorTopic>()

    /**
     * Built once when the object is initialised; postComment uses it to encode draft data.
     */
    private val json: Json = Json { configureJson(this) }

    /**
     * Unless surgeonFlag takes the call, the builder ignores unknown keys and accepts lenient
     * JSON; when it does take it, neither flag is set here.
     */
    private fun configureJson(builder: JsonBuilder) {
        if (!InstrumentAPI.support(surgeonFlag, "56")) {
        } else {
            surgeonFlag!!.`surgeon$dispatch`("56", arrayOf(builder))
            return
        }
        builder.ignoreUnknownKeys = true
        builder.isLenient = true
    }

    /**
     * Adds a top-level comment on Dispatchers.IO; the helper takes content_spans as its last
     * argument, so the order differs from this signature.
     */
    suspend fun addComment(
        noteId: String, content: String, rootId: String? = null,
        parentId: String? = null, content_spans: String, imgUrls: String? = null,
        imgSpan: String? = null, pixelInfos: String? = null,
        appCtx: DraftData2?
    ): AIStudioResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "19")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "19", arrayOf(this, noteId, content, rootId, parentId, content_spans, imgUrls, imgSpan, pixelInfos, appCtx)
            ) as AIStudioResponse?
        }
        return withContext(Dispatchers.IO) {
            addCommentRequest(
                noteId, content, rootId, parentId, imgUrls, imgSpan, pixelInfos, appCtx, content_spans
            )
        }
    }

    /**
     * Like addComment but with a required rootId, passed through in the same order as this
     * signature.
     */
    suspend fun addReply(
        noteId: String, content: String, rootId: String, parentId: String? = null,
        content_spans: String, imgUrls: String? = null, imgSpan: String? = null,
        pixelInfos: String? = null, appCtx: DraftData2?
    ): AIStudioResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "27")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "27", arrayOf(this, noteId, content, rootId, parentId, content_spans, imgUrls, imgSpan, pixelInfos, appCtx)
            ) as AIStudioResponse?
        }
        return withContext(Dispatchers.IO) {
            addReplyRequest(
                noteId, content, rootId, parentId, content_spans, imgUrls, imgSpan, pixelInfos, appCtx
            )
        }
    }

    /**
     * Null pixelInfo, screenCtx and ext are sent as empty strings, so the request helper never
     * sees null.
     */
    suspend fun deleteComment(
        noteId: String, rootId: String, replyId: String,
        pixelInfo: String? = null, screenCtx: String? = null, ext: String? = null
    ): AIStudioResponse {
        if (!InstrumentAPI.support(surgeonFlag, "30")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "30", arrayOf(this, noteId, rootId, replyId, pixelInfo, screenCtx, ext)
            ) as AIStudioResponse
        }
        return withContext(Dispatchers.IO) {
            deleteCommentRequest(noteId, rootId, replyId, pixelInfo.orEmpty(), screenCtx.orEmpty(), ext.orEmpty())
        }
    }

    /**
     * The defaults ask for one reply, offset 0, sorted by time.
     */
    suspend fun getCommentReplies(
        noteId: String, rootId: String, startId: Int, endId: Int? = null,
        count: Int? = 1, offset: Int? = 0, sortType: String? = "time", ext: Int? = 0
    ): AIStudioResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "29")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "29", arrayOf(this, noteId, rootId, startId, endId, count, offset, sortType, ext)
            ) as AIStudioResponse?
        }
        return withContext(Dispatchers.IO) {
            getCommentRepliesRequest(noteId, rootId, startId, endId, count, offset, sortType, ext)
        }
    }

    /**
     * The request helper takes its arguments in its own order; this wrapper only adds the gate and
     * the switch to Dispatchers.IO.
     */
    suspend fun getComments(
        noteId: String, content: String, cursor: Int, rootId: Int? = null,
        parentId: Int? = null, size: Int? = 1, sortType: Int? = 5,
        poItems: String? = "default", ext: Int? = null, screenCtx: Int? = null,
        pixelInfo: Int? = 0, imgUrls: String? = null, imgSpan: String? = null, pixelInstruction: String? = null
    ): AIStudioResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "28")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "28", arrayOf(
                    this, noteId, content, cursor, rootId, parentId, size, sortType, poItems, ext, screenCtx, pixelInfo, imgUrls, imgSpan, pixelInstruction
                )
            ) as AIStudioResponse?
        }
        return withContext(Dispatchers.IO) {
            getCommentsRequest(
                noteId, content, cursor, rootId, size, sortType, poItems,
                ext, screenCtx, pixelInfo, imgUrls, imgSpan, pixelInstruction
            )
        }
    }

    /**
     * The comment list of a detail page in the comment view model's form. The members above take
     * their values by position (item id, comment ref id, offset, page size, reply count, anchors);
     * whatever does not come back as a comment page is a failed one.
     */
    suspend fun queryComments(
        itemId: String, commentRefId: String, offset: Int, size: Int,
        replySize: Int = 1, anchorCommentId: String? = null, anchorReplyId: String? = null
    ): CommentQueryResponse {
        // By position, offset goes to cursor, size to rootId and replySize to size, while the
        // anchor comment and reply ids travel as imgUrls and imgSpan; for offset 20, size 10 the
        // call is getComments(itemId, commentRefId, 20, 10, null, 1, ...).
        val resp = getComments(
            itemId, commentRefId, offset, size, null, replySize,
            imgUrls = anchorCommentId, imgSpan = anchorReplyId
        )
        // A null result or one of another response type becomes an empty CommentQueryResponse with
        // the message when there is one, else "".
        return resp as? CommentQueryResponse ?: CommentQueryResponse(msg = resp?.msg.orEmpty())
    }

    /** The replies of one comment, from [offset], [size] at a time. */
    suspend fun queryReplies(itemId: String, commentId: String, offset: Int, size: Int): CommentQueryResponse {
        // offset lands in startId and size in endId, while count and offset keep their defaults of
        // 1 and 0.
        val resp = getCommentReplies(itemId, commentId, offset, size)
        return resp as? CommentQueryResponse ?: CommentQueryResponse(msg = resp?.msg.orEmpty())
    }

    /** Likes ([like] true) or unlikes a comment; a reply (non-null [replyId]) goes by its reply id. */
    suspend fun likeComment(
        itemId: String, commentRefId: String, commentId: String?, replyId: String?, like: Boolean
    ): AIStudioResponse {
        // A non-null replyId selects the reply branch of setLike with replyId as its key; itemId,
        // commentId and commentRefId fill noteId, userId and orderId; a null result becomes an
        // empty AIStudioCommentAddResponse.
        return setLike(like, replyId != null, replyId, itemId, commentId, commentRefId)
            ?: AIStudioCommentAddResponse()
    }

    /**
     * Posts [draft] as a new comment, or as a reply to [replyCommentId]; the attached images go as
     * the draft data's JSON. The reply carries the posted comment.
     */
    suspend fun postComment(
        itemId: String, commentRefId: String, replyCommentId: String?, draft: DraftState
    ): AIStudioCommentAddResponse {
        // The draft data, when present, is encoded with this object's lenient Json; a draft
        // without data sends null imgUrls.
        val images = draft.data?.let { json.encodeToString(DraftState.DraftData.serializer(), it) }
        // Without replyCommentId the draft becomes a top-level comment; with it, replyCommentId
        // fills rootId of addReply. commentRefId goes in the content slot in both cases.
        val resp = if (replyCommentId == null) {
            addComment(itemId, commentRefId, content_spans = draft.content, imgUrls = images, appCtx = null)
        } else {
            addReply(itemId, commentRefId, replyCommentId, content_spans = draft.content, imgUrls = images, appCtx = null)
        }
        // Any other response type, or null, is replaced by an AIStudioCommentAddResponse carrying
        // its message.
        return resp as? AIStudioCommentAddResponse ?: AIStudioCommentAddResponse(msg = resp?.msg.orEmpty())
    }

    suspend fun getSameNoteListV2(
        noteId: String, needFind: Boolean = true, traceId: String = "",
        appCtx: Int = 20
    ): NoteListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "22")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "22", arrayOf(this, noteId, needFind, traceId, appCtx)
            ) as NoteListResponse?
        }
        return withContext(Dispatchers.IO) {
            getSameNoteListV2Request(noteId, needFind, traceId, appCtx)
        }
    }

    /**
     * forceRefresh comes second here but is passed near the end of the helper call below.
     */
    suspend fun getSpaceItemList(
        spaceId: String, forceRefresh: Long = 0L, size: Int, sortKey: String = "next_page",
        hasMore: Boolean = false, sceneConfig: String? = null,
        spaceType: String? = null, orderBy: String? = null, withDetail: Boolean? = true
    ): SpaceListResponse {
        if (!InstrumentAPI.support(surgeonFlag, "33")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "33", arrayOf(this, spaceId, forceRefresh, size, sortKey, hasMore, sceneConfig, spaceType, orderBy, withDetail)
            ) as SpaceListResponse
        }
        return withContext(Dispatchers.IO) {
            getSpaceItemListRequest(
                spaceId, size, sortKey, hasMore, sceneConfig, spaceType, orderBy, forceRefresh, withDetail
            )
        }
    }

    /**
     * Chooses one of four like requests from the two flags, each branch with its own gate key
     * under the outer one.
     */
    suspend fun setLike(
        shouldLike: Boolean, isLegacy: Boolean, legacyKey: String?, noteId: String?,
        userId: String?, orderId: String? = null, source: String? = null,
        session: String? = null, token: String? = null, tabId: Int = 0
    ): AIStudioResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "39")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "39", arrayOf(this, shouldLike, isLegacy, legacyKey, noteId, userId, orderId, source, session, token, tabId)
            ) as AIStudioResponse?
        }
        // The four branches cover every combination of the two flags.
        return when {
            !isLegacy && shouldLike -> {
                if (!InstrumentAPI.support(surgeonFlag, "40")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`(
                        "40", arrayOf(this, noteId, userId, orderId, source, session, token, tabId)
                    ) as AIStudioResponse?
                }
                withContext(Dispatchers.IO) {
                    likeCommentRequest(
                        noteId, userId, tabId, orderId, source, session, token
                    )
                }
            }

            !isLegacy && !shouldLike -> {
                if (!InstrumentAPI.support(surgeonFlag, "41")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`(
                        "41", arrayOf(this, noteId, userId, orderId, source, session, token, tabId)
                    ) as AIStudioResponse?
                }
                withContext(Dispatchers.IO) {
                    cancelLikeCommentRequest(
                        noteId, userId, tabId, orderId, source, session, token
                    )
                }
            }

            // Both legacy branches require a non-null legacyKey; !! throws a NullPointerException
            // if isLegacy is true and it is null.
            isLegacy && shouldLike -> {
                if (!InstrumentAPI.support(surgeonFlag, "42")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`(
                        "42", arrayOf(this, noteId, userId, legacyKey!!, orderId, source, session, token, tabId)
                    ) as AIStudioResponse?
                }
                withContext(Dispatchers.IO) {
                    likeReplyRequest(
                        noteId, userId, legacyKey!!, tabId, orderId, source, session, token
                    )
                }
            }

            isLegacy && !shouldLike -> {
                if (!InstrumentAPI.support(surgeonFlag, "43")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`(
                        "43", arrayOf(this, noteId, userId, legacyKey!!, orderId, source, session, token, tabId)
                    ) as AIStudioResponse?
                }
                withContext(Dispatchers.IO) {
                    cancelLikeReplyRequest(
                        noteId, userId, legacyKey!!, tabId, orderId, source, session, token
                    )
                }
            }

            else -> null
        }
    }

    suspend fun getSpecialEffectConsume(
        featureKey: String?, prompt: Int, effectKey: String
    ): SpecialEffectConsumeResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "31")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "31", arrayOf(this, featureKey, prompt, effectKey)
            ) as SpecialEffectConsumeResponse?
        }
        return withContext(Dispatchers.IO) {
            getSpecialEffectConsumeRequest(featureKey, prompt, effectKey)
        }
    }

    suspend fun getTemplateFeed(
        templateId: String, size: String, cursor: String, minLength: Int,
        filterId: String? = null, styleId: String? = null, personality: String? = null,
        colorId: String? = null, colorPalette: MutableMap<String, Any?>? = null,
        category: String? = null, authorId: String? = null
    ): TemplateFeed? {
        if (!InstrumentAPI.support(surgeonFlag, "18")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "18", arrayOf(this, templateId, size, cursor, minLength, filterId, styleId, personality, colorId, colorPalette, category, authorId)
            ) as TemplateFeed?
        }
        return withContext(Dispatchers.IO) {
            // category and authorId move ahead of the filter and style arguments in the helper's
            // order.
            getTemplateFeedRequest(
                templateId, size, cursor, minLength, category, authorId, filterId,
                styleId, personality, colorId, colorPalette
            )
        }
    }

    suspend fun getUserIdentity(): UserIdentityResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "37")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("37", arrayOf(this)) as UserIdentityResponse?
        }
        return withContext(Dispatchers.IO) { getUserIdentityRequest() }
    }

    suspend fun publishNote(
        noteId: String, title: String, width: Int, height: Int,
        videoUrl: String, imageUrl: String, desc: String, tags: String,
        videoDuration: Int, imageList: List<Map<String, Any>>,
        videoList: List<Map<String, Any>>, topicIds: List<String>
    ): NotePublish? {
        if (!InstrumentAPI.support(surgeonFlag, "5")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "5", arrayOf(this, noteId, title, width, height, videoUrl, imageUrl, desc, tags, videoDuration, imageList, videoList, topicIds)
            ) as NotePublish?
        }
        return withContext(Dispatchers.IO) {
            // videoDuration moves ahead of the URLs, and the image and video lists ahead of desc
            // and tags.
            publishNoteRequest(
                noteId, title, width, height, videoDuration, videoUrl,
                imageUrl, imageList, videoList, desc, tags, topicIds
            )
        }
    }

    suspend fun pushUpdateDevice(status: Int): PushUpdateDeviceResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "52")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("52", arrayOf(this, status)) as PushUpdateDeviceResponse?
        }
        return withContext(Dispatchers.IO) { pushUpdateDeviceRequest(status) }
    }

    suspend fun queryMivoViaRemain(): SpecialEffectConsumeResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "32")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("32", arrayOf(this)) as SpecialEffectConsumeResponse?
        }
        return withContext(Dispatchers.IO) { queryMivoViaRemainRequest() }
    }

    suspend fun recordTemplateReadCount(templateId: String?): TemplateReadCountResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "17")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "17", arrayOf(this, templateId)
            ) as TemplateReadCountResponse?
        }
        // A null templateId is sent as an empty string.
        return withContext(Dispatchers.IO) { recordTemplateReadCountRequest(templateId.orEmpty()) }
    }

    /**
     * Loads the current user's creation list through getSpaceItemList and caches the first page of
     * a successful default load.
     */
    suspend fun reqCreateList(
        forceRefresh: Long = 0L, size: Int, sortKey: String = "next_page",
        spaceType: String? = null, withDetail: Boolean? = true
    ): SpaceListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "36")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("36", arrayOf(this, forceRefresh, size, sortKey, spaceType, withDetail)) as SpaceListResponse?
        }
        val cacheKey = sortKey
        val userId = AccountServiceImpl.instance.getUid()
        // Without spaceType the default create type from CreateSceneChecker is used as the space
        // id.
        val spaceId = spaceType ?: CreateSceneChecker.getDefaultCreateType()
        val extra = CreateSceneChecker.getScenesConfig()
        // This call always asks with hasMore true, the scenes config as sceneConfig, no spaceType
        // and orderBy "updateTime".
        val response = getSpaceItemList(spaceId, forceRefresh, size, sortKey, true, extra, null, "updateTime", withDetail)
        // Stamped after the response returns, whatever its code.
        response.responseTimestamp = Clock2.getDefault().currentTimeMillis()
        // Only the first page in the default direction is cached
        if (forceRefresh == 0L && cacheKey == "next_page" && response.code == 0) {
            // The user id, read before the request, is the owner of the saved cache.
            ASCreateCacheManager.saveCacheFromResponse(forceRefresh, cacheKey, response, userId)
        }
        return response
    }

    suspend fun reqShareCreate(noteId: String?, title: String?, spaceItemId: String?): AIStudioShareCreateResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "50")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("50", arrayOf(this, noteId, title, spaceItemId)) as AIStudioShareCreateResponse?
        }
        // Null ids and title are sent as empty strings.
        return withContext(Dispatchers.IO) { reqShareCreateRequest(noteId.orEmpty(), title.orEmpty(), spaceItemId.orEmpty()) }
    }

    suspend fun reqShareGet(shareId: String?, userId: String?): AIStudioShareGetResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "51")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("51", arrayOf(this, shareId, userId)) as AIStudioShareGetResponse?
        }
        return withContext(Dispatchers.IO) { reqShareGetRequest(shareId, userId) }
    }

    /**
     * A second requestGenerate with prompt, image and size arguments; it hands them in a different
     * order to requestGenerateRequest and returns a nullable response.
     */
    suspend fun requestGenerate(
        prompt: String, scene: String, image: String?, size: String, resolution: String?,
        category: String?, fallbackTemplateId: String?, extra: Map<String, Any?>?, isRetry: Boolean
    ): MellaZoGenerateResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "46")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "46", arrayOf(this, prompt, scene, image, size, resolution, category, fallbackTemplateId, extra, isRetry)
            ) as MellaZoGenerateResponse?
        }
        return withContext(Dispatchers.IO) {
            requestGenerateRequest(
                extra, image, scene, size, resolution, isRetry, prompt, category, fallbackTemplateId
            )
        }
    }

    suspend fun requestGenerateV2(
        prompt: String, scene: String, image: String?, size: String?, resolution: String?,
        category: String?, fallbackTemplateId: String?, extra: Map<String, Any?>?, isRetry: Boolean
    ): MellaZoGenerateResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "47")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "47", arrayOf(this, prompt, scene, image, size, resolution, category, fallbackTemplateId, extra, isRetry)
            ) as MellaZoGenerateResponse?
        }
        return withContext(Dispatchers.IO) {
            // Same as the overload above except size may be null and the V2 helper is used.
            requestGenerateV2Request(extra, size, scene, image, resolution, isRetry, prompt, category, fallbackTemplateId)
        }
    }

    suspend fun unfollowUser(targetUserId: String): FollowResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "16")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "16", arrayOf(this, targetUserId)
            ) as FollowResponse?
        }
        return withContext(Dispatchers.IO) { unfollowUserRequest(targetUserId) }
    }

    suspend fun updateLastOperation(spaceId: String, operation: String): UpdateListOperation? {
        if (!InstrumentAPI.support(surgeonFlag, "34")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "34", arrayOf(this, spaceId, operation)
            ) as UpdateListOperation?
        }
        return withContext(Dispatchers.IO) { updateLastOperationRequest(spaceId, operation) }
    }

    suspend fun batchGetTemplateDetail(
        userId: List<String>, imageUrl: Boolean
    ): TemplateBatchResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "23")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("23", arrayOf(this, userId, imageUrl)) as TemplateBatchResponse?
        }
        return withContext(Dispatchers.IO) { batchGetTemplateDetailRequest(userId, imageUrl) }
    }

    suspend fun deleteAssets(drawType: List<String>): DeleteListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "25")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("25", arrayOf(this, drawType)) as DeleteListResponse?
        }
        return withContext(Dispatchers.IO) { deleteAssetsRequest(drawType) }
    }

    suspend fun deleteNote(noteIds: List<String>): DeleteNoteResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "12")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("12", arrayOf(this, noteIds)) as DeleteNoteResponse?
        }
        return withContext(Dispatchers.IO) { deleteNoteRequest(noteIds) }
    }

    suspend fun deleteStudioAsset(drawType: String): ASDeleteListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "26")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("26", arrayOf(this, drawType)) as ASDeleteListResponse?
        }
        return withContext(Dispatchers.IO) { deleteStudioAssetRequest(drawType) }
    }

    suspend fun fetchAiStudioRecommendResource(tagIds: List<LabelInfo>): AiStudioResourceResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "11")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "11", arrayOf(this, tagIds)
            ) as AiStudioResourceResponse?
        }
        return withContext(Dispatchers.IO) { fetchAiStudioRecommendResourceRequest(tagIds) }
    }

    suspend fun fetchAiStudioResource(): AiStudioResourceResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "8")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("8", arrayOf(this)) as AiStudioResourceResponse?
        }
        return withContext(Dispatchers.IO) { fetchAiStudioResourceRequest() }
    }

    /**
     * Private; nothing here reaches it except through the gate key "6".
     */
    private suspend fun fetchAiStudioResourceFromLegacy(): AiStudioResourceResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "6")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("6", arrayOf(this)) as AiStudioResourceResponse?
        }
        return withContext(Dispatchers.IO) { fetchAiStudioResourceFromLegacyFallback() }
    }

    private suspend fun fetchAiStudioResourceFromGoodSupport(): AiStudioResourceResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "7")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("7", arrayOf(this)) as AiStudioResourceResponse?
        }
        return withContext(Dispatchers.IO) { fetchAiStudioResourceFromGoodSupportFallback() }
    }

    /**
     * Merges tabs that share a tab id into one, keeping the first tab's other fields.
     */
    private fun mergeTemplateGroups(sourceList: List<UiTab>): UiTab {
        if (!InstrumentAPI.support(surgeonFlag, "10")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "10", arrayOf(this, sourceList)
            ) as UiTab
        }
        // sourceList must not be empty, since first() throws on an empty list; the groups passed
        // in by this function and mergeResponses always hold at least one tab.
        val baseItem = sourceList.first()
        val aggregatedWrappers = sourceList.fold(mutableListOf<NodeWrapper>()) { acc, item ->
            acc.addAll(item.nodeWrappers ?: emptyList())
            acc
        }
        // Wrappers are concatenated in list order and the first wrapper with each id is kept;
        // wrappers [1,2] and [2,3] give [1,2,3].
        val uniqueWrappers = aggregatedWrappers.distinctBy { it.id }

        // Sub tabs sharing a tab id are merged recursively
        val aggregatedSubTabs = sourceList.fold(mutableListOf<UiTab>()) { acc, item ->
            acc.addAll(item.subTabs ?: emptyList())
            acc
        }
        // groupBy keeps the order in which each tab id first appears, so merged sub tabs keep that
        // order; recursion goes one level deeper each time, so it ends at tabs without sub tabs.
        val groupedSubTabs = aggregatedSubTabs.groupBy { it.tabId }
        val mergedSubTabs = groupedSubTabs.values.map { sameTabs ->
            mergeTemplateGroups(sameTabs)
        }
        // A tab tree without any sub tabs keeps subTabs null rather than an empty list.
        return baseItem.copy(
            subTabs  = mergedSubTabs.takeIf { it.isNotEmpty() },
            nodeWrappers = uniqueWrappers
        )
    }

    /**
     * Combines two resource sets, the first of them being the one whose filter and beauty tabs are
     * dropped.
     */
    internal fun mergeResponses(
        aiStudioResourceForOld: ResourceData?,
        aiStudioResourceForOthers: ResourceData?,
    ): ResourceData? {
        if (!InstrumentAPI.support(surgeonFlag, "9")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "9", arrayOf(this, aiStudioResourceForOld, aiStudioResourceForOthers)
            ) as ResourceData?
        }

        // Both null gives null; a side that is null or has neither resources nor tabs is treated
        // as absent and a deep copy of the other side is returned.
        if (aiStudioResourceForOld == null && aiStudioResourceForOthers == null) return null
        if (aiStudioResourceForOld == null || (aiStudioResourceForOld.resources == null && aiStudioResourceForOld.uiTabs == null)) return aiStudioResourceForOthers?.deepCopy()
        if (aiStudioResourceForOthers == null || (aiStudioResourceForOthers.resources == null && aiStudioResourceForOthers.uiTabs == null)) return aiStudioResourceForOld.deepCopy()
        // Resources are concatenated, first source before second, with no deduplication.
        val mergedResources = mutableListOf<Resource2>().apply {
            addAll(aiStudioResourceForOld.resources ?: emptyList())
            addAll(aiStudioResourceForOthers.resources ?: emptyList())
        }.toList()

        // The filter and one-click beauty tabs of the first source are dropped
        val combinedTabs = (
                (aiStudioResourceForOld.uiTabs
                    ?.filterNot { it.tabId == "filter" || it.tabId == "beauty_oneclickeffect"}
                    ?: emptyList()) +
                        (aiStudioResourceForOthers.uiTabs ?: emptyList())
                )

        // Tabs with the same id are merged across sources; old tabs [filter, a] and other tabs [a,
        // b] combine to [a, a, b] and end as two tabs, a and b.
        val finalTabs = combinedTabs
            .groupBy { it.tabId }
            .map { (_, sameTabIdItems) -> mergeTemplateGroups(sameTabIdItems) }
        return ResourceData(mergedResources, finalTabs)
    }

    /**
     * Replaces the topic cache; a null list leaves the cache as it was.
     */
    internal fun updateTopicCache(topics: List<AIStudioCreatorTopic>?) {
        if (!InstrumentAPI.support(surgeonFlag, "44")) {
        } else {
            surgeonFlag!!.`surgeon$dispatch`(
                "44", arrayOf(this, topics)
            )
            return
        }
        topics ?: return
        topicCache.clear()
        // The first topic with each name is kept.
        val uniqueByName = topics.distinctBy { it.topicName }
        topicCache.addAll(uniqueByName)
        topicCache.forEach {
            // Each kept topic's template list is deduplicated by id and assigned back on that
            // topic object, which is the same instance the caller passed in.
            it.templateList = it.templateList?.distinctBy { it.id }?.toMutableList() as ArrayList<ASHomeGalbeTixData>?
        }
    }

    suspend fun fetchIdeaList(params: MutableMap<String, Any?>): IdeaListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "2")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "2", arrayOf(this, params)
            ) as IdeaListResponse?
        }
        return withContext(Dispatchers.IO) { IdeaListRequest(params).load() }
    }


    suspend fun fetchRecommendList(params: MutableMap<String, Any?>): RecommendListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "3")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "3", arrayOf(this, params)
            ) as RecommendListResponse?
        }
        return withContext(Dispatchers.IO) { fetchRecommendListRequest(params) }
    }

    suspend fun followUser(targetUserId: String): FollowResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "15")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "15", arrayOf(this, targetUserId)
            ) as FollowResponse?
        }
        return withContext(Dispatchers.IO) { followUserRequest(targetUserId) }
    }

    suspend fun getAssetsDetail(userId: String, drawType: String, imageUrl: String): SpaceListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "53")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "53", arrayOf(this, userId, drawType, imageUrl)
            ) as SpaceListResponse?
        }
        return withContext(Dispatchers.IO) { getAssetsDetailRequest(userId, drawType, imageUrl) }
    }

    /**
     * Serves the cached topics when allowed, otherwise asks the remote request helper.
     */
    suspend fun fetchTopics(forceRefresh: Boolean): TopicList? {
        if (!InstrumentAPI.support(surgeonFlag, "1")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "1", arrayOf(this, forceRefresh)
            ) as TopicList?
        }
        // Serve copies of the cached topics unless a refresh is forced
        if (!forceRefresh && topicCache.isNotEmpty()) {
            // The cached branch has its own gate key, so the cache can be served by the dispatch
            // instead.
            return if (!InstrumentAPI.support(surgeonFlag, "45")) {
                TopicList(
                    0,
                    "cached_data",
                    AIStudioCreatorData().apply {
                        // Each topic is copied with copy() so callers get new topic objects; the
                        // result has code 0 and msg "cached_data".
                        topicList = topicCache.map { it.copy() }.toMutableList() as ArrayList<AIStudioCreatorTopic>
                    }
                )
            } else {
                surgeonFlag!!.`surgeon$dispatch`(
                    "45", arrayOf(this)
                ) as TopicList
            }
        }
        // Reached on a forced refresh or an empty cache; this function does not refill topicCache.
        if (!InstrumentAPI.support(surgeonFlag, "4")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this)) as TopicList?
        }
        return withContext(Dispatchers.IO) { fetchTopicsFromRemoteRequest() }
    }

    suspend fun getDraftCount(): DraftCountResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "38")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`("38", arrayOf(this)) as DraftCountResponse?
        }
        return withContext(Dispatchers.IO) { getDraftCountRequest() }
    }

    suspend fun getNoteList(
        spaceId: String, category: String?, isLocalFirst: String?,
        preloadedList: String?, cacheCheckPoint: Long?, size: Int
    ): NoteListResponse? {
        if (!InstrumentAPI.support(surgeonFlag, "13")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "13", arrayOf(this, spaceId, category, isLocalFirst, preloadedList, cacheCheckPoint, size)
            ) as NoteListResponse?
        }
        // The params map is created empty here and handed both to the second gate and to the
        // request helper.
        val params = LinkedHashMap<String, Any>()
        if (!InstrumentAPI.support(surgeonFlag,
                "14")) {
        } else {
            return surgeonFlag!!.`surgeon$dispatch`(
                "14", arrayOf(this, spaceId, category, isLocalFirst, preloadedList, cacheCheckPoint, size, params)
            ) as NoteListResponse?
        }
        // isLocalFirst moves to the front in the helper's argument order.
        return withContext(Dispatchers.IO) { getNoteListRequest(isLocalFirst, spaceId, category, preloadedList, cacheCheckPoint, size, params) }
    }

    /**
     * Two string properties whose getters return an empty string unless the class's own
     * surgeonFlag takes the call.
     */
    class StringPair {
        val first: String = ""
            get() {
                if (!InstrumentAPI.support(surgeonFlag, "1")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this)) as String
                }
                return field
            }

        val second: String = ""
            get() {
                if (!InstrumentAPI.support(surgeonFlag, "3")) {
                } else {
                    return surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this)) as String
                }
                return field
            }

        /**
         * This companion's surgeonFlag belongs to StringPair and is separate from the one in
         * AIStudioDataAPI.
         */
        companion object {
            @Transient
            private var surgeonFlag: ISurgeon? = null
        }
    }
}

/*
 * The request helpers below have no endpoint in the program. Each answers as its request does when
 * it fails (code -1 and a message), so the callers take their error path.
 */
private const val NO_ENDPOINT_MSG = "no endpoint for this request"

/**
 * Because this returns an AIStudioCommentAddResponse, postComment passes it on unchanged with code
 * -1.
 */
internal suspend fun addCommentRequest(
    noteId: String, content: String, rootId: String?, parentId: String?, imgUrls: String?,
    imgSpan: String?, pixelInfos: String?, appCtx: DraftData2?, content_spans: String
): AIStudioResponse = AIStudioCommentAddResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun addReplyRequest(
    noteId: String, content: String, rootId: String, parentId: String?, content_spans: String,
    imgUrls: String?, imgSpan: String?, pixelInfos: String?, appCtx: DraftData2?
): AIStudioResponse = AIStudioCommentAddResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun getCommentRepliesRequest(
    noteId: String, rootId: String, startId: Int, endId: Int?, count: Int?, offset: Int?,
    sortType: String?, ext: Int?
): AIStudioResponse = CommentQueryResponse(code = -1, msg = NO_ENDPOINT_MSG)

/**
 * Returns a CommentQueryResponse, so queryComments and queryReplies pass it through instead of
 * building a new one.
 */
internal suspend fun getCommentsRequest(
    noteId: String, content: String, cursor: Int, rootId: Int?, size: Int?, sortType: Int?,
    poItems: String?, ext: Int?, screenCtx: Int?, pixelInfo: Int?, imgUrls: String?,
    imgSpan: String?, pixelInstruction: String?
): AIStudioResponse = CommentQueryResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun getSameNoteListV2Request(noteId: String, needFind: Boolean, traceId: String, appCtx: Int): NoteListResponse =
    NoteListResponse(code = -1, msg = NO_ENDPOINT_MSG)

/**
 * With code -1 from here, reqCreateList never saves a cache entry.
 */
internal suspend fun getSpaceItemListRequest(
    spaceId: String, size: Int, sortKey: String, hasMore: Boolean, sceneConfig: String?,
    spaceType: String?, orderBy: String?, forceRefresh: Long, withDetail: Boolean?
): SpaceListResponse = SpaceListResponse(code = -1, msg = NO_ENDPOINT_MSG)

/**
 * All four like helpers behave the same, so likeComment always receives a non-null response unless
 * a gate dispatch returns null.
 */
internal suspend fun likeCommentRequest(
    noteId: String?, userId: String?, tabId: Int, orderId: String?, source: String?, session: String?, token: String?
): AIStudioResponse = AIStudioCommentAddResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun cancelLikeCommentRequest(
    noteId: String?, userId: String?, tabId: Int, orderId: String?, source: String?, session: String?, token: String?
): AIStudioResponse = AIStudioCommentAddResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun likeReplyRequest(
    noteId: String?, userId: String?, legacyKey: String, tabId: Int, orderId: String?, source: String?,
    session: String?, token: String?
): AIStudioResponse = AIStudioCommentAddResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun cancelLikeReplyRequest(
    noteId: String?, userId: String?, legacyKey: String, tabId: Int, orderId: String?, source: String?,
    session: String?, token: String?
): AIStudioResponse = AIStudioCommentAddResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun publishNoteRequest(
    noteId: String, title: String, width: Int, height: Int, videoDuration: Int, videoUrl: String,
    imageUrl: String, imageList: List<Map<String, Any>>, videoList: List<Map<String, Any>>,
    desc: String, tags: String, topicIds: List<String>
): NotePublish = NotePublish(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun reqShareGetRequest(shareId: String?, userId: String?): AIStudioShareGetResponse =
    AIStudioShareGetResponse(code = -1, msg = NO_ENDPOINT_MSG)

/**
 * Both generate helpers return the same code -1 response whatever the prompt or retry flag.
 */
internal suspend fun requestGenerateRequest(
    extra: Map<String, Any?>?, image: String?, scene: String, size: String, resolution: String?,
    isRetry: Boolean, prompt: String, category: String?, fallbackTemplateId: String?
): MellaZoGenerateResponse = MellaZoGenerateResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun requestGenerateV2Request(
    extra: Map<String, Any?>?, size: String?, scene: String, image: String?, resolution: String?,
    isRetry: Boolean, prompt: String, category: String?, fallbackTemplateId: String?
): MellaZoGenerateResponse = MellaZoGenerateResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun deleteAssetsRequest(drawType: List<String>): DeleteListResponse =
    DeleteListResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun fetchAiStudioResourceFromLegacyFallback(): AiStudioResourceResponse =
    AiStudioResourceResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun fetchAiStudioResourceFromGoodSupportFallback(): AiStudioResourceResponse =
    AiStudioResourceResponse(code = -1, msg = NO_ENDPOINT_MSG)

internal suspend fun getDraftCountRequest(): DraftCountResponse = DraftCountResponse(code = -1, msg = NO_ENDPOINT_MSG)

/**
 * The params map passed from getNoteList is not read here.
 */
internal suspend fun getNoteListRequest(
    isLocalFirst: String?, spaceId: String, category: String?, preloadedList: String?,
    cacheCheckPoint: Long?, size: Int, params: LinkedHashMap<String, Any>
): NoteListResponse = NoteListResponse(code = -1, msg = NO_ENDPOINT_MSG)
