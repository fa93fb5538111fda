/*
 * Runs two backend calls, a search list request and a search suggestion request, and turns the
 * callback-based NetClient API into suspend functions. Each public function moves to
 * Dispatchers.IO, builds its request parameters, reads a request config, opens trace spans, and
 * then passes a callback to NetClient.post or NetClient.get. The callback fills in timing and HTTP
 * details on the trace parameter map it shares with the caller, reports the span and status, and
 * resumes the suspended coroutine with a decoded response or an exception. fetchWithFallback turns
 * any error thrown inside the fetch block into a response object with code -1, so callers get a
 * value back.
 */
package com.bririlin.kmp_ai_studio.search.net

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.ASSearchListResponse
import com.bririlin.kmp_ai_studio.http.data.AsSearchSuggestResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import codec.JsonCodec
import tracing.TraceReporter
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * ../api/app/v1/search/list
 * ../api/app/v1/search/sug
 */
object AsSearchHttpClient {

    /**
     * Trims the query, maps null to an empty string, and keeps at most the first 38 characters.
     * For example, "  hello world  " becomes "hello world" (11 chars), and a 50-character query
     * keeps only its first 38. A null searchType or snapshotId goes into the map as a null value.
     */
    suspend fun submitSearch(
        query: String?,
        searchType: String?,
        snapshotId: String?,
        showArticles: Boolean,
        limit: Int
    ): ASSearchListResponse = withContext(Dispatchers.IO) {
        // The fetch block stays suspended until one of the callbacks resumes the continuation. The
        // resumed AIStudioResponse is cast to ASSearchListResponse, so a different subtype would
        // throw ClassCastException, and fetchWithFallback catches that too. The fallback builds
        // ASSearchListResponse(-1, message) and uses "network error" when the throwable has no
        // message.
        fetchWithFallback(
            fetch = {
                val path = "/api/app/v1/search/list"
                val apiType = AIStudioApiResponseType.SEARCH_LIST
                val requestParams = mapOf(
                    "query" to (query?.trim() ?: "").take(38),
                    "type" to searchType,
                    "snapshotId" to snapshotId,
                    "showArticles" to showArticles,
                    "limit" to limit
                )
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS
                suspendCancellableCoroutine<AIStudioResponse> { continuation ->
                    val chid = RequestIdGenerator.instance.generate()
                    // The config supplies the host, urlExtra, HTTP method and biz fields that the
                    // URL, body and branch choice below depend on.
                    val config = AIStudioHttpClient.getRequestConfig(executeType, path, requestParams, chid)
                    val tracer = TraceParamsProvider.instance.traceHelper
                    // This map is written to before the request and handed to the callback, which
                    // adds cost, HTTP code and result keys to it before reporting.
                    val traceParams = TraceParamsProvider.instance.commonDimensions
                    var headers = HashMap<String, String>()
                    // The path is fixed to the search list path above and matches neither string
                    // here, so headers stays an empty map for this call.
                    if (path == "/api/app/v2/1/ai/image/query/function"
                        || path == "/api/app/ai/content/recommon"
                    ) {
                        headers = HashMap()
                        headers["x-wpk-bid"] = ""
                        headers["x-wpk-traceid"] = ""
                        headers["x-wpk-reqid"] = chid
                    }
                    // The trace is opened under chid before the root span, and the root span
                    // before the child span started below, because that span names
                    // "span_as_req_root" as its parent.
                    tracer.startTrace("as_ai_editor_trace", chid)
                    tracer.startRootSpan("span_as_req_root")
                    traceParams["path"] = path
                    traceParams["chid"] = chid
                    traceParams["req_id"] = chid
                    traceParams["as_type"] = executeType.name
                    traceParams["responseKind"] = apiType.name
                    // The host is decoded through AppConfigProxy before it is stored as a trace
                    // dimension.
                    traceParams["as_host"] = AppConfigProxy.instance.decodeValue(config.host)
                    // The callbacks subtract this value from their own timestamp to get "ascost".
                    // For example, 1000 here and 1250 in the callback gives "250", in whatever
                    // unit getTimestamp uses.
                    val startTime = AppConfigProxy.instance.getTimestamp()
                    tracer.startSpan("span_as_req", "span_as_req_root", traceParams)
                    val url = AIStudioHttpClient.buildUrl(config.host, path, chid, config.urlExtra)
                    // The body is chosen by executeType. Since POST_AS is fixed above,
                    // buildAsParams is used. POST_COMMENT would add bizId as a string plus bizKey,
                    // POST_WST would send the raw parameters, and any other type sends an empty
                    // map.
                    val body = when (executeType) {
                        AIStudioHttpClient.ExecuteType.POST_AS ->
                            AIStudioHttpClient.buildAsParams(chid, requestParams)
                        AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                            AIStudioHttpClient.buildCommentParams(chid, requestParams, config.bizId.toString(), config.bizKey)
                        AIStudioHttpClient.ExecuteType.POST_WST -> requestParams
                        else -> emptyMap()
                    }
                    // Only a method string exactly equal to "POST" takes the post path. Any other
                    // value is sent as a GET with no body.
                    if (config.method == "POST") {
                        val readTimeout = AIStudioHttpClient.readTimeout()
                        val connectTimeout = AIStudioHttpClient.connectTimeout()
                        NetClient.instance.post(
                            url, body, headers, connectTimeout, readTimeout,
                            SearchListPostCallback(chid, tracer, traceParams, startTime, continuation)
                        )
                    } else {
                        // The GET branch sends a new empty header map and ignores the headers
                        // built above.
                        val getHeaders = HashMap<String, String>()
                        val readTimeout = AIStudioHttpClient.readTimeout()
                        val connectTimeout = AIStudioHttpClient.connectTimeout()
                        NetClient.instance.get(
                            url, getHeaders, connectTimeout, readTimeout,
                            SearchListGetCallback(chid, tracer, traceParams, startTime, continuation)
                        )
                    }
                } as ASSearchListResponse
            },
            fallback = { e -> ASSearchListResponse(-1, e.message ?: "network error")}
        )
    }


    /**
     * Follows the same flow as submitSearch against the suggestion path. Here the query is sent as
     * given, with no trimming or length limit, and the fallback builds AsSearchSuggestResponse(-1,
     * message).
     */
    suspend fun suggest(query: String): AsSearchSuggestResponse = withContext(Dispatchers.IO) {
        fetchWithFallback(
            fetch = {
                val path = "/api/app/v1/search/sug"
                val apiType = AIStudioApiResponseType.SEARCH_SUGGEST
                val requestParams = mapOf("query" to query)
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS
                suspendCancellableCoroutine<AIStudioResponse> { continuation ->
                    val chid = RequestIdGenerator.instance.generate()
                    // The config lookup, tracing and body selection match submitSearch. Only the
                    // path, response kind and callback classes differ.
                    val config = AIStudioHttpClient.getRequestConfig(executeType, path, requestParams, chid)
                    val tracer = TraceParamsProvider.instance.traceHelper
                    val traceParams = TraceParamsProvider.instance.commonDimensions
                    var headers = HashMap<String, String>()
                    // The suggestion path matches neither string, so headers stays empty here as
                    // well.
                    if (path == "/api/app/v2/1/ai/image/query/function"
                        || path == "/api/app/ai/content/recommon"
                    ) {
                        headers = HashMap()
                        headers["x-wpk-bid"] = ""
                        headers["x-wpk-traceid"] = ""
                        headers["x-wpk-reqid"] = chid
                    }
                    // The trace, root span and child span are opened in the same order as in
                    // submitSearch, keyed by a newly generated chid.
                    tracer.startTrace("as_ai_editor_trace", chid)
                    tracer.startRootSpan("span_as_req_root")
                    traceParams["path"] = path
                    traceParams["chid"] = chid
                    traceParams["req_id"] = chid
                    traceParams["as_type"] = executeType.name
                    traceParams["responseKind"] = apiType.name
                    traceParams["as_host"] = AppConfigProxy.instance.decodeValue(config.host)
                    val startTime = AppConfigProxy.instance.getTimestamp()
                    tracer.startSpan("span_as_req", "span_as_req_root", traceParams)
                    val url = AIStudioHttpClient.buildUrl(config.host, path, chid, config.urlExtra)
                    val body = when (executeType) {
                        AIStudioHttpClient.ExecuteType.POST_AS ->
                            AIStudioHttpClient.buildAsParams(chid, requestParams)
                        AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                            AIStudioHttpClient.buildCommentParams(chid, requestParams, config.bizId.toString(), config.bizKey)
                        AIStudioHttpClient.ExecuteType.POST_WST -> requestParams
                        else -> emptyMap()
                    }
                    // The suggestion callbacks decode AsSearchSuggestResponse. That matches the
                    // cast applied after suspendCancellableCoroutine returns.
                    if (config.method == "POST") {
                        val readTimeout = AIStudioHttpClient.readTimeout()
                        val connectTimeout = AIStudioHttpClient.connectTimeout()
                        NetClient.instance.post(
                            url, body, headers, connectTimeout, readTimeout,
                            SuggestPostCallback(chid, tracer, traceParams, startTime, continuation)
                        )
                    } else {
                        // As in submitSearch, the GET path uses its own empty header map.
                        val getHeaders = HashMap<String, String>()
                        val readTimeout = AIStudioHttpClient.readTimeout()
                        val connectTimeout = AIStudioHttpClient.connectTimeout()
                        NetClient.instance.get(
                            url, getHeaders, connectTimeout, readTimeout,
                            SuggestGetCallback(chid, tracer, traceParams, startTime, continuation)
                        )
                    }
                } as AsSearchSuggestResponse
            },
            fallback = { e -> AsSearchSuggestResponse(-1, e.message ?: "network error")}
        )
    }


    /**
     * Because try is an expression, its value is the function's result: whatever fetch returns, or
     * fallback(e) if fetch throws. The lambdas are crossinline because they run inside the try
     * block of the inlined body.
     */
    private suspend inline fun <T> fetchWithFallback(
        crossinline fetch: suspend () -> T,
        crossinline fallback: (Throwable) -> T
    ): T = try {
        fetch()
    } catch (e: Throwable) {
        // 所有异常（包括 CancellationException）都交给 fallback 处理
        fallback(e)
    }

    /**
     * Completes a search list POST. Each path through onFailure and onResponse resumes the
     * continuation exactly once, and the early return after a parse failure keeps the success
     * branch from resuming a second time.
     */
    private class SearchListPostCallback(
        private val chid: String,
        private val tracer: TraceReporter,
        private val params: MutableMap<String, String>,
        private val startTime: Long,
        private val continuation: CancellableContinuation<AIStudioResponse>
    ) : HttpCallback2 {

        /**
         * Records elapsed cost and the failure code, and prefixes the error text with chid. The
         * span is reported with the failure code as its status and the overall status with -1. The
         * plain Exception resumed here carries the message, which the fallback copies into the
         * response.
         */
        override fun onFailure(code: Int, message: String) {
            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
            params["ascost"] = cost
            params["httpCode"] = code.toString()
            params["errorMsg"] = "chid: $chid $message"
            params["chid"] = chid
            params["req_id"] = chid
            tracer.reportSpan("span_as_req", code, params)
            tracer.reportStatus(-1, params)
            continuation.resumeWithException(Exception(message))
        }

        /**
         * Cost, HTTP code and ids are written before branching, so every outcome reports them.
         */
        override fun onResponse(response: HttpResponse) {
            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
            params["ascost"] = cost
            params["httpCode"] = response.httpCode.toString()
            params["chid"] = chid
            params["req_id"] = chid

            // Any code other than 200, including other 2xx codes, is treated as an error. For
            // example, 204 resumes with NetworkException(204, "HTTP error: 204").
            if (response.httpCode != 200) {
                params["errorMsg"] = "HTTP error: ${response.httpCode}"
                tracer.reportSpan("span_as_req", response.httpCode, params)
                tracer.reportStatus(-1, params)
                continuation.resumeWithException(
                    NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                )
            } else {
                // The JSON payload is converted to a string and decoded with the search list
                // serializer.
                val jsonStr = response.jsonData.toString()
                val aiResponse: AIStudioResponse = try {
                    JsonCodec.instance.decode(ASSearchListResponse.serializer(), jsonStr)
                } catch (e: Exception) {
                    // A parse failure reports the span with the HTTP code, here 200, and the
                    // overall status with 0, unlike the -1 used for transport or HTTP errors.
                    params["errorMsg"] = "Parse error: ${e.message}"
                    tracer.reportSpan("span_as_req", response.httpCode, params)
                    tracer.reportStatus(0, params)
                    continuation.resumeWithException(e)
                    return
                }

                params["result_msg"] = aiResponse.msg.toString()
                // The span status reflects the body's own code, while the overall status is 0 for
                // any decoded body. For example, code 0 gives span 0, and code -1 gives span -1
                // with overall status 0.
                val spanStatus = if (aiResponse.code == -1) -1 else 0
                tracer.reportSpan("span_as_req", spanStatus, params)
                tracer.reportStatus(0, params)
                continuation.resume(aiResponse)
            }
        }
    }

    /**
     * Handles the GET path for the search list. Its steps and status rules are the same as
     * SearchListPostCallback.
     */
    private class SearchListGetCallback(
        private val chid: String,
        private val tracer: TraceReporter,
        private val params: MutableMap<String, String>,
        private val startTime: Long,
        private val continuation: CancellableContinuation<AIStudioResponse>
    ) : HttpCallback2 {

        override fun onFailure(code: Int, message: String) {
            // Cost is measured from the startTime captured just before the span and request began.
            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
            params["ascost"] = cost
            params["httpCode"] = code.toString()
            params["errorMsg"] = "chid: $chid $message"
            params["chid"] = chid
            params["req_id"] = chid
            tracer.reportSpan("span_as_req", code, params)
            tracer.reportStatus(-1, params)
            continuation.resumeWithException(Exception(message))
        }

        override fun onResponse(response: HttpResponse) {
            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
            params["ascost"] = cost
            params["httpCode"] = response.httpCode.toString()
            params["chid"] = chid
            params["req_id"] = chid

            // As in the POST callback, only HTTP 200 reaches decoding, and every other code
            // resumes with NetworkException.
            if (response.httpCode != 200) {
                params["errorMsg"] = "HTTP error: ${response.httpCode}"
                tracer.reportSpan("span_as_req", response.httpCode, params)
                tracer.reportStatus(-1, params)
                continuation.resumeWithException(
                    NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                )
            } else {
                val jsonStr = response.jsonData.toString()
                val aiResponse: AIStudioResponse = try {
                    // The GET response is decoded with the same search list serializer as the POST
                    // response.
                    JsonCodec.instance.decode(ASSearchListResponse.serializer(), jsonStr)
                } catch (e: Exception) {
                    params["errorMsg"] = "Parse error: ${e.message}"
                    tracer.reportSpan("span_as_req", response.httpCode, params)
                    tracer.reportStatus(0, params)
                    // The return after resuming with the parse exception keeps the success branch
                    // from running.
                    continuation.resumeWithException(e)
                    return
                }

                params["result_msg"] = aiResponse.msg.toString()
                // The span status is -1 only when the decoded body's code is -1.
                val spanStatus = if (aiResponse.code == -1) -1 else 0
                tracer.reportSpan("span_as_req", spanStatus, params)
                tracer.reportStatus(0, params)
                continuation.resume(aiResponse)
            }
        }
    }

    /**
     * Completes a suggestion POST. It follows the same steps and status rules as the search list
     * callbacks but decodes AsSearchSuggestResponse.
     */
    private class SuggestPostCallback(
        private val chid: String,
        private val tracer: TraceReporter,
        private val params: MutableMap<String, String>,
        private val startTime: Long,
        private val continuation: CancellableContinuation<AIStudioResponse>
    ) : HttpCallback2 {

        /**
         * A transport failure reports the span with the failure code and the overall status with
         * -1, then resumes with the message, which the suggest fallback turns into a code -1
         * response.
         */
        override fun onFailure(code: Int, message: String) {
            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
            params["ascost"] = cost
            params["httpCode"] = code.toString()
            params["errorMsg"] = "chid: $chid $message"
            params["chid"] = chid
            params["req_id"] = chid
            tracer.reportSpan("span_as_req", code, params)
            tracer.reportStatus(-1, params)
            continuation.resumeWithException(Exception(message))
        }

        override fun onResponse(response: HttpResponse) {
            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
            params["ascost"] = cost
            params["httpCode"] = response.httpCode.toString()
            params["chid"] = chid
            params["req_id"] = chid

            // Any code other than 200 is reported with status -1 and resumes with NetworkException
            // carrying that code.
            if (response.httpCode != 200) {
                params["errorMsg"] = "HTTP error: ${response.httpCode}"
                tracer.reportSpan("span_as_req", response.httpCode, params)
                tracer.reportStatus(-1, params)
                continuation.resumeWithException(
                    NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                )
            } else {
                val jsonStr = response.jsonData.toString()
                val aiResponse: AIStudioResponse = try {
                    // The suggestion serializer is used here. Decoding with the search list type
                    // would fail the cast applied after suspendCancellableCoroutine in suggest.
                    JsonCodec.instance.decode(AsSearchSuggestResponse.serializer(), jsonStr)
                } catch (e: Exception) {
                    params["errorMsg"] = "Parse error: ${e.message}"
                    tracer.reportSpan("span_as_req", response.httpCode, params)
                    // A decode failure reports overall status 0 and the HTTP code as the span
                    // status before resuming with the exception.
                    tracer.reportStatus(0, params)
                    continuation.resumeWithException(e)
                    return
                }

                params["result_msg"] = aiResponse.msg.toString()
                // The span status follows the body's code: -1 when it is -1, otherwise 0.
                val spanStatus = if (aiResponse.code == -1) -1 else 0
                tracer.reportSpan("span_as_req", spanStatus, params)
                tracer.reportStatus(0, params)
                continuation.resume(aiResponse)
            }
        }


    }

    /**
     * Handles the GET path for suggestions. It mirrors SuggestPostCallback step for step.
     */
    private class SuggestGetCallback(
        private val chid: String,
        private val tracer: TraceReporter,
        private val params: MutableMap<String, String>,
        private val startTime: Long,
        private val continuation: CancellableContinuation<AIStudioResponse>
    ) : HttpCallback2 {

        /**
         * Records cost, code and a chid-prefixed message on the shared map, reports span and
         * status, and resumes with an Exception carrying the raw message.
         */
        override fun onFailure(code: Int, message: String) {
            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
            params["ascost"] = cost
            params["httpCode"] = code.toString()
            params["errorMsg"] = "chid: $chid $message"
            params["chid"] = chid
            params["req_id"] = chid
            tracer.reportSpan("span_as_req", code, params)
            tracer.reportStatus(-1, params)
            continuation.resumeWithException(Exception(message))
        }

        override fun onResponse(response: HttpResponse) {
            val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
            params["ascost"] = cost
            params["httpCode"] = response.httpCode.toString()
            params["chid"] = chid
            params["req_id"] = chid

            // Only HTTP 200 goes on to decoding. For example, a 500 resumes with
            // NetworkException(500, "HTTP error: 500").
            if (response.httpCode != 200) {
                params["errorMsg"] = "HTTP error: ${response.httpCode}"
                tracer.reportSpan("span_as_req", response.httpCode, params)
                tracer.reportStatus(-1, params)
                continuation.resumeWithException(
                    NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                )
            } else {
                val jsonStr = response.jsonData.toString()
                val aiResponse: AIStudioResponse = try {
                    // Decodes with the suggestion serializer so the cast in suggest succeeds.
                    JsonCodec.instance.decode(AsSearchSuggestResponse.serializer(), jsonStr)
                } catch (e: Exception) {
                    params["errorMsg"] = "Parse error: ${e.message}"
                    tracer.reportSpan("span_as_req", response.httpCode, params)
                    tracer.reportStatus(0, params)
                    continuation.resumeWithException(e)
                    // The return ends the callback after resuming with the parse exception, so the
                    // continuation is resumed only once.
                    return
                }

                params["result_msg"] = aiResponse.msg.toString()
                // A body whose code is -1 marks the span as -1, while the overall status stays 0
                // for any response that decoded.
                val spanStatus = if (aiResponse.code == -1) -1 else 0
                tracer.reportSpan("span_as_req", spanStatus, params)
                tracer.reportStatus(0, params)
                continuation.resume(aiResponse)
            }
        }
    }
}
