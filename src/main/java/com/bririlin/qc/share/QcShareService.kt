/*
 * Requests a share id for a file from the backend and turns it into a share link. `genShareLink`
 * calls `genShareId`, which runs `requestShareId` and passes the response to `recordResponse`.
 * That step fills a `TraceInfo` and extracts the id. When a tracing service is given, the request
 * is wrapped in a span that is ended in a `finally` block.
 */
package com.bririlin.qc.share

import app.bridge4.RequestIdGenerator
import app.chat.model.EnvDaily
import app.chat.model.EnvPre
import app.chat.model.EnvProd
import app.chat.model.MsgShareFileService
import app.chat.model.ServiceHolder
import app.chat.model.TracingService
import app.log.DelegatingLogger
import logging.LogLevel
import app.qc.trace.TraceInfo
import com.bririlin.kmp.base.utils.TimeProvider
import com.bririlin.qc.net.QcDefaultRequestScheduler
import kotlin.coroutines.suspendCoroutine

class QcShareService : MsgShareFileService {

    /**
     * One scheduler per service instance runs every share-id request task this class creates.
     */
    private val scheduler = QcDefaultRequestScheduler()

    suspend fun genShareId(
        tracingProvider: TracingService?,
        fileId: String,
        payload: ShareMeta
    ): String? {
        // With no tracing service, a plain `TraceInfo` still collects attributes, but no span is
        // opened or ended; only the cost is logged.
        if (tracingProvider == null) {
            val startTime = TimeProvider.get().currentTimeMillis()
            val traceInfo = TraceInfo()
            val response = requestShareId(fileId, payload)
            val shareId = recordResponse(traceInfo, fileId, payload, response)
            logProfile("qc_share_request" + " cost: " + (TimeProvider.get().currentTimeMillis() - startTime))
            return shareId
        }
        val startTime = TimeProvider.get().currentTimeMillis()
        val traceId = RequestIdGenerator.newId().toString()
        val span = tracingProvider.startChatContextSpan(
            "qc_share_request",
            traceId,
            null,
            null, null, "wpk_llm_trace")
        val traceInfo = TraceInfo(span, traceId)
        try {
            logProfile("qc_share_request start")
            val response = requestShareId(fileId, payload)
            return recordResponse(traceInfo, fileId, payload, response)
        } finally {
            logProfile("qc_share_request" + " cost: " + (TimeProvider.get().currentTimeMillis() - startTime))
            tracingProvider.endSpan(span, traceInfo.success, traceInfo.attributes)
        }
    }

    suspend fun genShareLink(
        tracingProvider: TracingService?,
        fileId: String,
        payload: ShareMeta
    ): ShareLinkResult {
        // An empty id is treated like a missing one, so no URL is built and the result's link is
        // null.
        val shareId = genShareId(tracingProvider, fileId, payload)?.takeIf { it.isNotEmpty() }
        val shareLink = shareId?.let { id ->
            val env = ServiceHolder.getService().config.settings
            // Map the configured environment to the value expected by the link generator
            val envName = when (env) {
                EnvDaily -> "daily"
                EnvPre -> "pre"
                EnvProd -> "prod"
                else -> "prod"
            }
            // `buildUrl` gets the file id, the mapped environment name and the share id; any
            // environment outside the three listed maps to "prod".
            ServiceHolder.getService().config.dynamicConfig
                .buildUrl(
                    fileId,
                    envName,
                    id
                )
        }
        return ShareLinkResult(link = shareLink)
    }

    private suspend fun requestShareId(fileId: String, payload: ShareMeta): GetShareIdResponse {
        // Suspends until the task's callback resumes it; only a success result is ever passed, so
        // if the callback never fires the caller stays suspended.
        return suspendCoroutine { cont ->
            scheduler.schedule(
                GetShareIdTask(
                    ServiceHolder.getService().config.appKey,
                    "/api/v1/share/create",
                    fileId,
                    payload,
                    { res: GetShareIdResponse -> cont.resumeWith(Result.success(res)) }
                )
            )
        }
    }

    private fun recordResponse(
        traceInfo: TraceInfo,
        fileId: String,
        payload: ShareMeta,
        response: GetShareIdResponse
    ): String? {
        var shareId: String? = null
        // Set before the `try` block, so an exception while filling attributes cannot change the
        // success flag; a null `success` counts as false.
        traceInfo.success = response.success == true
        try {
            traceInfo.attributes["dim_0"] = fileId
            traceInfo.attributes["sessionId"] = payload.sessionId
            var reqIds = ""
            // Ids are joined with no separator, e.g. "a1" and "b2" give "a1b2".
            for (item in payload.messages) {
                reqIds = reqIds + item.reqId
            }
            traceInfo.attributes["reqIds"] = reqIds
            traceInfo.attributes["dim_1"] = response.msg
            traceInfo.attributes["dim_2"] = response.code?.toString()
        } catch (e: Exception) {
            // Trace attributes are best-effort; failures here must not affect the result
        }
        // An id is returned only when `success` is true and `data` is present; otherwise the
        // result is null.
        if (response.success == true && response.data != null) {
            traceInfo.attributes["shareId"] = response.data!!.shareId
            shareId = response.data!!.shareId
        }
        return shareId
    }

    private fun logProfile(message: String) {
        DelegatingLogger.log(LogLevel.DEBUG, "profileBlock", message)
    }

}
