/*
 * Fetches the Qwen benefit detail by suspending a coroutine around a callback-based NetClient
 * request, decoding the JSON reply into ASQwenBenefitDetailResponse. AIStudioHttpClient supplies
 * the host, signature, URL, timeouts and body, and TraceReporter records one trace made of a root
 * span and a child request span. The commonParam map gets request dimensions before sending, and
 * the callbacks add cost, HTTP code and error or result text to it before they end the span and
 * finish the trace. Each callback path resumes the continuation exactly once. Any failure it
 * resumes with is caught at the bottom and becomes a response with code -1.
 */
package com.bririlin.kmp_ai_studio.qwen

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.ASQwenBenefitDetailResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import mi.JsonCodec
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import tracing.TraceReporter

/**
 * Suspends until the network callback resumes the continuation. Every failure other than
 * cancellation is caught below and returned as a response rather than thrown.
 */
suspend fun requestBenefitDetail(): ASQwenBenefitDetailResponse {
    // The try wraps the whole suspension, so an exception passed to resumeWith is rethrown here at
    // the suspension point and reaches the catch clauses below.
    return try {
        // The coroutine stays suspended until a callback calls resumeWith; if NetClient never
        // calls back, it only ends through cancellation.
        suspendCancellableCoroutine<ASQwenBenefitDetailResponse> { continuation ->
            val asClient = AIStudioHttpClient.instance
            val apiType = AIStudioApiResponseType.AS_QWEN_DETAIL_BENEFIT
            val executeType = ExecuteType.POST_AS
            val queryParams = emptyMap<String, String>()
            // One request id is used as the trace id, the chid and req_id dimensions, a URL part
            // and the body key, so all records of one call can be matched.
            val requestId = RequestIdGenerator.Companion.instance.newRequestId()
            val requestParams = asClient.prepareRequest(executeType, "/api/app/qwen/benefit/detail", queryParams, requestId)
            val traceHelper = TraceParamsProvider.instance
            val traceProvider: TraceReporter = traceHelper.getTraceHelper()
            val commonParam = traceHelper.getCommonDimensions()
            val headers = HashMap<String?, String?>()
            if (("/api/app/qwen/benefit/detail" == "/api/app/v2/1/ai/image/query/function") || ("/api/app/qwen/benefit/detail" == "/api/app/ai/content/recommon")) {
                headers.put("x-wpk-bid", "")
                headers.put("x-wpk-traceid", "")
                headers.put("x-wpk-reqid", requestId)
            }
            // Order matters: the trace and the root span must exist before the child span names
            // "span_as_req_root" as its parent, and the callbacks close "span_as_req" before
            // finishing the trace.
            traceProvider.startTrace("as_ai_editor_trace", requestId)
            traceProvider.startSpan("span_as_req_root")
            commonParam.put("path", "/api/app/qwen/benefit/detail")
            commonParam.put("chid", requestId)
            commonParam.put("req_id", requestId)
            commonParam.put("as_type", executeType.name)
            commonParam.put("responseKind", apiType.name)
            // The host is recorded after going through decodeValue, not as prepareRequest returned
            // it.
            commonParam.put("as_host", AppConfigProxy.instance.decodeValue(requestParams.host()))
            // Taken before the request goes out; every callback subtracts it from a fresh
            // timestamp, e.g. start 1000 and reply at 1250 record ascost "250".
            val startTime = AppConfigProxy.instance.getTimestamp()
            traceProvider.startChildSpan("span_as_req", "span_as_req_root", commonParam)
            val api = asClient.buildUrl(requestParams.host(), "/api/app/qwen/benefit/detail", requestId, requestParams.signature())
            val params: Map<String, String>
            // The body depends on the execute type; with POST_AS set above, it comes from
            // buildAsParams with the empty query map.
            when (executeType) {
                ExecuteType.POST_AS -> {
                    params = asClient.buildAsParams(requestId, queryParams)
                }

                ExecuteType.POST_WST -> {
                    params = queryParams
                }

                ExecuteType.POST_COMMENT -> {
                    params = asClient.buildCommentParams(
                        requestId, queryParams,
                        requestParams.commentId().toString(), requestParams.commentExtra()
                    )
                }

                else -> {
                    params = emptyMap()
                }
            }

            // The transport is chosen by the method from prepareRequest, not by the execute type.
            // The GET branch sends neither the built params nor the headers map, only a fresh
            // empty map.
            if (requestParams.method() == "POST") {
                NetClient.instance.post(
                    api,
                    params,
                    headers,
                    asClient.connectTimeout(),
                    asClient.readTimeout(),
                    object : HttpCallback2 {
                        override fun onFailure(code: Int, message: String?) {
                            // The let ignores the client instance and just computes the elapsed
                            // time since startTime as a string.
                            val cost = (AIStudioHttpClient.instance
                                .let { _ -> AppConfigProxy.instance.getTimestamp() - startTime }).toString()
                            commonParam.put("ascost", cost)
                            commonParam.put("httpCode", code.toString())
                            // The transport message is prefixed with the chid so the error text
                            // alone identifies the request; a null message appears as "null".
                            commonParam.put("errorMsg", "chid: $requestId " + message)
                            commonParam.put("chid", requestId)
                            commonParam.put("req_id", requestId)
                            traceProvider.endSpan("span_as_req", code, commonParam)
                            // Transport failures finish the trace with -1 and resume with a plain
                            // Exception carrying the message.
                            traceProvider.finishTrace(-1, commonParam)
                            val exception = Exception(message)
                            val result = Result.failure<ASQwenBenefitDetailResponse>(exception)
                            val resume = continuation.resumeWith(result)
                        }

                        override fun onResponse(response: HttpResponse) {
                            val cost = (AIStudioHttpClient.instance
                                .let { _ -> AppConfigProxy.instance.getTimestamp() - startTime }).toString()
                            commonParam.put("ascost", cost)
                            commonParam.put("httpCode", response.httpCode.toString())
                            commonParam.put("chid", requestId)
                            commonParam.put("req_id", requestId)
                            // Only 200 counts as success; a 204 or 304, for example, takes this
                            // path and fails with a NetworkException holding that code.
                            if (response.httpCode != 200) {
                                commonParam.put("errorMsg", "HTTP error: " + response.httpCode)
                                traceProvider.endSpan("span_as_req", response.httpCode, commonParam)
                                traceProvider.finishTrace(-1, commonParam)
                                val exception = NetworkException(
                                    response.httpCode,
                                    "HTTP error: " + response.httpCode
                                )
                                val result = Result.failure<ASQwenBenefitDetailResponse>(exception)
                                val resume = continuation.resumeWith(result)
                                return
                            }
                            // The decoder works on the string form of jsonData, so the reply is
                            // serialised again before parsing.
                            val responseStr = response.jsonData.toString()
                            val result: ASQwenBenefitDetailResponse
                            try {
                                val json = JsonCodec.getInstance()
                                val serializer = ASQwenBenefitDetailResponse.Companion.serializer()
                                result = json.decode<ASQwenBenefitDetailResponse>(serializer, responseStr)
                            } catch (e: Exception) {
                                commonParam.put("errorMsg", "Parse error: " + e.message)
                                traceProvider.endSpan("span_as_req", response.httpCode, commonParam)
                                traceProvider.finishTrace(0, commonParam)
                                val resumeWithException = continuation.resumeWith(
                                    Result.failure<ASQwenBenefitDetailResponse>(e)
                                )
                                return
                            }
                            // The server message is recorded only after decoding succeeds, so the
                            // parse and HTTP error paths never set result_msg.
                            commonParam.put("result_msg", result.msg.toString())
                            // The span status reflects the server's business code, not the HTTP
                            // code: code -1 gives -1, and any other code, such as 0 or 5, gives 0.
                            traceProvider.endSpan(
                                "span_as_req",
                                if (result.code == -1) -1 else 0,
                                commonParam
                            )
                            // A decoded reply finishes the trace with 0 even when the business
                            // code is -1; callers must check code on the returned response.
                            traceProvider.finishTrace(0, commonParam)
                            val success = Result.success<ASQwenBenefitDetailResponse>(result)
                            val resume = continuation.resumeWith(success)
                        }
                    })
            } else {
                // The GET callbacks repeat the POST ones step for step, so a change to tracing or
                // error handling has to be made in both.
                NetClient.instance.get(
                    api,
                    HashMap<String?, String?>(),
                    asClient.connectTimeout(),
                    asClient.readTimeout(),
                    object : HttpCallback2 {
                        override fun onFailure(code: Int, message: String?) {
                            val cost = (AIStudioHttpClient.instance
                                .let { _ -> AppConfigProxy.instance.getTimestamp() - startTime }).toString()
                            commonParam.put("ascost", cost)
                            commonParam.put("httpCode", code.toString())
                            commonParam.put("errorMsg", "chid: $requestId " + message)
                            commonParam.put("chid", requestId)
                            commonParam.put("req_id", requestId)
                            // The raw transport code is passed as the span status here, the same
                            // as in the POST failure path.
                            traceProvider.endSpan("span_as_req", code, commonParam)
                            traceProvider.finishTrace(-1, commonParam)
                            val exception = Exception(message)
                            val result = Result.failure<ASQwenBenefitDetailResponse>(exception)
                            val resume = continuation.resumeWith(result)
                        }

                        override fun onResponse(response: HttpResponse) {
                            val cost = (AIStudioHttpClient.instance
                                .let { _ -> AppConfigProxy.instance.getTimestamp() - startTime }).toString()
                            commonParam.put("ascost", cost)
                            commonParam.put("httpCode", response.httpCode.toString())
                            commonParam.put("chid", requestId)
                            commonParam.put("req_id", requestId)
                            // The same 200-only rule as the POST branch; other codes record "HTTP
                            // error" and finish the trace with -1.
                            if (response.httpCode != 200) {
                                commonParam.put("errorMsg", "HTTP error: " + response.httpCode)
                                traceProvider.endSpan("span_as_req", response.httpCode, commonParam)
                                traceProvider.finishTrace(-1, commonParam)
                                val exception = NetworkException(
                                    response.httpCode,
                                    "HTTP error: " + response.httpCode
                                )
                                val result = Result.failure<ASQwenBenefitDetailResponse>(exception)
                                val resume = continuation.resumeWith(result)
                                return
                            }
                            val responseStr = response.jsonData.toString()
                            val result: ASQwenBenefitDetailResponse
                            try {
                                val json = JsonCodec.getInstance()
                                val serializer = ASQwenBenefitDetailResponse.Companion.serializer()
                                result = json.decode<ASQwenBenefitDetailResponse>(serializer, responseStr)
                            } catch (e: Exception) {
                                commonParam.put("errorMsg", "Parse error: " + e.message)
                                traceProvider.endSpan("span_as_req", response.httpCode, commonParam)
                                // As with POST, a parse failure finishes the trace with 0 and
                                // leaves the caller a -1 response.
                                traceProvider.finishTrace(0, commonParam)
                                val resumeWithException = continuation.resumeWith(
                                    Result.failure<ASQwenBenefitDetailResponse>(e)
                                )
                                return
                            }
                            commonParam.put("result_msg", result.msg.toString())
                            traceProvider.endSpan(
                                "span_as_req",
                                if (result.code == -1) -1 else 0,
                                commonParam
                            )
                            // The trace is closed before resuming, so it is recorded even when the
                            // caller is cancelled right after resuming.
                            traceProvider.finishTrace(0, commonParam)
                            val success = Result.success<ASQwenBenefitDetailResponse>(result)
                            val resume = continuation.resumeWith(success)
                        }
                    })
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that cancelling the caller stops it, instead of being
        // swallowed into a -1 response by the catch below.
        throw e
    } catch (e: Throwable) {
        // Every other throwable becomes a response with code -1 and the exception message; a null
        // message yields the text "null", as with Exception(null) from a failure callback.
        ASQwenBenefitDetailResponse(-1, e.message.toString())
    }
}
