/*
 * Sends one signed JSON POST for algorithm recommendations and turns every outcome into a
 * QcAlgRecommendationResponse passed to onResult. doRequest serializes the request and builds sign
 * parameters. It gets the final URL from QcRequestHelper, posts with netClient, then calls
 * checkStatus and parseResponse. When a config callback service exists, the same call is wrapped
 * in a trace span that is closed in a finally block. The onSuccess and onFailure overrides both
 * end in onResult, so callers get one result type whatever path is taken.
 */
package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.kmp.base.utils.systemClock
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import app.json.defaultJson
import kotlinx.serialization.builtins.nullable
import logging.QcLogger
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Holds the inputs for one request. prepareTimeOutDuration is passed straight to QcBaseHttpTask
 * and is not kept here.
 */
internal class GetAlgRecommendationPaaTask(
    private val bizId : String,
    private val host: String,
    private val path: String,
    prepareTimeOutDuration: Int,
    private val request: QcAlgRecommendationRequest,
    private val onResult: (QcAlgRecommendationResponse) -> Unit
): QcBaseHttpTask<QcAlgRecommendationResponse>(prepareTimeOutDuration) {
    @OptIn(ExperimentalUuidApi::class)
    override suspend fun doRequest(): Result<QcAlgRecommendationResponse?> {
        // Any exception thrown in this block becomes a failed Result instead of leaving doRequest,
        // including the QcRetryException raised when the post fails.
        return runCatching {
            val jsonString  = defaultJson.encodeToString(QcAlgRecommendationRequest.serializer(), request)
            val url = "$host$path"
            // The fixed uc_param_str entry goes in first and CommonParams adds its own after it.
            // biz_id is set last, so it replaces any biz_id the common params may have put in.
            val signParams = mutableMapOf<String, String>().apply {
                this["uc_param_str"] = "utmtpcsnnnvebipfdnprfrsvcgbcxsodeigi"
            }
            CommonParams.addSignParams(signParams)
            signParams["biz_id"] = bizId
            // The signed URL returned here, not the raw host plus path, is what gets posted and
            // tagged as req_url.
            val targetUrl = QcRequestHelper.request(url, "POST", path, signParams, jsonString)
            val service = ServiceHolder.getService().configOrNull?.callback
            // Five minutes, used only as the span timeout in the traced branch.
            val timeoutMs = minutesToMillis(5)

            val profileEventName = "net_get_paa"
            // Both branches send an identical request; only the else branch opens a span and
            // reports tags to it.
            if (service == null) {
                // No tracer available: send the request without a trace span
                val sessionStartMs = systemClock().nowMillis()
                val traceInfo = TraceInfo()
                val shouldTrace = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
                traceInfo.tags["req_url"] = targetUrl
                traceInfo.tags["retry_index"] = retryCount.toString()
                // The full body is tagged only at debug log level; otherwise truncate(1024) caps
                // it, so a 3000-character body is cut.
                traceInfo.tags["req_body"] =
                    if (shouldTrace) jsonString else jsonString.truncate(1024)
                // When the post throws, the trace is marked failed and records the error message.
                // QcRetryException with -999 is then thrown, and the outer runCatching turns it
                // into a failed Result.
                val httpResp = runCatching {
                    netClient.getClient().post(targetUrl) {
                        contentType(ContentType.Application.Json)
                        setBody(TextContent(jsonString, ContentType.Application.Json))
                    }
                }.getOrElse {
                    traceInfo.success = false
                    traceInfo.tags["resp_body"] = it.message
                    throw QcRetryException(-999, it.message)
                }
                // The read is guarded so that a body read failure leaves respText null instead of
                // stopping the status checks.
                val respText = runCatching { httpResp.bodyAsText() }.getOrNull()
                traceInfo.tags["resp_body"] =
                    if (shouldTrace) respText else respText.truncate(1024)
                traceInfo.tags["resp_status"] = httpResp.status.toString()
                // Only exactly 200 counts as success, so a 201 or 204 is tagged as a failure.
                traceInfo.success = (httpResp.status.value == 200)
                checkStatus(httpResp, jsonString)
                val response = parseResponse(httpResp)
                QcLogger.info(
                    "profileBlock",
                    "$profileEventName cost: ${systemClock().nowMillis() - sessionStartMs}"
                )
                response
            } else {
                val sessionStartMs = systemClock().nowMillis()
                val profileToken = Uuid.random().toString()
                val traceCtx = service.startChatContextSpan(
                    profileEventName,
                    profileToken,
                    null,
                    timeoutMs, null,
                    "wpk_llm_trace"
                )

                val traceInfo = TraceInfo(traceCtx, profileToken)
                try {
                    QcLogger.info("profileBlock", "net_get_paa start")
                    val shouldTrace = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
                    traceInfo.tags["req_url"] = targetUrl
                    traceInfo.tags["retry_index"] = retryCount.toString()
                    traceInfo.tags["req_body"] =
                        if (shouldTrace) jsonString else jsonString.truncate(1024)
                    val httpResp = runCatching {
                        netClient.getClient().post(targetUrl) {
                            contentType(ContentType.Application.Json)
                            setBody(TextContent(jsonString, ContentType.Application.Json))
                        }
                    }.getOrElse {
                        traceInfo.success = false
                        traceInfo.tags["resp_body"] = it.message
                        throw QcRetryException(-999, it.message)
                    }
                    val respText = runCatching { httpResp.bodyAsText() }.getOrNull()
                    traceInfo.tags["resp_body"] =
                        if (shouldTrace) respText else respText.truncate(1024)
                    traceInfo.tags["resp_status"] = httpResp.status.toString()
                    traceInfo.success = (httpResp.status.value == 200)
                    checkStatus(httpResp, jsonString)
                    parseResponse(httpResp)
                } finally {
                    QcLogger.info(
                        "profileBlock",
                        "$profileEventName cost: ${systemClock().nowMillis() - sessionStartMs}"
                    )
                    service.endSpan(traceCtx, traceInfo.success, traceInfo.tags)
                }
            }
        }
    }

    private suspend fun parseResponse(
        httpResp: HttpResponse?
    ): QcAlgRecommendationResponse {
        // A null httpResp returns code -111 without reading anything.
        val responseStr = httpResp?.bodyAsText() ?: return QcAlgRecommendationResponse(
            false, -111, "response body is null", null
        )
        // A non-200 status becomes the response code and the first 200 characters of the body
        // become the message. For example, a 503 with a long HTML page yields code 503 and a
        // 200-character snippet.
        if (httpResp.status.value != 200) {
            return try {
                QcAlgRecommendationResponse(
                    false, httpResp.status.value, responseStr.take(200), null
                )
            } catch (e: Exception) {
                QcAlgRecommendationResponse(
                    false,
                    httpResp.status.value,
                    httpResp.status.description,
                    null
                )
            }
        }
        val qcResult = runCatching {
            // The nullable serializer makes a JSON body of literal null decode to null instead of
            // throwing.
            defaultJson.decodeFromString(QcAlgRecommendationResponse.serializer().nullable, responseStr)
        }
        var recommendationData = qcResult.getOrNull()
        val exception = qcResult.exceptionOrNull()
        // A decode failure gives code -333 with the exception message appended.
        if (exception != null) {
            recommendationData = QcAlgRecommendationResponse(
                false,
                -333,
                "json parse error : ${exception.message}",
                null
            )
        }
        // Reached only when decoding succeeded but produced null, which gives code -444.
        if (recommendationData == null) {
            recommendationData = QcAlgRecommendationResponse(
                false,
                -444,
                "unknown response error",
                null
            )
        }
        return recommendationData
    }

    override fun onSuccess(result: QcAlgRecommendationResponse?) {
        val paaRes = result
        // A null result from doRequest is reported as code -222.
        if (paaRes ==  null) {
            onResult(
                QcAlgRecommendationResponse(
                    false,
                    -222,
                    "result is null",
                    null
                )
            )
            return
        }
        // Only code 0 passes the response through unchanged. A missing code or any other value,
        // such as 1001, is rebuilt from the same code and msg with the three-argument constructor.
        // Its last field then comes from the constructor default rather than from paaRes.
        if (paaRes.code == null || paaRes.code != 0) {
            onResult.invoke(
                QcAlgRecommendationResponse(
                    false,
                    paaRes.code,
                    paaRes.msg
                )
            )
            return
        }
        onResult.invoke(paaRes)
    }

    /**
     * The TaskError code and msg are wrapped in a failed response, so the caller handles failures
     * through the same callback as results.
     */
    override fun onFailure(error: TaskError) {
        onResult(
            QcAlgRecommendationResponse(
                false,
                error.code,
                error.msg
            )
        )
    }

}
