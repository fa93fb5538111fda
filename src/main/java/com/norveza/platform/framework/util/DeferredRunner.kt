package com.norveza.platform.framework.util

import com.norveza.platform.framework.api.AppAbilityApi
import locator.ServiceLocator
import app.service.api.TrackerService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 延迟任务执行器：deferred 期间提交的任务入队，deferred 置为 false 时逐条提交到 tracker 执行。
 */
object DeferredRunner {

    private val pending = CopyOnWriteArrayList<Runnable>()

    @Volatile
    private var deferred = false

    private var cachedEnabled = false
    private var loaded = false

    /**
     * 读取开关 cms_novel_ui_fluency_opt，值为 "1" 时返回 true。结果在进程内缓存。
     */
    @JvmStatic
    fun isFluencyEnabled(): Boolean {
        // The switch is read once; later changes are not seen until the process restarts.
        if (loaded) return cachedEnabled
        val value = ServiceLocator.get(AppAbilityApi::class.java)
            .getShareUrl(AppAbilityApi.Platform.QUARK, "cms_novel_ui_fluency_opt", "0")
        cachedEnabled = value == "1"
        loaded = true
        return cachedEnabled
    }

    /**
     * 切换 deferred 状态。置为 false 时，将所有 pending Runnable 提交到 tracker 并清空队列。
     */
    @JvmStatic
    fun setDeferred(value: Boolean) {
        // Set before flushing, so posts made during the flush go straight to the tracker instead
        // of into pending.
        deferred = value
        if (!value) {
            while (true) {
                val r = pending.firstOrNull() ?: break
                if (pending.remove(r)) {
                    ServiceLocator.get(TrackerService::class.java).post(r)
                }
            }
        }
    }

    /**
     * 清空 pending 队列，不执行其中的任务。
     */
    @JvmStatic
    fun clearPending() {
        pending.clear()
    }

    /**
     * 提交一个任务。非 deferred 时直接 post 到 tracker；deferred 时入队等待执行。
     * 去重：若相同 Runnable 已在队列中则忽略。
     */
    @JvmStatic
    fun post(runnable: Runnable) {
        if (deferred) {
            // Duplicates are judged by equals, so a repeated Runnable runs once per flush.
            if (!pending.contains(runnable)) {
                pending.add(runnable)
            }
        } else {
            ServiceLocator.get(TrackerService::class.java).post(runnable)
        }
    }
}
