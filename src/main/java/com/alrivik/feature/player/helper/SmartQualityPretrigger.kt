/*
 * On cloud drive page entry, when adaptive streams and smart quality are enabled, schedules a
 * delayed write of a global player option, at most once per 15 minutes. The first run initializes
 * the player engine and waits the initial delay; later runs wait the repeat delay.
 */
package com.alrivik.feature.player.helper

import android.os.SystemClock
import appcontext.AppContextHolder
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoConfig
import com.bririlin.kmp.kmp_clouddrive.video.util.ChatEntryManager
import com.uc.apollo.Settings
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.video.ApolloInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 智能清晰度预触发器。
 *
 * 进入网盘页时，延迟将 Apollo 全局选项 `rw.global.enter_btype_scene` 写为 3；
 * 首次写入前先初始化 Apollo。
 */
object SmartQualityPretrigger {

    /**
     * Resolved once on first use: the strategy config's value if present, else the A/B test value.
     */
    private val initialDelay: Long by lazy {
        PlayOptionUtil.smartQualityStrategyConfig?.triggerStrategy?.openCachePreTriggerDelay?.invoke()
            ?: ROContext.abTest().dataCenter.player().liveQualityEngInitTime.toLong()
    }

    private val repeatDelay: Long by lazy {
        PlayOptionUtil.smartQualityStrategyConfig?.triggerStrategy?.reopenCachePreTriggerDelay?.invoke()
            ?: ROContext.abTest().dataCenter.player().liveQualityEngRepeatInitTime.toLong()
    }

    private const val TIMEOUT = 900_000L // 15 分钟，超时后允许重新触发智能清晰度

    /**
     * Coroutine bodies run on the main thread; SupervisorJob stops one failed child from
     * cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var lastTriggerTime = 0L

    private var triggered = false

    @JvmStatic
    fun onCloudDrivePageOpen() {
        if (!CloudVideoConfig.isAdaptiveStreamUsable || !ChatEntryManager.isSmartQualityEnabled()) {
            return
        }

        val now = SystemClock.elapsedRealtime()

        // The throttle counts from scheduling, not from the write. A call at 0 and then one at 14
        // minutes drops the second, while a call at 15 minutes runs. Zero means the option was
        // never triggered.
        if (lastTriggerTime != 0L && (now - lastTriggerTime) < TIMEOUT) {
            // 15 分钟内已经触发过，不重复触发
            return
        }
        lastTriggerTime = now

        // 延迟后异步写入全局选项。
        scope.launch {
            // triggered is set only after init succeeds, so a failed init is retried with the
            // initial delay next time.
            delay(if (!triggered) initialDelay else repeatDelay)
            try {
                if (!triggered) {
                    // 首次写入前先初始化 Apollo 引擎。
                    ApolloInitializer.init(AppContextHolder.context)
                    Settings.mediaPlayerServiceInit()
                    triggered = true
                }

                Settings.setGlobalOption("rw.global.enter_btype_scene", "3")

                ULog.i("SmartQualityPretrigger", "apply rw.global.enter_btype_scene=3")
            } catch (e: Throwable) {
                ULog.w("SmartQualityPretrigger", "setGlobalOption failed: ${e.message}")
            }
        }
    }
}
