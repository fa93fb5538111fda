/*
 * Sends an image URL to a server audit endpoint and reduces the reply to a yes/no answer.
 * simpleAudit may first add a resize parameter for hosts in a configurable list, then builds the
 * request through AIStudioHttpClient and suspends until one of two callback classes resumes it.
 * The callbacks receive the same trace params map that simpleAudit filled, add timing and result
 * fields, close the span and trace, and resume with either the parsed ZdAuditResponse or an
 * exception. After resuming, the image passes only if the reply code is 0 and its decrypted token
 * carries this call's request id and an expiry that has not passed.
 */
package com.bririlin.kmp_ai_studio.agent.audit

import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.UrlParamEditor
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.ServerHostConfig
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.ZdAuditResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import mi.JsonCodec
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import tracing.TraceReporter

/**
 * Holds only constants; each simpleAudit call makes its own request id, URL, body and callback.
 */
object ZaoDianAgentAuditClient {
    /**
     * Used both to build the request URL and as the "path" value recorded in the trace.
     */
    private const val AUDIT_API_PATH = "/api/app/audit/v2/send"

    // 默认支持缩放参数的 CDN 域名（CMS 未配置时使用）
    private val cdnHosts = listOf(
        "to-office-cdn.example",
        "workspace-cdn.example",
        "scan-assets-cdn.example",
        "image-cdn-one.example",
        "image-cdn-two.example",
        "image-cdn-three.example",
    )

    /**
     * Returns true only when the image passes the audit, or when the CMS environment index is "1".
     * Failures of any kind yield false and are never thrown; cancellation of the caller is propagated.
     */
    suspend fun simpleAudit(url: String): Boolean {
        // Returns before the URL is checked, so in this case no request or trace is made at all.
        if (ServerHostConfig.getEnvIndexFromCms() == "1") {
            return true
        }

        // A blank URL is rejected without a network call or trace.
        if (url.isBlank()) {
            return false
        }

        var currentUrl = url
        // Defaults to 720 when CMS has no value; a value of 0 turns resizing off.
        val paramDemotionSize = CMSServiceUtil.getParamInt("cms_zd_simple_audit_fix_size", 720)
        if (paramDemotionSize != 0) {
            val urlHost = UrlParamEditor.extractHost(currentUrl)
            val auditResizeSupport = ArrayList<String>().apply {
                // The CMS value is split on commas, and entries that are blank after splitting,
                // such as one between two adjacent commas, are skipped.
                CMSServiceUtil.getParam("cms_zd_audit_resize_support", "").split(",").forEach {
                    if (it.isNotBlank()) {
                        add(it)
                    }
                }
            }
            // A non-empty CMS list fully replaces the built-in hosts; the defaults are used only
            // when the list ends up empty.
            if (auditResizeSupport.isEmpty()) {
                auditResizeSupport.addAll(cdnHosts)
            }

            // Exact string match on the extracted host, so a subdomain of a listed host does not
            // match.
            val normalCdnSupported = auditResizeSupport.contains(urlHost)
            if (normalCdnSupported) {
                // With the default size of 720, the URL gains
                // x-oss-process=image/format,webp/resize,w_720.
                currentUrl = UrlParamEditor.appendParam(currentUrl, "x-oss-process", "image/format,webp/resize,w_${paramDemotionSize}")
            }
        }

        // Only the image URL is sent, and it is the resized form when the step above rewrote it.
        val mapParams: Map<String, Any> = mapOf("imgUrl" to currentUrl)
        // This one id serves as trace id, chid and req_id, and is later compared with the id
        // inside the reply token, so it must stay the same value for the whole call.
        val requestId = RequestIdGenerator.generate()
        val resp = try {
            val responseKind = AIStudioApiResponseType.AS_SIMPLE_AUDIT
            val execType = AIStudioHttpClient.ExecuteType.POST_AS
            // Suspends until a callback resumes the continuation; if the caller is cancelled, the
            // CancellationException reaches the catch below.
            suspendCancellableCoroutine<ZdAuditResponse> { continuation ->
                val requestInfo = AIStudioHttpClient.buildRequestInfo(execType, AUDIT_API_PATH, mapParams, requestId)
                val traceReporter = TraceParamsProvider.instance.traceHelper
                val traceParams = TraceParamsProvider.instance.commonDimensions
                var headers = HashMap<String, String>()
                if (AUDIT_API_PATH == "/api/app/v2/1/ai/image/query/function" ||
                    AUDIT_API_PATH == "/api/app/ai/content/recommon"
                ) {
                    headers = HashMap()
                    headers["x-wpk-bid"] = ""
                    headers["x-wpk-traceid"] = ""
                    headers["x-wpk-reqid"] = requestId
                }
                // The trace and root span start here; the callbacks close the child span and the
                // trace, not the root span.
                traceReporter.startTrace("as_ai_editor_trace", requestId)
                traceReporter.startSpan("span_as_req_root")
                traceParams["path"] = AUDIT_API_PATH
                traceParams["chid"] = requestId
                traceParams["req_id"] = requestId
                traceParams["as_type"] = execType.name
                traceParams["responseKind"] = responseKind.name
                traceParams["as_host"] = AppConfigProxy.decodeValue(requestInfo.host)
                // Callbacks subtract this from a later AppConfigProxy timestamp to produce
                // "ascost".
                val startTime = AppConfigProxy.getTimestamp()
                traceReporter.startChildSpan("span_as_req", "span_as_req_root", traceParams)
                val requestUrl = AIStudioHttpClient.buildUrl(requestInfo.host, AUDIT_API_PATH, requestId, requestInfo.extraQuery)
                // execType is fixed to POST_AS here, so the body comes from buildAsBody; the other
                // branches give other body shapes.
                val body: Map<String, Any?> = when (execType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsBody(requestId, mapParams)
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentBody(
                        requestId, mapParams, requestInfo.commentTime.toString(), requestInfo.commentSign
                    )
                    AIStudioHttpClient.ExecuteType.POST_WST -> mapParams
                    else -> emptyMap()
                }
                // The HTTP verb comes from requestInfo.method, not execType; any method other than
                // "POST" goes through a GET with empty headers and no body.
                if (requestInfo.method == "POST") {
                    val readTimeout = AIStudioHttpClient.readTimeout()
                    val connectTimeout = AIStudioHttpClient.connectTimeout()
                    NetClient.post(
                        requestUrl, body, headers, connectTimeout, readTimeout,
                        PostResponseCallback(requestId, traceReporter, traceParams, startTime, continuation)
                    )
                } else {
                    val getHeaders = HashMap<String, String>()
                    val readTimeout = AIStudioHttpClient.readTimeout()
                    val connectTimeout = AIStudioHttpClient.connectTimeout()
                    NetClient.get(
                        requestUrl, getHeaders, connectTimeout, readTimeout,
                        GetResponseCallback(requestId, traceReporter, traceParams, startTime, continuation)
                    )
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation reaches the caller instead of being turned into a
            // false result.
            throw e
        } catch (e: Throwable) {
            // Every other throwable is turned into code -1, including HTTP errors, parse errors and
            // transport failures, so the check below returns false.
            ZdAuditResponse(code = -1, msg = e.message.toString())
        }

        val data = resp.data
        // Any non-zero code is rejected, including the -1 produced by the catch above.
        if (resp.code != 0) {
            return false
        }

        // 解密后的 token 形如 "请求id&过期时间"，需与本次请求 id 一致且未过期
        if (data != null && !data.token.isNullOrBlank()) {
            val tokenStr = AppConfigProxy.decrypt(data.token!!)
            val tokenArr = tokenStr.split("&")
            // getOrNull keeps a token with no "&" from throwing; the id is then the whole string
            // and the time is null.
            val idStr = tokenArr.getOrNull(0)
            val timeStr = tokenArr.getOrNull(1)
            val handledId = idStr
            val serverId = requestId
            // A token whose id differs from this call's request id is rejected, so a reply token
            // cannot be reused for a different request.
            if (handledId != serverId) {
                return false
            }

            // A missing time becomes 0, which is always earlier than the clock, so the token is
            // rejected.
            val expireTime = timeStr?.toLong() ?: 0L
            // Strict comparison: with expiry 5000, a clock reading of 5000 passes and 5001 fails.
            if (expireTime < Clock2.getInstance().currentTimeMillis()) {
                return false
            }

            return true
        }

        // Reached when code is 0 but there is no data or the token is blank, which is still a
        // rejection.
        return false
    }

    // POST 请求的回调：把耗时、错误信息写入 trace span，并用解析结果或异常恢复挂起的协程
    private class PostResponseCallback(
        private val chid: String,
        private val traceReporter: TraceReporter,
        private val params: MutableMap<String, String>,
        private val startTime: Long,
        private val continuation: CancellableContinuation<ZdAuditResponse>,
    ) : HttpCallback2 {
        /**
         * Transport failure: the elapsed time, failure code and message go into the shared params
         * map, then the span ends with that code, the trace ends with -1, and simpleAudit's catch
         * turns the exception into code -1.
         */
        override fun onFailure(code: Int, msg: String) {
            val ascost = (AppConfigProxy.getTimestamp() - startTime).toString()
            params["ascost"] = ascost
            params["httpCode"] = code.toString()
            params["errorMsg"] = "chid: $chid $msg"
            params["chid"] = chid
            params["req_id"] = chid
            traceReporter.endSpan("span_as_req", code, params)
            traceReporter.endTrace(-1, params)
            continuation.resumeWithException(Exception(msg))
        }

        /**
         * The same five fields are written on every path through this method, so each outcome
         * records elapsed time and request id.
         */
        override fun onResponse(response: HttpResponse) {
            val ascost = (AppConfigProxy.getTimestamp() - startTime).toString()
            params["ascost"] = ascost
            params["httpCode"] = response.httpCode.toString()
            params["chid"] = chid
            params["req_id"] = chid

            // Only HTTP 200 is parsed; any other status ends the trace with -1 and resumes with a
            // NetworkException.
            if (response.httpCode != 200) {
                params["errorMsg"] = "HTTP error: ${response.httpCode}"
                traceReporter.endSpan("span_as_req", response.httpCode, params)
                traceReporter.endTrace(-1, params)
                continuation.resumeWithException(
                    NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                )
                return
            }

            // The response JSON is turned back into text and decoded with the ZdAuditResponse
            // serializer from JsonCodec.
            val jsonText = response.jsonData.toString()
            val json = try {
                JsonCodec.json().decodeFromString(
                    ZdAuditResponse.serializer(), jsonText
                )
            } catch (e: Exception) {
                // On a parse failure the span gets the HTTP code (200 here) and the trace ends
                // with 0, yet simpleAudit still returns false because the exception becomes code
                // -1.
                params["errorMsg"] = "Parse error: ${e.message}"
                traceReporter.endSpan("span_as_req", response.httpCode, params)
                traceReporter.endTrace(0, params)
                continuation.resumeWithException(e)
                return
            }

            params["result_msg"] = json.msg.toString()
            // The span is marked -1 only when the server code is exactly -1; other non-zero codes
            // are traced as 0 even though simpleAudit rejects them.
            val resultTraceCode = if (json.code == -1) -1 else 0
            traceReporter.endSpan("span_as_req", resultTraceCode, params)
            traceReporter.endTrace(0, params)

            // Resumes with the parsed reply; code and token checks happen after this in
            // simpleAudit.
            continuation.resumeWith(Result.success(json))
        }
    }

    // 非 POST 请求的回调，处理逻辑与 PostResponseCallback 相同
    private class GetResponseCallback(
        private val chid: String,
        private val traceReporter: TraceReporter,
        private val params: MutableMap<String, String>,
        private val startTime: Long,
        private val continuation: CancellableContinuation<ZdAuditResponse>,
    ) : HttpCallback2 {
        /**
         * Same recording as the POST failure path: the span ends with the transport code and the
         * trace ends with -1.
         */
        override fun onFailure(code: Int, msg: String) {
            val ascost = (AppConfigProxy.getTimestamp() - startTime).toString()
            params["ascost"] = ascost
            params["httpCode"] = code.toString()
            params["errorMsg"] = "chid: $chid $msg"
            params["chid"] = chid
            params["req_id"] = chid
            traceReporter.endSpan("span_as_req", code, params)
            traceReporter.endTrace(-1, params)
            continuation.resumeWithException(Exception(msg))
        }

        /**
         * Runs for non-POST requests and follows the same steps as the POST handler.
         */
        override fun onResponse(response: HttpResponse) {
            val ascost = (AppConfigProxy.getTimestamp() - startTime).toString()
            params["ascost"] = ascost
            params["httpCode"] = response.httpCode.toString()
            params["chid"] = chid
            params["req_id"] = chid

            // Only status 200 goes on to JSON decoding here too.
            if (response.httpCode != 200) {
                params["errorMsg"] = "HTTP error: ${response.httpCode}"
                traceReporter.endSpan("span_as_req", response.httpCode, params)
                traceReporter.endTrace(-1, params)
                continuation.resumeWithException(
                    NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                )
                return
            }

            val jsonText = response.jsonData.toString()
            val json = try {
                JsonCodec.json()
                    .decodeFromString(ZdAuditResponse.serializer(), jsonText)
            } catch (e: Exception) {
                // A decode failure is recorded with the HTTP status and a trace result of 0, and
                // the exception is passed on to the caller's catch.
                params["errorMsg"] = "Parse error: ${e.message}"
                traceReporter.endSpan("span_as_req", response.httpCode, params)
                traceReporter.endTrace(0, params)
                continuation.resumeWithException(e)
                return
            }

            params["result_msg"] = json.msg.toString()
            // As in the POST handler, only server code -1 marks the span as failed.
            val resultTraceCode = if (json.code == -1) -1 else 0
            traceReporter.endSpan("span_as_req", resultTraceCode, params)
            traceReporter.endTrace(0, params)

            // Resuming hands the parsed reply to simpleAudit for the code and token checks.
            continuation.resumeWith(Result.success(json))
        }
    }
}
