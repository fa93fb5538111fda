package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.AssetListResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

/**
 * AI Studio data query APIs
 */

object AIStudioDataAPI {

    /**
     * Query asset task status.
     */
    suspend fun queryAssetStatus(recordIds: List<String>): AssetListResponse {
        // Any exception, including one the callback resumes the continuation with, becomes an
        // AssetListResponse with code -1 and the exception's message, so this function never
        // throws to its caller.
        return try {
            suspendCancellableCoroutine { continuation ->
                val path = "/api/app/image/v1/record"
                val r_path = AIStudioApiResponseType.QUERY_ASSET_STATUS
                val query_input = mapOf("recordIds" to recordIds)
                val executionType = AIStudioHttpClient.ExecuteType.POST_AS
                val chid = RequestIdGenerator.generate()
                val requestInfo = AIStudioHttpClient.buildRequest(executionType, path, query_input, chid)
                val traceHelper = TraceParamsProvider.getTraceHelper()
                val commonDimensions = TraceParamsProvider.getCommonDimensions()
                val reqHeaders = if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                    hashMapOf("x-wpk-bid" to "", "x-wpk-traceid" to "", "x-wpk-reqid" to chid)
                } else {
                    hashMapOf()
                }
                val traceId = "as_ai_editor_trace"
                val spanId_req = "span_as_req"
                val spanId_root = "span_as_req_root"
                traceHelper.startTrace(traceId, chid)
                // The root span is opened first because the child span at startChildSpan names it
                // as its parent.
                traceHelper.startSpan(spanId_root)
                // The same commonDimensions map is passed to the child span and to the callback,
                // so these keys travel with every later trace event.
                commonDimensions["path"] = path
                commonDimensions["chid"] = chid
                commonDimensions["req_id"] = chid
                commonDimensions["as_type"] = executionType.name
                commonDimensions["responseKind"] = r_path.name
                commonDimensions["as_host"] = AppConfigProxy.decodeValue(requestInfo.host)
                // queryTime is given to the callback as the request start time, before signing and
                // sending.
                val queryTime = AppConfigProxy.timestamp
                traceHelper.startChildSpan(spanId_req, spanId_root, commonDimensions)
                val requestUrl = AIStudioHttpClient.buildSignedUrl(requestInfo.host, path, chid, requestInfo.urlParam)
                // The body depends on the execution type. POST_AS signs the input, POST_COMMENT
                // wraps it with the charset and comment key, POST_WST sends it as is, and any
                // other type sends an empty map.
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
                // Only the "POST" branch sends requestBody and reqHeaders. The GET branch sends an
                // empty header map and no body.
                if (requestInfo.method == "POST") {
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
                        hashMapOf(),
                        readTimeout,
                        connectTimeout,
                        AssetStatusRequestListener(chid, traceHelper, commonDimensions, queryTime, continuation)
                    )
                }
            }
        } catch (e: Throwable) {
           AssetListResponse(code = -1, msg = e.message.toString())
        }
    }

}
