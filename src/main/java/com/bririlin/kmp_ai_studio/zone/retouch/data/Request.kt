/*
 * Fetches the retouch guide resource for a given code as a cancellable suspend call, bridging the
 * callback-based NetClient into a coroutine that resumes with a parsed RetouchGuidesResponse or an
 * exception. Request info from AIStudioHttpClient supplies the host, signatures and HTTP method,
 * and the method decides whether the POST or GET branch runs. Tracing follows a fixed order: the
 * trace, then the root span, then the request span are started before sending, and each callback
 * path ends the span before the trace and then resumes the continuation once. Every trace write
 * goes into one mutable map taken from the shared trace provider.
 */
package com.bririlin.kmp_ai_studio.zone.retouch.data

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import mi.JsonCodec
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import java.util.HashMap

/**
 * Zone 指南资源接口（支持取消）
 */
suspend fun retouchGuideResource(api: AIStudioDataAPI, code: String?): RetouchGuidesResponse = suspendCancellableCoroutine { continuation ->
    val path = "/api/app/channel/v1/resource"
    val responseType = AIStudioApiResponseType.ZONE_GUIDE_RESOURCE
    // The code may be null, and the map then carries a null value under "code".
    val params = mapOf("code" to code)
    val executeType = AIStudioHttpClient.ExecuteType.POST_AS
    // This single id is reused as the trace id, as the "chid" and "req_id" dimensions, inside the
    // URL and in the request body.
    val requestId = RequestIdGenerator.index.nextId()
    // asInfo supplies the host, URL sign, timestamp, sign and method used below; its method()
    // alone picks POST or GET.
    val asInfo = AIStudioHttpClient.buildRequestInfo(
        executeType,
        path,
        params,
        requestId
    )

    // traceHelper and commonDimensions both come from the provider's shared instance.
    val providerInstance = TraceParamsProvider.instance
    val traceHelper = providerInstance.traceHelper
    val commonDimensions = providerInstance.commonDimensions

    // 仅对特定接口附加 wpk 请求头
    val extraHeaders = if (
        path == "/api/app/v2/1/ai/image/query/function" ||
        path == "/api/app/ai/content/recommon"
    ) {
        HashMap<String, String>().apply {
            this["x-wpk-bid"] = ""
            this["x-wpk-traceid"] = ""
            this["x-wpk-reqid"] = requestId
        }
    } else HashMap<String, String>()
    // 链路追踪开始
    traceHelper.startTrace("as_ai_editor_trace", requestId)
    traceHelper.startRootSpan("span_as_req_root")
    // apply returns commonDimensions itself, so traceParams is the provider's map, and every put
    // here and in the callbacks changes that shared map.
    val traceParams = commonDimensions.apply {
        put("path", path)
        put("chid", requestId)
        put("req_id", requestId)
        put("as_type", executeType.name)
        put("responseKind", responseType.name)
        // Only the traced host is decoded; buildUrl below receives the raw asInfo.host().
        put("as_host", AppConfigProxy.instance.decodeValue(asInfo.host()))
    }
    // The start time is kept for "ascost", computed in every callback as end minus start; for
    // example, a start of 1000 and an end of 1350 record "350" in getTimestamp's units.
    val start_ts = AppConfigProxy.instance.getTimestamp()
    // The request span is a child of the root span, and each callback path ends it under the same
    // name.
    traceHelper.startSpan("span_as_req", "span_as_req_root", traceParams)
    // 构建最终的 URL
    val wrappedUrl = AIStudioHttpClient.buildUrl(
        asInfo.host(),
        path,
        requestId,
        asInfo.urlSign()
    )

    // 根据请求类型处理参数
    val finalParams: Map<String, Any?> = when (executeType) {
        // With POST_AS, as set above, the body is built by buildAsParams from the request id and
        // the raw params.
        AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsParams(requestId, params)
        AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentParams(
            requestId,
            params,
            asInfo.timestamp().toString(),
            asInfo.sign()
        )
        AIStudioHttpClient.ExecuteType.POST_WST -> params
        else -> emptyMap()
    }

    // 根据请求方法调用对应的网络接口
    if (asInfo.method() == "POST") {
        // POST sends finalParams and extraHeaders with the client's shared timeout and buffer
        // size.
        NetClient.instance.post(
            wrappedUrl,
            finalParams,
            extraHeaders,
            AIStudioHttpClient.connectTimeout(),
            AIStudioHttpClient.maxBufferSize(),
            object : HttpCallback2 {
                // A transport failure records the cost, the failure code and the message prefixed
                // with the chid, ends the trace with -1 and resumes with a plain Exception.
                override fun onFailure(code: Int, errMsg: String) {
                    val end_ts = AppConfigProxy.instance.getTimestamp()
                    traceParams["ascost"] = (end_ts - start_ts).toString()
                    traceParams["httpCode"] = code.toString()
                    traceParams["errorMsg"] = "chid: $requestId $errMsg"
                    traceParams["chid"] = requestId
                    traceParams["req_id"] = requestId
                    // 链路追踪结束（失败）
                    traceHelper.endSpan("span_as_req", code, traceParams)
                    traceHelper.endTrace(-1, traceParams)
                    continuation.resumeWith(Result.failure(Exception(errMsg)))
                }
                override fun onResponse(response: HttpResponse) {
                    val end_ts = AppConfigProxy.instance.getTimestamp()
                    traceParams["ascost"] = (end_ts - start_ts).toString()
                    traceParams["httpCode"] = response.httpCode.toString()
                    traceParams["chid"] = requestId
                    traceParams["req_id"] = requestId
                    // 检查 HTTP 状态码
                    if (response.httpCode != 200) {
                        // Any status other than exactly 200, including other 2xx codes, is treated
                        // as a failure, and NetworkException carries the status to the caller.
                        val errorMsg = "HTTP error: ${response.httpCode}"
                        traceParams["errorMsg"] = errorMsg
                        // 链路追踪结束（失败）
                        traceHelper.endSpan("span_as_req", response.httpCode, traceParams)
                        traceHelper.endTrace(-1, traceParams)
                        continuation.resumeWith(
                            Result.failure(NetworkException(response.httpCode, errorMsg))
                        )
                        // Returning here keeps the code from reaching the parse step and resuming
                        // the continuation a second time.
                        return
                    }
                    
                    // The response JSON is turned back into a string and decoded with the shared
                    // JsonCodec configuration.
                    val jsonStr = response.jsonData.toString()
                    // 直接解析为 RetouchGuidesResponse
                    val parsedResponse: RetouchGuidesResponse = try {
                        JsonCodec.json().decodeFromString(
                            RetouchGuidesResponse.Companion.serializer(),
                            jsonStr
                        )
                    } catch (e: Exception) {
                        // On a parse failure, the span is closed with the HTTP status, which is
                        // 200 at this point, and the trace is closed with 0, the same value used
                        // on success, while the caller still receives the decoding exception.
                        traceParams["errorMsg"] = "Parse error: ${e.message}"
                        // 链路追踪结束（失败）
                        traceHelper.endSpan("span_as_req", response.httpCode, traceParams)
                        traceHelper.endTrace(0, traceParams)
                        continuation.resumeWith(Result.failure(e))
                        return
                    }
                    // A null msg is recorded as the text "null". The span status is -1 only when
                    // the business code is -1 and 0 otherwise, so code 5 gives span 0, while the
                    // trace always ends with 0.
                    traceParams["result_msg"] = parsedResponse.msg.toString()
                    // 链路追踪结束（成功）
                    traceHelper.endSpan(
                        "span_as_req",
                        if (parsedResponse.code == -1) -1 else 0,
                        traceParams
                    )
                    traceHelper.endTrace(0, traceParams)
                    // The parsed response is delivered as a success even when its code is -1, so
                    // callers must check code themselves.
                    continuation.resumeWith(Result.success(parsedResponse))
                }
            }
        )
    } else {
        // GET sends neither finalParams nor extraHeaders, only the URL with an empty header map
        // and the same timeout and buffer size.
        NetClient.instance.get(
            wrappedUrl,
            HashMap<String, String>(),
            AIStudioHttpClient.connectTimeout(),
            AIStudioHttpClient.maxBufferSize(),
            object : HttpCallback2 {
                // The callbacks below repeat the POST handling step for step, so a change to one
                // branch must be made in both.
                override fun onFailure(code: Int, errMsg: String) {
                    val end_ts = AppConfigProxy.instance.getTimestamp()
                    traceParams["ascost"] = (end_ts - start_ts).toString()
                    traceParams["httpCode"] = code.toString()
                    traceParams["errorMsg"] = "chid: $requestId $errMsg"
                    traceParams["chid"] = requestId
                    traceParams["req_id"] = requestId
                    // 链路追踪结束（失败）
                    traceHelper.endSpan("span_as_req", code, traceParams)
                    traceHelper.endTrace(-1, traceParams)
                    continuation.resumeWith(Result.failure(Exception(errMsg)))
                }
                override fun onResponse(response: HttpResponse) {
                    val end_ts = AppConfigProxy.instance.getTimestamp()
                    traceParams["ascost"] = (end_ts - start_ts).toString()
                    traceParams["httpCode"] = response.httpCode.toString()
                    traceParams["chid"] = requestId
                    traceParams["req_id"] = requestId
                    // 检查 HTTP 状态码
                    if (response.httpCode != 200) {
                        // As in the POST branch, any status other than 200 fails with
                        // NetworkException.
                        val errorMsg = "HTTP error: ${response.httpCode}"
                        traceParams["errorMsg"] = errorMsg
                        // 链路追踪结束（失败）
                        traceHelper.endSpan("span_as_req", response.httpCode, traceParams)
                        traceHelper.endTrace(-1, traceParams)
                        continuation.resumeWith(
                            Result.failure(NetworkException(response.httpCode, errorMsg))
                        )
                        // Return here so the continuation is not resumed twice.
                        return
                    }
                    
                    val jsonStr = response.jsonData.toString()
                    // 直接解析为 RetouchGuidesResponse
                    val parsedResponse: RetouchGuidesResponse = try {
                        JsonCodec.json().decodeFromString(
                            RetouchGuidesResponse.Companion.serializer(),
                            jsonStr
                        )
                    } catch (e: Exception) {
                        // As in the POST branch, a parse failure closes the trace with 0 and
                        // resumes with the exception.
                        traceParams["errorMsg"] = "Parse error: ${e.message}"
                        // 链路追踪结束（失败）
                        traceHelper.endSpan("span_as_req", response.httpCode, traceParams)
                        traceHelper.endTrace(0, traceParams)
                        continuation.resumeWith(Result.failure(e))
                        return
                    }
                    // As in the POST branch, a business code of -1 sets the span status to -1, and
                    // any other code sets 0.
                    traceParams["result_msg"] = parsedResponse.msg.toString()
                    // 链路追踪结束（成功）
                    traceHelper.endSpan(
                        "span_as_req",
                        if (parsedResponse.code == -1) -1 else 0,
                        traceParams
                    )
                    traceHelper.endTrace(0, traceParams)
                    // The result is a success for any response that parses, whatever its business
                    // code.
                    continuation.resumeWith(Result.success(parsedResponse))
                }
            }
        )
    }
}
