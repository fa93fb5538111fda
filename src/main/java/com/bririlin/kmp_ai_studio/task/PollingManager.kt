/*
 * Polls the asset space list for the records handed to each call and turns their statuses into
 * progress, success and error events on a MultiTaskEmitter. startPolling registers the new records
 * in a map that every task shares, keyed by display name, and launches one coroutine per task.
 * Each round of that coroutine emits a task-level update, fetches the list and settles matching
 * records one by one. It then decides whether to finish or wait pollIntervalMillis. When a record
 * succeeds or fails it leaves the shared map, and whatever this call added is removed when its
 * coroutine ends.
 */
package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import sync.LockedMap

/**
 * 轮询管理器，负责管理任务的轮询过程，按给定间隔轮询所有待轮询的资源，轮询中一直发送任务进度（Request）
 * 根据status最终调用emitter.emitUpdate/emitSuccess/emitError
 * 如果有成功与失败的，则根据reqId在需要轮询的资源中移除，继续轮询其他资源
 * 单独在这里Retry，查询失败时由AsyncTaskConfig决定是否继续请求
 */
object PollingManager {
    /**
     * SupervisorJob keeps one task's failed coroutine from cancelling the polling coroutines of
     * other tasks in the same scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Shared by every task and keyed by the item's displayName, so one task's round reads and
     * settles records that other calls added as well.
     */
    private val pendingRecords = LockedMap<String, SpaceItem>() // reqId to record
    /**
     * Keyed by taskId; a later call with the same taskId replaces the stored Job in this map.
     */
    private val pollingJobs = LockedMap<String, Job>()

    /**
     * 开始轮询
     */
    fun startPolling(
        taskId: String,
        reqIds: List<SpaceItem>,
        multiTaskEmitter: MultiTaskEmitter,
        pollIntervalMillis: Long
    ) {
        // This log is written before the enable check, so it also appears when polling is switched
        // off.
        AILogger.info("PollingManager", taskId, "🚀 Starting polling for task: $taskId")

        // Unless the CMS value for as_polling_enable is exactly "1" (its default), the call
        // returns before any record is registered or any event is emitted.
        if (CMSService.getParamConfig("as_polling_enable", "1").toString() != "1") {
            return
        }
        // 过滤掉已存在于pendingRecords的reqIds
        val newReqIds = reqIds.filter { value -> value.displayName?.let { !pendingRecords.containsKey(it) }  ?: true}

        // Example: given three items where one displayName is already pending, two remain. Items
        // with a null displayName pass the filter but are never put into the map.
        if (newReqIds.isEmpty()) {
            AILogger.info("PollingManager", taskId, "🚫 No new records to poll")
            return
        }

        AILogger.info("PollingManager", taskId, "🔍 Adding ${newReqIds.size} new records to poll")
        // 将新的reqIds添加到pendingRecords
        newReqIds.forEach { value ->
            value.displayName?.let { pendingRecords[it] = value }
        }

        // The loop runs until completed is set. Each pass emits a task-level update, queries,
        // settles the records and then either finishes or waits.
        val job = scope.launch {
            var attemptCount = 0
            var completed = false
            // Local to this coroutine. It remembers the last status seen per displayName so that
            // repeated identical statuses emit nothing.
            val lastPollStatus = mutableMapOf<String, Int>()

            try {
                while (isActive && !completed) {
                    // The first round reports attempt 1. Retries after failed queries also advance
                    // the count.
                    attemptCount++
                    AILogger.info("PollingManager", taskId, "🔄 Polling attempt #$attemptCount")

                    // 发送任务进度更新
                    multiTaskEmitter.emitUpdate(
                        requestId = taskId,
                        step = StepPayload(
                            requestId = taskId,
                            type = TaskType2.QUERY_ASSET_STATUS,
                            inputData = mapOf("attempt" to attemptCount)
                        ),
                        state = StepState(
                            stateKey = TaskStepType.QueryAssetStatus,
                            status = TaskStepStatus.Update
                        )
                    )

                    // 获取所有待轮询的reqId
                    val reqIdsToQuery = pendingRecords.values.toList().mapNotNull { it.content?.recordId }
                    // Built from every pending record across all tasks, skipping any without a
                    // recordId. If none are left, the loop ends with only a log entry and no
                    // task-level success or error.
                    if (reqIdsToQuery.isEmpty()) {
                        AILogger.error("PollingManager", taskId, "❌ No valid record IDs to query")
                        completed = true
                        break
                    }
                    // 查询任务状态
                    AILogger.info("PollingManager", taskId, "📡 Querying asset status for records: $reqIdsToQuery")
                    // 使用data_api
                    val resp = AIStudioDataAPI.querySpaceList(
                        filter_tag = 0,
                        flag = 50,
                        page_token = "next_page",
                        flag_order = true
                    )

                    if (resp.code == 0) {
                        // A nonzero code goes to the retry branch. On success the returned list is
                        // walked in reverse of server order, and a null list is treated as empty.
                        val dataVal = resp.data?.list?.reversed() ?: emptyList()
                        // 检查每个结果的状态
                        dataVal.forEach {
                            // Items are matched to pending records by displayName. Unknown or
                            // already settled names are skipped.
                            val reqId = it.displayName ?: return@forEach
                            val pendRecord = pendingRecords[reqId] ?: return@forEach
                            val platform = pendRecord.type

                            // Records typed AI_STUDIO are judged by content.taskStatus. All other
                            // records use content.status and the change tracking below.
                            if (platform == "AI_STUDIO") {
                                // A null taskStatus, or any value other than 1, 3 or 4, leaves the
                                // record pending without emitting anything.
                                val status = it.content?.taskStatus ?: return@forEach
                                when (status) {
                                    1 -> {
                                        // The fresh content is copied onto the pending record
                                        // first, so the success payload carries the server's
                                        // latest data.
                                        pendRecord.content = it.content
                                        multiTaskEmitter.emitSuccess(
                                            requestId = reqId,
                                            step = StepPayload(
                                                requestId = reqId,
                                                type = TaskType2.QUERY_ASSET_STATUS,
                                                inputData = pendRecord
                                            )
                                        )
                                        // Removing the record keeps later rounds from emitting for
                                        // it again and drops it from the next round's recordId
                                        // list.
                                        pendingRecords.remove(reqId)
                                    }
                                    // Both 3 and 4 report the same fixed message, and the returned
                                    // content is not copied onto the record.
                                    3, 4 -> {
                                        multiTaskEmitter.emitError(
                                            requestId = reqId,
                                            error = SseError(
                                                msg = "服务异常，生成失败，请稍后重试"
                                            )
                                        )
                                        pendingRecords.remove(reqId)
                                    }
                                }
                            } else {
                                // A missing content or status becomes -1. That still counts as a
                                // change the first time it is seen.
                                val status = it.content?.status ?: -1

                                // 检查状态是否有变化
                                val lastStatus = lastPollStatus[reqId]

                                // Example: statuses 2, 2, 1 over three rounds emit an update in
                                // round one, nothing in round two, then an update followed by
                                // success in round three.
                                if (lastStatus == null || status != lastStatus) {
                                    AILogger.info("PollingManager", taskId,
                                        "🆕 Status changed for reqId ID: $reqId, New status: $status")
                                    // 发送状态更新
                                    pendRecord.content = it.content
                                    // 执行回调
                                    val stepPayload = StepPayload(
                                        requestId = reqId,
                                        type = TaskType2.QUERY_ASSET_STATUS,
                                        inputData = pendRecord
                                    )
                                    multiTaskEmitter.emitUpdate(
                                        requestId = reqId,
                                        step = stepPayload,
                                        state = StepState(
                                            stateKey = TaskStepType.QueryAssetStatus,
                                            status = TaskStepStatus.Update
                                        )
                                    )
                                    // This is recorded before the status is checked, so a terminal
                                    // status is stored even though the record is removed just
                                    // after.
                                    lastPollStatus[reqId] = status

                                    if (status == 1) {
                                        AILogger.info("PollingManager", taskId, "✅ req ID: $reqId completed with status: $status")
                                        multiTaskEmitter.emitSuccess(
                                            requestId = reqId,
                                            step = StepPayload(
                                                requestId = reqId,
                                                type = TaskType2.QUERY_ASSET_STATUS,
                                                inputData = pendRecord
                                            )
                                        )
                                        // Status 1 ends this record with success after the update
                                        // above. Statuses other than 1 and 3 keep it pending.
                                        pendingRecords.remove(reqId)
                                    } else if (status == 3) {
                                        // 生成失败
                                        val errorCode = it.content?.errorCode
                                        // When errorMsg is null the error falls back to the fixed
                                        // platform-rule message.
                                        val errorMsg = it.content?.errorMsg
                                        AILogger.info("PollingManager", taskId,
                                            "❌ req ID: $reqId failed with status: $status" +
                                                "生成失败：errorCode=$errorCode, errorMsg=$errorMsg")
                                        multiTaskEmitter.emitError(
                                            requestId = reqId,
                                            error = SseError(
                                                msg = errorMsg ?: "不符合平台规范，请修改后重试"
                                            )
                                        )
                                        pendingRecords.remove(reqId)
                                    }
                                }
                            }
                        }

                        // 检查是否全部完成
                        var allCompleted = dataVal.all { it.content?.status != 2 && it.displayName?.let { n -> pendingRecords[n]?.type } != "AI_STUDIO" }

                        // 如果给的reqId在返回中不存在，也要继续轮询
                        for (reqId in reqIdsToQuery) {
                            // Any queried recordId missing from the response forces another round,
                            // even when every returned item looks finished.
                            if (dataVal.filter { it.content?.recordId == reqId }.isEmpty()) {
                                AILogger.info("PollingManager", taskId,
                                    "❌ Server didn't return the queried records, keep polling")
                                allCompleted = false
                                break
                            }
                        }

                        // Task-level success carries the whole returned list and ends the loop
                        // without another delay.
                        if (allCompleted) {
                            AILogger.info("PollingManager", taskId, "🎉 All records completed polling")
                            // 所有记录都已完成，结束轮询
                            multiTaskEmitter.emitSuccess(
                                requestId = taskId,
                                step = StepPayload(
                                    requestId = taskId,
                                    type = TaskType2.QUERY_ASSET_STATUS,
                                    inputData = mapOf("response" to dataVal)
                                )
                            )
                            // 结束轮询
                            completed = true
                        } else {
                            // 等待下一次轮询
                            AILogger.info("PollingManager", taskId, "⏳ Waiting for next polling cycle...")

                            // Waiting happens only after a round that did not finish, so a
                            // finished round returns at once.
                            delay(pollIntervalMillis)
                        }
                    } else {
                        // 查询失败
                        // 判断失败条件
                        if (AsyncTaskConfig.shouldRetry()) {
                            // While shouldRetry allows it, a failed query simply waits one
                            // interval and starts a new round with the next attempt number.
                            delay(pollIntervalMillis)
                        } else {
                            // Once retries are not allowed, the server message and code go to the
                            // task-level error.
                            val errMsg = "Query failed: ${resp.msg}"
                            AILogger.error("PollingManager", taskId, "🟥 $errMsg")
                            multiTaskEmitter.emitError(
                                requestId = taskId,
                                error = SseError(
                                    msg = errMsg,
                                    code = resp.code.toString()
                                )
                            )
                            // Ends polling for the whole task. Records this call added are
                            // released from pendingRecords when the job ends.
                            completed = true
                        }
                    }
                }

                // Reached only when the loop exits because the coroutine is no longer active. In
                // that case a Cancelled update is emitted instead of success.
                if (!isActive) {
                    // 任务被取消
                    AILogger.info("PollingManager", taskId, "⏹️ Polling cancelled")
                    multiTaskEmitter.emitUpdate(
                        requestId = taskId,
                        step = StepPayload(
                            requestId = taskId,
                            type = TaskType2.QUERY_ASSET_STATUS,
                            inputData = null
                        ),
                        state = StepState(
                            stateKey = TaskStepType.QueryAssetStatus,
                            status = TaskStepStatus.Cancelled
                        )
                    )
                }
            } catch (e: Exception) {
                // 异常处理
                val errMsg = "Polling error: ${e.message}"
                // Any exception in a round ends polling with a task-level error built from the
                // exception message. Records already settled stay removed.
                AILogger.error("PollingManager", taskId, errMsg, e)
                multiTaskEmitter.emitError(
                    requestId = taskId,
                    error = SseError(
                        msg = errMsg
                    )
                )
            } finally {
                // 清理资源
                AILogger.info("PollingManager", taskId, "🧹 Cleaning up resources for task: $taskId")
                // Only the records this call added are removed, matched by displayName. This
                // happens on every exit path, including success, error and exception.
                newReqIds.forEach { value -> value.displayName?.let { pendingRecords.remove(it) } }
            }
        }

        // 保存轮询任务
        pollingJobs[taskId] = job
    }
}
