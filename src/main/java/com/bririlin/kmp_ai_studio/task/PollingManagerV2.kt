package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.create.ASCreateCacheManager
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.LogChannel

// Polling manager for AI Studio space items.
// All records are polled by a single shared job and their results are reported through a MultiTaskEmitter.
// It uses coroutines for asynchronous execution and manages the lifecycle of the polling job.

object PollingManagerV2 {

    // --- Polling Configuration ---
    private val pageSize = CMSService.getParamConfig("as_polling_query_page_size", null)?.toInt() ?: 20
    /**
     * The default of -1 never falls in 1..n, so polling has no attempt limit unless a config value
     * of at least 1 is set.
     */
    private val maxAttempts = CMSService.getParamConfig("as_polling_max_attempts", null)?.toInt() ?: -1

    // Using SupervisorJob ensures that if one child coroutine fails, it doesn't cancel the parent scope or other children.
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private var pollingJob: Job? = null

    // --- Data Model for a Polling Entry ---
    class PollingEntry(val spaceItem: SpaceItem) {
        fun describe(): String? = "req_id = ${spaceItem.displayName}, query = ${spaceItem.content?.extra?.query}"
    }

    /**
     * Keyed by the item's displayName, which is also looked up as the req id.
     */
    private val activeEntries = mutableMapOf<String, PollingEntry>()
    private val attemptCounts = mutableMapOf<String, Int>()
    private var currentEmitter: MultiTaskEmitter? = null

    // Mutex for managing access to shared mutable state in a concurrent environment
    private val mutex = Mutex()

    // --- Main Polling Execution ---
    private fun executePolling(taskId: String, pollIntervalMillis: Long): Job {
        return scope.launch {

            // Refreshing before the first query syncs the cache with the remote list.
            ASCreateCacheManager.updateCacheFromRemote()

            val lastTaskStatus = mutableMapOf<String, Int>()

            var flag = false

            while (isActive && activeEntries.isNotEmpty() && !flag) {
                try {
                    // Each cycle reads only the first pageSize items. Entries outside that page
                    // get no update but are still counted by checkMaxAttempts.
                    val resp = AIStudioDataAPI.reqCreateList(0L, pageSize, "next_page")
                    // Ensure state modifications are thread-safe by locking the mutex.
                    mutex.withLock {
                        if (resp != null && resp.code == 0) {

                            val items = resp.data?.list?.reversed() ?: listOf()
                            for (item in items) {
                                var reqId = item.displayName
                                // Items without a req id are matched to an active entry through their content's task id.
                                if (reqId.isNullOrEmpty()) {
                                    val matchedEntry = activeEntries.values.firstOrNull {
                                        it.spaceItem.content?.taskId == item.content?.taskId
                                    }
                                    reqId = matchedEntry?.spaceItem?.content?.extra?.reqId
                                    // The recovered req id is written back into the item's extra,
                                    // so the content later copied into the entry carries it.
                                    item.content?.extra?.reqId = reqId
                                }
                                if (reqId.isNullOrEmpty()) continue
                                val currentEntry = activeEntries[reqId] ?: continue

                                if (currentEntry.spaceItem.type == "AI_STUDIO") {
                                    // AI_STUDIO items are finished by their generation status.
                                    if (currentEntry.spaceItem.displayName == item.displayName) {
                                        val generateStatus = item.content?.taskStatus
                                        // Status 1 succeeds and 3 or 4 fail. Any other value keeps
                                        // the entry active for the next cycle.
                                        if (generateStatus == 1) {
                                            currentEntry.spaceItem.content = item.content
                                            currentEmitter?.emitSuccess(
                                                reqId,
                                                StepPayload(reqId, TaskType2.Default, currentEntry.spaceItem)
                                            )
                                            activeEntries.remove(reqId)
                                        } else if (generateStatus == 3 || generateStatus == 4) {
                                            currentEmitter?.emitError(
                                                reqId,
                                                SseError(message = "服务异常，生成失败，请稍后重试")
                                            )
                                            activeEntries.remove(reqId)
                                        }
                                    }
                                } else {
                                    val currentStatus = item.content?.status ?: -1
                                    // lastTaskStatus lives only for this job. A first status other
                                    // than -1 counts as a change and is emitted once. Repeated
                                    // statuses are not re-emitted.
                                    val lastStatus = lastTaskStatus[reqId] ?: -1

                                    // --- Status Transition Logic ---
                                    if (currentStatus != lastStatus) {
                                        log(
                                            "PollingManager",
                                            taskId,
                                            "🆕 Status changed for item: ${currentEntry.describe()}, New status: ${currentStatus}"
                                        )
                                        currentEntry.spaceItem.content = item.content
                                        currentEmitter?.emitUpdate(
                                            reqId,
                                            StepPayload(reqId, TaskType2.Default, currentEntry.spaceItem),
                                            StepState(TaskStepType.QueryAssetStatus, TaskStepStatus.Update)
                                        )

                                        // Update the map with the latest status
                                        lastTaskStatus[reqId] = currentStatus

                                        // --- Terminal Status Handling ---
                                        if (currentStatus == 1) {
                                            log(
                                                "PollingManager",
                                                taskId,
                                                "✅ item: ${currentEntry.describe()} completed with status: $currentStatus"
                                            )
                                            currentEmitter?.emitSuccess(
                                                reqId,
                                                StepPayload(reqId, TaskType2.Default, currentEntry.spaceItem)
                                            )
                                            activeEntries.remove(reqId)
                                            lastTaskStatus.remove(reqId)
                                        } else if (currentStatus == 3) {
                                            log(
                                                "PollingManager",
                                                taskId,
                                                "❌ req ID: ${reqId} failed with status: $currentStatus" +
                                                        "生成失败：errorCode=${item.content?.errorCode}, errorMsg=${item.content?.errorMsg}"
                                            )
                                            currentEmitter?.emitError(
                                                reqId,
                                                SseError(message = item.content?.errorMsg ?: "不符合平台规范，请修改后重试")
                                            )
                                            activeEntries.remove(reqId)
                                            lastTaskStatus.remove(reqId)
                                        }

                                        // Terminal results change the remote list, so the cache is
                                        // refreshed again after them.
                                        if (currentStatus == 1 || currentStatus == 3) {
                                            ASCreateCacheManager.updateCacheFromRemote()
                                        }
                                    }
                                }
                            }
                        } else if (!AsyncTaskConfig.isEnabled()) {
                            AILogger.error(
                                "PollingManager",
                                taskId,
                                "🟥 Query failed: ${resp?.msg}"
                            )
                            currentEmitter?.emitError(
                                taskId,
                                SseError(
                                    resp?.code.toString(),
                                    "Query failed: ${resp?.msg}"
                                )
                            )
                            resetSession()
                            flag = true
                            // This leaves the lock block early, skipping checkMaxAttempts and the
                            // delay; flag then ends the loop.
                            return@withLock
                        }
                        checkMaxAttempts()
                        if (activeEntries.isEmpty()) {
                            log("PollingManager", taskId, "🎉 All records completed polling, quit...")
                            currentEmitter?.emitSuccess(taskId, StepPayload(taskId, TaskType2.Default))
                            // Clean up resource and exit the polling loop
                            resetSession()
                            flag = true
                        } else {
                            log("PollingManager", taskId, "⏳ Waiting for next polling cycle...")
                            // The delay runs while the mutex is held, so startPolling and
                            // cancelAll wait until the interval ends before they can touch the
                            // state.
                            delay(pollIntervalMillis)
                        }
                    }
                } catch (e: CancellationException) {
                    // A cancellation thrown by delay is caught here without an error, and the
                    // loop then sees !isActive and reports Cancelled.
                } catch (e: Exception) {
                    // Log exceptions if the polling task itself fails.
                    val msg = "Polling error: ${e.message}"
                    AILogger.error("PollingManager", taskId, msg, e)
                    currentEmitter?.emitError(taskId, SseError(message = msg))
                } finally {
                    mutex.withLock {
                        log("PollingManager", taskId, "Current active id: ${activeEntries.values.map { it.describe() }}")
                    }
                }
            }

            if (!isActive) {
                log("PollingManager", taskId, "⏹️ Polling cancelled")
                currentEmitter?.emitUpdate(
                    taskId,
                    StepPayload(taskId, TaskType2.Default, null),
                    StepState(TaskStepType.QueryAssetStatus, TaskStepStatus.Cancelled)
                )
            }
        }
    }

    private fun checkMaxAttempts() {
        // --- Max Attempts Check (only applies when maxAttempts is at least 1) ---
        val allAttempts = activeEntries.keys.map { reqID ->
            val currentAttempts = (attemptCounts[reqID] ?: 0) + 1
            attemptCounts[reqID] = currentAttempts
            return@map Pair<String, Int>(reqID, currentAttempts)
        }
        // An entry is dropped once its count reaches maxAttempts, and only when maxAttempts is at
        // least 1. For example, with maxAttempts 5 the entry goes on its fifth check. No success
        // or error is emitted for dropped entries.
        val reqIds = allAttempts.filter { maxAttempts in 1..it.second }.map { it.first }.toSet()
        // Remove the requests that have exceeded the maximum attempts.
        reqIds.forEach { taskId ->
            activeEntries.remove(taskId)
        }
        if (reqIds.isNotEmpty()) {
            log("PollingManager", "taskId", "ℹ️ Remove the requests that exceeded MAX_ATTEMPTS: $reqIds")
        }
    }

    private fun cleanUp() {
        scope.launch {
            mutex.withLock {
                log("PollingManager", "taskId", "🧹 Cleaning up resources...")
                // This cancels the polling job if one is running.
                pollingJob?.cancel()
                pollingJob = null
                activeEntries.clear()
                attemptCounts.clear()
            }
        }
    }

    // Resets the session state. Must be called with the mutex held.
    private fun resetSession() {
        pollingJob = null
        activeEntries.clear()
        attemptCounts.clear()
    }

    // --- Logging Helper ---
    private fun log(tag: String, key: String?, message: String) {
        // key is ignored. Only tag and message reach the channel.
        LogChannel.Default.log(tag, message)
    }

    // --- Public API ---

    /**
     * Cancels all ongoing polling tasks and cleans up resources.
     */
    fun cancelAll() {
        log("PollingManager", "all", "🛑 Cancelling all polling tasks")
        cleanUp()
    }

    /**
     * Starts or adds records to an existing polling task.
     */
    fun startPolling(
        taskId: String,
        spaceItems: List<SpaceItem>,
        multiTaskEmitter: MultiTaskEmitter,
        pollIntervalMillis: Long
    ) {

        // Launch a coroutine to handle thread-safe state modification (adding entries).
        scope.launch {
            mutex.withLock {
                log("PollingManager", taskId, "🚀 Starting polling for task: ${spaceItems.map { it.content?.extra?.query }}")

                val newItems = spaceItems.filter { item -> item.displayName != null && !activeEntries.containsKey(item.displayName) }
                if (newItems.isEmpty()) {
                    log("PollingManager", taskId, "🚫 No new records to poll")
                    // Returning from inside withLock releases the mutex, and no job is started.
                    return@launch // No new items, no need to restart polling.
                }

                log("PollingManager", taskId, "🔍 Adding ${newItems.size} new record(s) to poll: ${newItems.map { it.displayName }}")
                newItems.forEach { item ->
                    item.displayName?.let {
                        val entry = PollingEntry(item)
                        activeEntries[it] = entry
                    }
                }

                // If this is a new polling session, set the parameters.
                if (pollingJob == null) {
                    currentEmitter = multiTaskEmitter
                    // The job isn't running, so start it. The taskId and interval of the call
                    // that starts the job are used for all its logs and its final emissions.
                    pollingJob = executePolling(taskId, pollIntervalMillis)
                }
            }
        }
    }
}
