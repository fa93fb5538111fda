/*
 * Fetches the current user's cameo profile with one request whose only business parameter is
 * platform=mobile, then suspends until a network callback resumes it with the decoded response. A
 * single request id links the built request, the URL, the AS params and every trace dimension.
 * Before the call, a trace, a root span and a child span_as_req are opened here.
 * OtherProfileCallbackA (POST) or OtherProfileCallbackB (other methods) later closes the child
 * span and the trace. Any exception, whether thrown during setup or resumed by a callback, is
 * returned as a CameoQueryProfileResponse with code -1 instead of propagating.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoQueryProfileResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 我的主页查询profile
 */
suspend fun getMyProfile(): CameoQueryProfileResponse {
    // coroutineScope returns the value of the try expression, so either the resumed response or
    // the catch result becomes the function's return value.
    return coroutineScope {
        try {
            // The block only builds and sends the request; the function stays suspended until a
            // callback calls resume or resumeWithException on continuation.
            suspendCancellableCoroutine<CameoQueryProfileResponse> { continuation ->
                val urlPath = "/api/app/v1/cameo/profile/query"

                // This same map object is later passed to buildAsParams as originalParams.
                val params = mutableMapOf<String, String>()
                params["platform"] = "mobile"
                // Only its name is used, written into the trace as responseKind; the callbacks
                // decode with CameoQueryProfileResponse.serializer() regardless.
                val responseType = AIStudioApiResponseType.CAMEO_GET_PROFILE

                // One id per call, passed to buildRequest, buildUrl and buildAsParams and recorded
                // as the trace id, chid and req_id, so the request and its trace can be matched.
                val requestId = RequestIdGenerator.instance.generate()

                // 构建请求参数
                val params2 = AIStudioHttpClient.buildRequest(
                    executeType = AIStudioHttpClient.ExecuteType.POST_AS,
                    urlPath = urlPath,
                    params = params,
                    requestId = requestId
                )

                val traceHelper = TraceParamsProvider.instance.getTraceHelper()
                val commonDimensions = TraceParamsProvider.instance.getCommonDimensions()
                // Sent as the POST header set; the GET branch sends its own empty map instead.
                var header = HashMap<String, String>()
                if (urlPath == "/api/app/v2/1/ai/image/query/function" ||
                    urlPath == "/api/app/ai/content/recommon"
                ) {
                    header = HashMap()
                    header["x-wpk-bid"] = ""
                    header["x-wpk-traceid"] = ""
                    header["x-wpk-reqid"] = requestId
                }

                // Order matters: the trace opens under requestId, then the root span, then
                // span_as_req as its child; the callbacks end only span_as_req and the trace.
                traceHelper.startTrace(
                    "as_ai_editor_trace",
                    requestId
                )
                traceHelper.startRootSpan("span_as_req_root")
                // The callback receives this same map by reference and adds ascost, httpCode,
                // errorMsg and result_msg to it before ending the span.
                commonDimensions["path"] = urlPath
                commonDimensions["chid"] = requestId
                commonDimensions["req_id"] = requestId
                commonDimensions["as_type"] = AIStudioHttpClient.ExecuteType.POST_AS.name
                commonDimensions["responseKind"] = responseType.name
                // as_host is the base URL from buildRequest passed through decodeValue.
                commonDimensions["as_host"] = AppConfigProxy.instance.decodeValue(params2.url)
                // 记录开始时间
                val startTime: Long = AppConfigProxy.instance.getTimestamp()
                // startTime is read before the span opens; the callbacks subtract it from their
                // own timestamp, e.g. start 1000 and end 1350 give ascost "350".
                traceHelper.startSpan(
                    "span_as_req",
                    "span_as_req_root",
                    commonDimensions
                )
                // Joins the base URL with the path, request id and any url params from
                // buildRequest; the GET branch sends no body, so this URL is all it carries.
                val url =
                    AIStudioHttpClient.buildUrl(params2.url, urlPath, requestId, params2.urlParams)

                val originalParams = params
                var commonParams: Map<String, String> = originalParams;
                // The subject is the constant POST_AS, so the form body comes from buildAsParams
                // applied to requestId and the platform map.
                when (AIStudioHttpClient.ExecuteType.POST_AS) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> commonParams =
                        AIStudioHttpClient.buildAsParams(
                            requestId,
                            originalParams
                        )

                    AIStudioHttpClient.ExecuteType.POST_WST -> commonParams = originalParams

                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> commonParams =
                        AIStudioHttpClient.buildCommentParams(
                            requestId,
                            originalParams,
                            params2.commentTime.toString(),
                            params2.commentSign
                        )

                    else -> commonParams = emptyMap()
                }


                // Both timeouts are passed read first, then connect, to either NetClient call.
                val connectTimeoutMs: Int = AIStudioHttpClient.connectTimeout()
                val readTimeoutMs: Int = AIStudioHttpClient.readTimeout()

                // The method string comes from buildRequest, not from ExecuteType: "POST" sends
                // commonParams as a form through callback A, and any other value issues a GET
                // through callback B; both callbacks behave the same.
                if (params2.method == "POST") {
                    NetClient.instance.postForm(
                        url,
                        commonParams,
                        header,
                        readTimeoutMs,
                        connectTimeoutMs,
                        OtherProfileCallbackA(
                            requestId,
                            traceHelper,
                            commonDimensions,
                            startTime,
                            continuation
                        )
                    )
                } else {
                    val sortedHeader = HashMap<String, String>()
                    NetClient.instance.getRequest(
                        url,
                        sortedHeader,
                        readTimeoutMs,
                        connectTimeoutMs,
                        OtherProfileCallbackB(
                            requestId,
                            traceHelper,
                            commonDimensions,
                            startTime,
                            continuation
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            // The exception message becomes msg, and a null message yields the text "null"; e.g.
            // onFailure(500, "timeout") ends here as CameoQueryProfileResponse(-1, "timeout").
            CameoQueryProfileResponse(-1, e.message.toString());
        }
    }
}
