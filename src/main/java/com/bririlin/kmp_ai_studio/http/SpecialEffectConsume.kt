/*
 * Calls the special-effect consume endpoint as a suspend function by wrapping a callback-based GET
 * or POST in suspendCancellableCoroutine. Before sending, it opens a trace with a root span and a
 * child request span. Each callback outcome closes that child span and reports the trace end,
 * filling the same mutable dimension map each time. A 200 response is decoded into
 * SpecialEffectConsumeResponse, while HTTP errors, transport failures and decode errors resume the
 * coroutine with an exception. The outer try turns every such exception except cancellation into a
 * response with code -1, so callers get a value instead of a throw.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetRequestHelper
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.account2.AccountServiceImpl
import mi.JsonCodec
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
* 特效消耗接口
* @param userId 用户ID，为空时使用当前账号的 uid
* @param effectType 特效类型
* @param templateId 对应的模版ID
*/
suspend fun getSpecialEffectConsume(
    userId: String? = null,
    effectType: Int,
    templateId: String
): SpecialEffectConsumeResponse  {
    // A null userId falls back to the current account's uid. The values are Any?, so the Int
    // effect type goes into the map without conversion.
    val params: Map<String, Any?> = mapOf(
        "user_id" to (userId ?: AccountServiceImpl.instance.getUid()),
        "effect_type" to effectType,
        "template_id" to templateId
    )

    // The try wraps the whole suspension, so an exception passed to resumeWithException in any
    // callback is rethrown at this point and caught by the handlers at the end.
    return try {
        val path = "/1/ai/video/special_effect/consume"
        val type = AIStudioApiResponseType.SPECIAL_EFFECT_CONSUME
        // The execute type chooses the body builder in the when below and sets the as_type trace
        // dimension. Whether the request is sent as GET or POST comes from config.method instead.
        val executeType = AIStudioHttpClient.ExecuteType.GET_WST
        suspendCancellableCoroutine<SpecialEffectConsumeResponse> { continuation ->
            val reqId = RequestIdGenerator.instance.nextId()
            val client = AIStudioHttpClient.instance
            val config = client.getRequestConfig(executeType, path, params, reqId)
            val traceProvider = TraceParamsProvider.instance
            val trace = traceProvider.traceHelper
            val traceParams = traceProvider.commonDimensions
            var headers = HashMap<String, String>()
            // 这两个接口额外携带 wpk 追踪头
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = reqId
            }

            // Spans open in a fixed order: the trace, then the root span, then the child span that
            // names the root as its parent. Each callback ends only the child span, by name,
            // before calling reportEnd.
            trace.startTrace("as_ai_editor_trace", reqId)
            trace.startRootSpan("span_as_req_root")
            // traceParams is the commonDimensions map, changed in place here and again inside the
            // callbacks. Its entries become the dimensions of the child span and of the end
            // report.
            traceParams["path"] = path
            traceParams["chid"] = reqId
            traceParams["req_id"] = reqId
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = type.name
            val appConfig = AppConfigProxy.instance
            traceParams["as_host"] = appConfig.decodeValue(config.host)
            // startTime is taken just before the request is sent, and each callback subtracts it
            // on entry. For example, a start of 1000 and a callback at 1350 give ascost "350".
            val startTime = appConfig.getTimestamp()
            trace.startChildSpan("span_as_req", "span_as_req_root", traceParams)

            val url = client.buildUrl(config.host, path, reqId, config.urlParams)
            // A body is built only for the POST execute types. For GET_WST, the type used here,
            // the else branch gives an empty map, and the GET branch below never reads body.
            val body = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> client.buildAsParams(reqId, params)
                AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                    client.buildCommentParams(reqId, params, config.appId.toString(), config.appKey)
                AIStudioHttpClient.ExecuteType.POST_WST -> params
                else -> emptyMap()
            }

            // The branch follows config.method rather than executeType, so the body and the header
            // map are sent only when the config says POST.
            if (config.method == "POST") {
                val readTimeout = client.readTimeout()
                val connectTimeout = client.connectTimeout()
                NetRequestHelper.instance.post(url, body, headers, connectTimeout, readTimeout, object : HttpCallback2 {

                    override fun onFailure(code: Int, msg: String) {

                        // On a transport failure, the failure code is stored as httpCode and used
                        // as the span's end code, and the trace end is reported with -1.
                        traceParams["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
                        traceParams["httpCode"] = code.toString()
                        traceParams["errorMsg"] = "chid: $reqId ${msg}"
                        traceParams["chid"] = reqId
                        traceParams["req_id"] = reqId

                        // 上报结束
                        trace.endSpanWithCode("span_as_req", code, traceParams)
                        trace.reportEnd(-1, traceParams)

                        // Resuming with an exception sends control to the outer catch, which puts
                        // msg into the returned response's msg.
                        continuation.resumeWithException(Exception(msg))
                    }

                    override fun onResponse(response: HttpResponse) {

                        traceParams["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
                        traceParams["httpCode"] = response.httpCode.toString()
                        traceParams["chid"] = reqId
                        traceParams["req_id"] = reqId

                        // Any status other than 200, including other 2xx codes, counts as a
                        // failure and is never decoded.
                        if (response.httpCode != 200) {
                            traceParams["errorMsg"] = "HTTP error: ${response.httpCode}"

                            trace.endSpanWithCode("span_as_req", response.httpCode, traceParams)
                            trace.reportEnd(-1, traceParams)

                            continuation.resumeWithException(
                                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                            )
                            return
                        }

                        // 解析成功响应
                        val jsonString = response.jsonData.toString()

                        // A decode failure ends the span with the HTTP code, which is 200 here,
                        // but reports the trace end with 0, not the -1 used for transport and HTTP
                        // errors.
                        val result = try {
                            JsonCodec.get().decode(SpecialEffectConsumeResponse.serializer(), jsonString)
                        } catch (e: Exception) {
                            traceParams["errorMsg"] = "Parse error: ${e.message}"

                            trace.endSpanWithCode("span_as_req", response.httpCode, traceParams)
                            trace.reportEnd(0, traceParams)

                            continuation.resumeWithException(e)
                            return
                        }
                        traceParams["result_msg"] = result.msg.toString()

                        // The span code follows the business code only for -1. Any other code,
                        // such as 1 or 500 in the body, ends the span with 0, and the trace end is
                        // reported with 0 in both cases.
                        val traceError = if (result.code == -1) -1 else 0
                        trace.endSpanWithCode("span_as_req", traceError, traceParams)
                        trace.reportEnd(0, traceParams)

                        // The decoded response is returned from the function as it is, whatever
                        // its code.
                        continuation.resume(result)
                    }
                })
            } else {
                // The GET branch sends a new empty header map, so the headers built above go out
                // only on POST.
                val getHeaders = HashMap<String, String>()
                val readTimeout = client.readTimeout()
                val connectTimeout = client.connectTimeout()
                // These callbacks repeat the POST branch step for step, so the dimensions, end
                // codes and resume outcomes are the same whichever method the config picks.
                NetRequestHelper.instance.get(url, getHeaders, connectTimeout, readTimeout, object : HttpCallback2 {

                    override fun onFailure(code: Int, msg: String) {

                        traceParams["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
                        traceParams["httpCode"] = code.toString()
                        traceParams["errorMsg"] = "chid: $reqId ${msg}"
                        traceParams["chid"] = reqId
                        traceParams["req_id"] = reqId

                        // 上报结束
                        trace.endSpanWithCode("span_as_req", code, traceParams)
                        trace.reportEnd(-1, traceParams)

                        continuation.resumeWithException(Exception(msg))
                    }

                    override fun onResponse(response: HttpResponse) {

                        traceParams["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
                        traceParams["httpCode"] = response.httpCode.toString()
                        traceParams["chid"] = reqId
                        traceParams["req_id"] = reqId

                        if (response.httpCode != 200) {
                            traceParams["errorMsg"] = "HTTP error: ${response.httpCode}"

                            trace.endSpanWithCode("span_as_req", response.httpCode, traceParams)
                            trace.reportEnd(-1, traceParams)

                            continuation.resumeWithException(
                                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                            )
                            return
                        }

                        // 解析成功响应
                        val jsonString = response.jsonData.toString()

                        val result = try {
                            JsonCodec.get().decode(SpecialEffectConsumeResponse.serializer(), jsonString)
                        } catch (e: Exception) {
                            traceParams["errorMsg"] = "Parse error: ${e.message}"

                            trace.endSpanWithCode("span_as_req", response.httpCode, traceParams)
                            trace.reportEnd(0, traceParams)

                            continuation.resumeWithException(e)
                            return
                        }
                        traceParams["result_msg"] = result.msg.toString()

                        val traceError = if (result.code == -1) -1 else 0
                        trace.endSpanWithCode("span_as_req", traceError, traceParams)
                        trace.reportEnd(0, traceParams)

                        continuation.resume(result)
                    }
                })
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Every other failure becomes a response with code -1 and the exception's message. For
        // example, Exception("timeout") gives msg "timeout", and a null message becomes the string
        // "null".
        SpecialEffectConsumeResponse(code = -1, msg = e.message.toString())
    }
}
