/*
 * Loads the user banner config from CMSService, filters it, prepares its resources on an IO
 * coroutine and hands the result, or null, to a DataCallback on the main thread. startListening
 * reads the current config and, on its first call, registers a change listener. Both routes go
 * through applySnapshot, which compares a snapshot of the config with the last one and then
 * ignores it, queues a retry or starts a new load. A generation counter tags each load, so
 * checkRetry, clearPendingIfCurrent and notifyLoadResult do nothing for a load that a newer call
 * or destroy has superseded. retryPending, loadInFlight and lastSnapshot are changed in the
 * synchronized methods and reset by destroy.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import android.os.SystemClock
import cms.CmsData
import com.alibaba.fastjson.JSON
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.userbanner.UserBannerLogger

class CDUserBannerCMSModel {
    /**
     * Receives only the result of the newest load; results of superseded loads are dropped before
     * they reach it.
     */
    interface DataCallback {
        /** [CmsData]为空表示无数据或资源准备失败 */
        fun onDataLoaded(data: CmsData?)
    }

    /**
     * Comparison key for a config: the three header fields plus the render items serialized with
     * fastjson, so data class equality notices any serialized item change.
     */
    private data class CmsSnapshot(
        val dataId: String,
        val checkSum: String,
        val imagePackSavePath: String,
        val bizData: String
    )

    /**
     * SupervisorJob keeps one failed load from cancelling the scope; destroy cancels only the
     * children, so the scope can launch again.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var callback: DataCallback? = null
    /**
     * Set by the first startListening call so the listener is registered once; destroy clears it.
     */
    private val loadStarted = AtomicBoolean(false)
    /**
     * Incremented by every new load and by destroy; a load compares its captured value with this
     * to know it is still current.
     */
    private val generation = AtomicLong(0L)
    private var loadJob: Job? = null
    @Volatile
    private var lastSnapshot: CmsSnapshot? = null
    /**
     * Set when a same-snapshot listener event arrives while prepare runs; checkRetry consumes it
     * to run prepare again.
     */
    private var retryPending = false
    /**
     * True from the start of a load until clearPendingIfCurrent or a non-retry checkRetry ends it.
     */
    private var loadInFlight = false

    private var configListener: MultiDataConfigListener<CDUserBannerCmsDataItem>? = null

    fun setCallback(callback: DataCallback?) {
        this.callback = callback
    }

    /**
     * Example: if the listener sends the same snapshot while the job is active, it only sets
     * retryPending when prepare is running; otherwise it cancels and restarts the job
     * (restart_after_window). The same snapshot from startListening while active is dropped. Any
     * other case starts a new generation and cancels the previous job.
     */
    @Synchronized
    private fun applySnapshot(
        newConfig: CMSMultiData<CDUserBannerCmsDataItem>?,
        isListener: Boolean,
        isRecall: Boolean
    ) {
        // A null config or null list gives null models, which the job treats as empty.
        val models = newConfig?.bizDataList?.filterNotNull()?.map {
            it.copyForRender()
        }

        // 使用完整字段快照的 fastjson 序列化做稳定 equals 比较。
        val snapshot = CmsSnapshot(
            dataId = newConfig?.dataId.orEmpty(),
            checkSum = newConfig?.checkSum.orEmpty(),
            imagePackSavePath = newConfig?.imagePackSavePath.orEmpty(),
            bizData = JSON.toJSONString(models)
        )
        val traceId = UserBannerLogger.buildKey(snapshot.dataId, snapshot.checkSum)
        val sameSnapshot = snapshot == lastSnapshot
        val activeJob = loadJob
        val activeJobNormal = activeJob != null && activeJob.isActive

        if (sameSnapshot && activeJobNormal) {
            if (!isListener) {
                UserBannerLogger.logInfo(
                    action = "cms_snapshot",
                    "traceId" to traceId,
                    "source" to "init",
                    "decision" to "merge_active",
                    "itemCount" to (models?.size ?: 0)
                )
                return
            }

            // 正在 prepare 中：不停旧任务，只标记待重试
            if (loadInFlight) {
                if (!retryPending) {
                    UserBannerLogger.logInfo(
                        action = "cms_snapshot",
                        "traceId" to traceId,
                        "source" to "listener",
                        "decision" to "queue_retry",
                        "itemCount" to (models?.size ?: 0),
                        "isRecall" to isRecall
                    )
                }
                retryPending = true
                return
            }
        }

        // A new load takes over the shared state here; bumping the generation makes every callback
        // of the older job stale.
        retryPending = false
        loadInFlight = true
        lastSnapshot = snapshot
        val currentGeneration = generation.incrementAndGet()
        activeJob?.cancel()
        val startedAt = SystemClock.elapsedRealtime()
        val decision = when {
            sameSnapshot && activeJobNormal -> "restart_after_window"
            activeJobNormal -> "replace_active"
            else -> "start"
        }
        UserBannerLogger.logInfo(
            action = "cms_snapshot",
            "traceId" to traceId,
            "cmsGen" to currentGeneration,
            "source" to if (isListener) "listener" else "init",
            "decision" to decision,
            "itemCount" to (models?.size ?: 0),
            "isRecall" to isRecall
        )

        loadJob = scope.launch {
            // Missing or empty items end the load at once with a null result.
            if (models.isNullOrEmpty()) {
                clearPendingIfCurrent(currentGeneration)
                UserBannerLogger.logWarning(
                    action = "cms_terminal",
                    "traceId" to traceId,
                    "cmsGen" to currentGeneration,
                    "outcome" to "empty",
                    "costMs" to (SystemClock.elapsedRealtime() - startedAt)
                )
                notifyLoadResult(currentGeneration, null, traceId)
                return@launch
            }

            val cmsData = CmsData().apply {
                items = models
                dataId = newConfig?.dataId.orEmpty()
                checkSum = newConfig?.checkSum.orEmpty()
                imagePackSavePath = newConfig?.imagePackSavePath.orEmpty()
            }

            // 本地过滤 taobao_aac
            val filtered = cmsData.items.filterNot {
                it.activityId == "taobao_aac"
            }
            // Example: three items with one excluded activity id give droppedCount 1 and leave
            // two.
            val droppedCount = cmsData.items.size - filtered.size
            if (droppedCount > 0) {
                UserBannerLogger.logWarning(
                    action = "cms_filter",
                    "traceId" to traceId,
                    "cmsGen" to currentGeneration,
                    "reason" to "taobao_excluded",
                    "dropped" to droppedCount
                )
            }
            // If every item was excluded, the result is null, as with empty input.
            if (filtered.isEmpty()) {
                clearPendingIfCurrent(currentGeneration)
                UserBannerLogger.logWarning(
                    action = "cms_terminal",
                    "traceId" to traceId,
                    "cmsGen" to currentGeneration,
                    "outcome" to "filtered_empty",
                    "costMs" to (SystemClock.elapsedRealtime() - startedAt)
                )
                notifyLoadResult(currentGeneration, null, traceId)
                return@launch
            }

            // 用过滤后的列表准备资源
            cmsData.items = filtered

            // prepare 若抛异常且未触发 pending，仍需清 inFlight，避免永久卡住
            var prepareAttempts = 0
            // Each pass runs prepare once; it repeats only when checkRetry consumes a queued
            // retry, and it ends after delivery.
            while (true) {
                prepareAttempts++
                val ready = try {
                    CDUserBannerLottieResourceStore.prepare(cmsData) {
                        // Lets prepare ask whether this load is still the newest generation.
                        currentGeneration == generation.get()
                    }
                } catch (e: CancellationException) {
                    // Rethrown so coroutine cancellation is not turned into a failed prepare.
                    throw e
                } catch (e: Exception) {
                    UserBannerLogger.logError(
                        action = "cms_prepare",
                        "traceId" to traceId,
                        "cmsGen" to currentGeneration,
                        "outcome" to "exception",
                        "errorType" to e.javaClass.simpleName
                    )
                    // Any other exception counts as not ready, so checkRetry still clears
                    // loadInFlight.
                    false
                }

                if (!checkRetry(currentGeneration, snapshot, ready)) {
                    // A failed prepare delivers null; a successful one delivers the filtered
                    // cmsData.
                    val delivered = ready.takeIf { it }?.let { cmsData }
                    if (delivered == null) {
                        UserBannerLogger.logWarning(
                            action = "cms_terminal",
                            "traceId" to traceId,
                            "cmsGen" to currentGeneration,
                            "outcome" to "resource_unavailable",
                            "prepareAttempts" to prepareAttempts,
                            "deliveredCount" to 0,
                            "costMs" to (SystemClock.elapsedRealtime() - startedAt)
                        )
                    } else {
                        UserBannerLogger.logInfo(
                            action = "cms_terminal",
                            "traceId" to traceId,
                            "cmsGen" to currentGeneration,
                            "outcome" to "ready",
                            "prepareAttempts" to prepareAttempts,
                            "deliveredCount" to delivered.items.size,
                            "costMs" to (SystemClock.elapsedRealtime() - startedAt)
                        )
                    }
                    notifyLoadResult(currentGeneration, delivered, traceId)
                    break
                }
            }
        }
    }

    fun startListening() {
        val service = CMSService.getInstance()
        val latestConfig = service.getMultiDataConfig(
            "cms_cloud_alvania_user_banner",
            CDUserBannerCmsDataItem::class.java
        )
        // Later calls only reapply the current config; the listener is added once until destroy
        // resets loadStarted.
        if (loadStarted.getAndSet(true)) {
            applySnapshot(latestConfig, false, false)
            return
        }

        applySnapshot(latestConfig, false, false)

        configListener = object : MultiDataConfigListener<CDUserBannerCmsDataItem> {
            override fun onMultiDataChanged(
                brandName: String?,
                newConfig: CMSMultiData<CDUserBannerCmsDataItem>?,
                isRecall: Boolean
            ) {
                applySnapshot(newConfig, true, isRecall)
            }
        }
        service.addMultiDataConfigListener("cms_cloud_alvania_user_banner", configListener)
    }

    /**
     * Only the newest generation may clear the flags, so a finished stale job cannot reset the
     * state of its replacement.
     */
    @Synchronized
    private fun clearPendingIfCurrent(currentGeneration: Long) {
        if (currentGeneration != generation.get()) return
        retryPending = false
        loadInFlight = false
    }

    /**
     * Runs on the main thread. Example: a generation 3 job that finishes after generation 4
     * started logs stale and skips the callback.
     */
    private suspend fun notifyLoadResult(
        currentGeneration: Long,
        data: CmsData?,
        traceId: String
    ) = withContext(Dispatchers.Main) {
        if (currentGeneration != generation.get()) {
            UserBannerLogger.logWarning(
                action = "cms_callback",
                "traceId" to traceId,
                "cmsGen" to currentGeneration,
                "currentGen" to generation.get(),
                "outcome" to "stale"
            )
            return@withContext
        }
        UserBannerLogger.logInfo(
            action = "cms_callback",
            "traceId" to traceId,
            "cmsGen" to currentGeneration,
            "outcome" to if (data == null) "fallback" else "deliver",
            "itemCount" to (data?.items?.size ?: 0),
            "hasCallback" to (callback != null)
        )
        callback?.onDataLoaded(data)
    }

    /**
     * @return true 表示消费了待重试标记，需要重新 prepare
     */
    @Synchronized
    private fun checkRetry(
        currentGeneration: Long,
        snapshot: CmsSnapshot,
        ready: Boolean
    ): Boolean {
        if (currentGeneration != generation.get()) return false
        val traceId = UserBannerLogger.buildKey(snapshot.dataId, snapshot.checkSum)
        if (retryPending) {
            retryPending = false
            UserBannerLogger.logInfo(
                action = "cms_retry",
                "traceId" to traceId,
                "cmsGen" to currentGeneration,
                "decision" to "consume_pending"
            )
            return true
        }
        loadInFlight = false
        if (!ready) {
            // 失败时丢弃 snapshot，使下一次 listener 同快照能重新 prepare。
            if (snapshot == lastSnapshot) lastSnapshot = null
            UserBannerLogger.logWarning(
                action = "cms_retry",
                "traceId" to traceId,
                "cmsGen" to currentGeneration,
                "decision" to "wait_next_listener"
            )
        }
        return false
    }

    /**
     * The generation is bumped first, so a running load is already stale before its job is
     * cancelled; startListening can be called again afterwards.
     */
    fun destroy() {
        try {
            generation.incrementAndGet()
            loadJob?.cancel()
            scope.coroutineContext.cancelChildren()
            configListener?.let {
                CMSService.getInstance().removeConfigListener("cms_cloud_alvania_user_banner", it)
                configListener = null
            }
            callback = null
            loadStarted.set(false)
            lastSnapshot = null
            retryPending = false
            loadInFlight = false
            UserBannerLogger.logInfo(
                action = "cms_destroy",
                "cmsGen" to generation.get()
            )
        } catch (e: Exception) {
            Logger2.e(e.message)
            UserBannerLogger.logError(
                action = "cms_destroy",
                "outcome" to "exception",
                "errorType" to e.javaClass.simpleName
            )
        }
    }
}
