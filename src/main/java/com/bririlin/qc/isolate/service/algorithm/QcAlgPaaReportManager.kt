package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

import com.bririlin.kmp.base.utils.currentClock
import com.bririlin.qc.net.QcDefaultRequestScheduler
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.builtins.ListSerializer
import logging.LogLevel
import logging.Logger
import app.json.defaultJson
import app.source.PaaConfig
import app.source.PaaItemResultWrapper
import app.qc.trace.TraceInfo
import kotlin.coroutines.resume

class QcAlgPaaReportManager(
    private val config: PaaConfig,
    private val tag: String
) {
    private val reportedKeys = mutableSetOf<String>()
    private val client = lazy { QcDefaultRequestScheduler() }

    private fun isNewItem(h: PaaItemResultWrapper, item: QcRecommendItem): Boolean {
        val key = "${h.reqId}_${item.itemId}"
        return !reportedKeys.contains(key)
    }

    private class ResponseCallback(
        private val traceInfo: TraceInfo,
        private val task: ReportUserActionTask,
        private val continuation: CancellableContinuation<UserActionReportResponse>,
    ) : (UserActionReportResponse) -> Unit {
        override fun invoke(response: UserActionReportResponse) {
            traceInfo.apply {
                tags["reqId"] = task.reqId
                tags["msg"] = response.msg
                tags["code"] = response.code?.toString()
                tags["ids"] = task.actionItems.joinToString(",") { it.itemId }
                tags["items"] = task.actionItems.joinToString(",") { item -> item.toString() }
                success = response.success == true
            }
            continuation.resume(response)
        }
    }

    // 发送上报请求，等待回调返回结果
    private suspend fun reportRequestInner(
        task: ReportUserActionTask,
        isClick: Boolean,
    ): UserActionReportResponse {
        val ops = (if (isClick) "click" else "expose")
        val spanName = "$ops"
        val reporter = config.reporter
        return if (reporter != null) {
            val startMs = currentClock().now()
            val spanId = RequestIdGenerator.next().toString()
            val spanData = reporter.startChatContextSpan(spanName, spanId, null, null, null, null)
            val traceInfo = TraceInfo(spanData, spanId)
            try {
                Logger.log(LogLevel.INFO, "profileBlock", "$spanName start")
                suspendCancellableCoroutine<UserActionReportResponse> { continuation ->
                    task.resultCallback = ResponseCallback(traceInfo, task, continuation)
                    client.value.register(task)
                }
            } finally {
                Logger.log(LogLevel.INFO, "profileBlock", "$spanName cost: ${currentClock().now() - startMs}")
                reporter.endSpan(spanData, traceInfo.success, traceInfo.tags)
            }
        } else {
            val startMs = currentClock().now()
            val traceInfo = TraceInfo()
            val response = suspendCancellableCoroutine<UserActionReportResponse> { continuation ->
                task.resultCallback = ResponseCallback(traceInfo, task, continuation)
                client.value.register(task)
            }
            Logger.log(LogLevel.INFO, "profileBlock", "$spanName cost: ${currentClock().now() - startMs}")
            response
        }
    }

    suspend fun reportItemAction(h: PaaItemResultWrapper, item: QcRecommendItem, isQkingGlobalChatSrc: Boolean) {
        val reqId = h.reqId ?: return
        Logger.log(LogLevel.INFO, tag, "$item")
        val server = config.reportHost
        val path = "/user_action/report"
        val actionItems = mutableListOf(
            ActionItem(
                action = "COMMON_RES_CLICK",
                actionScene = "ai_chat_welcome_query",
                itemId = item.itemId ?: "",
                real = 0,
                source = item.source,
                ext_info = item.extInfo,
                tag = item.tag,
            )
        )
        val task = ReportUserActionTask(
            host = server,
            path = path,
            actionItems = actionItems,
            stableType = 3,
            reqId = reqId,
            scene = h.scene,
            from = if (isQkingGlobalChatSrc) "" else "recommend",
        )
        reportRequestInner(task, true)
    }

    /**
     * 上报item已曝光
     * @return true 上报成功，false 未上报或上报失败
     */
    suspend fun reportItemsExposed(
        h: PaaItemResultWrapper,
        items: List<QcRecommendItem>,
        isQkingGlobalChatSrc: Boolean,
    ): Boolean {
        val reqId = h.reqId ?: return false
        if (reqId.isEmpty()) return false

        if (items.isEmpty()) return false
        val newItems = items.asSequence()
            .filter(NonEmptyStringFilter())
            .filter { isNewItem(h, it) }
            .toList()
        if (newItems.isEmpty()) return false
        val newIds = newItems.map { "${reqId}_${it.itemId}" }
        reportedKeys.addAll(newIds)
        val idsJoined = newItems.joinToString(",") { it.itemId ?: "" }
        Logger.log(LogLevel.INFO, tag, "report paa exposed $reqId items:$idsJoined")
        val stamp = currentClock().now()
        val server = config.reportHost
        val path = "/user_action/report"
        val actionItems = newItems.map {
            ActionItem(
                action = "COMMON_RES_DISPLAY",
                actionScene = "ai_chat_welcome_query",
                itemId = it.itemId ?: "",
                ts = stamp,
                real = 0,
                source = it.source,
                ext_info = it.extInfo,
                tag = it.tag
            )
        }
        val task = ReportUserActionTask(
            host = server,
            path = path,
            actionItems = actionItems,
            stableType = 3,
            reqId = reqId,
            scene = h.scene,
            from = if (isQkingGlobalChatSrc) "" else "recommend",
        )

        val reporter = config.reporter
        if (reporter == null) {
            val startMs = currentClock().now()
            val traceInfo = TraceInfo()
            traceInfo.tags += "req_id" to reqId
            traceInfo.tags += "scene" to h.scene
            traceInfo.tags += "from" to if (isQkingGlobalChatSrc) "" else "recommend"
            traceInfo.tags += "items" to runCatching { defaultJson().encodeToString(ListSerializer(ActionItem.serializer()), actionItems) }.getOrNull()
            Logger.log(LogLevel.INFO, "profileBlock", "${currentClock().now() - startMs}")
        } else {
            val startMs = currentClock().now()
            val spanId = RequestIdGenerator.next().toString()
            val spanData = reporter.startChatContextSpan("", spanId, null, null, null, null)
            val traceInfo = TraceInfo(spanData, spanId)
            try {
                Logger.log(LogLevel.INFO, "profileBlock", " start")
                traceInfo.tags += "req_id" to reqId
                traceInfo.tags += "scene" to h.scene
                traceInfo.tags += "from" to if (isQkingGlobalChatSrc) "" else "recommend"
                traceInfo.tags += "items" to runCatching { defaultJson().encodeToString(ListSerializer(ActionItem.serializer()), actionItems) }.getOrNull()
            } finally {
                Logger.log(LogLevel.INFO, "profileBlock", "qc_paa_expose cost: ${currentClock().now() - startMs}")
                reporter.endSpan(spanData, traceInfo.success, traceInfo.tags)
            }
        }
        val response = reportRequestInner(task, false)
        return (response.success == true).also { success ->
            if (!success) {
                //失败的话就移除记录，下次可以重新上报曝光
                reportedKeys.removeAll(newIds)
            }
        }
    }
}
