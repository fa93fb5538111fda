/*
 * Shows an eye-care guide toast on the slide video page once the viewer has watched long enough.
 * At construction it loads the config and the stored guide record. If the config is not effective,
 * there is no record, or an eye-care setting already exists, it cancels its scope right away.
 * Otherwise it stops itself as soon as a setting appears. It counts fullscreen, foreground playing
 * time into playTime. For each current item whose fid has not been guided, it waits until that
 * time reaches the configured duration. Posting the toast cancels the scope, so each controller
 * shows at most one toast.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import android.app.Activity
import android.content.Context
import android.provider.Settings
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.feature.video.stat.ConditionalReportTask
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import video.eyecare.EyeCareLocalStore
import reminder.config.EyeCareConfig
import reminder.config.EyeCareConfigProvider
import eyecare.guide.EyeCareGuideLocalStore
import eyecare.guide.EyeCareGuideRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 护眼引导控制器。
 * 根据播放时间、画面亮度等判断时机，在合适时展示护眼模式引导 Toast。
 */
class EyeCareGuideController(
    private val context: Context,
    internal val pageController: SlideVideoPageView
) {

    val pageStore: Store<CloudPlayerPageState> = pageController.pageStore
    internal val config: EyeCareConfig = EyeCareConfigProvider.loadConfig()
    private val scope: CoroutineScope
    /**
     * Accumulated playing time in milliseconds, shared across items and never reset. If the
     * long-watching guide was already shown, it stays at 0, so start suspends unless
     * longWatchingDuration is 0 or less.
     */
    internal val playTime = MutableStateFlow(0L)

    init {
        val parentJob = pageStore.scope.coroutineContext[Job]
        // The SupervisorJob is a child of the page store's job, so closing the page also stops
        // this scope. Calling cancel() here stops only this controller, not the page store.
        scope = CoroutineScope(pageStore.scope.coroutineContext + SupervisorJob(parentJob) + Dispatchers.Main.immediate)
        val history = EyeCareGuideLocalStore.readRecord()
        if (!config.isEffective || history == null
            || EyeCareLocalStore.hasAnyEyeCareSetting()) {
            cancel()
        } else {
            observeSettings()
            if (!history.longWatchingGuided) {
                observePlayTime()
            }
            scope.launch {
                // collectLatest drops the previous item's collection, including any pending start,
                // whenever the current item store changes.
                pageController.itemStoresFlow.collectLatest { store ->
                    store ?: return@collectLatest
                    // distinctUntilChanged keeps unrelated state updates from restarting the wait.
                    // When needGuide turns false, the running start is cancelled.
                    store.stateFlow
                        .map { it.isPrepared && it.fid.isNotBlank()
                            && it.fid !in history.guidedVideoKeys }
                        .distinctUntilChanged()
                        .collectLatest { needGuide -> if (needGuide) start(store, history) }
                }
            }
        }
    }

    private fun observeSettings() {
        scope.launch {
            EyeCareLocalStore.settingFlow.collect {
                if (EyeCareLocalStore.hasAnyEyeCareSetting()) {
                    // The qualified call cancels the whole controller scope. A bare cancel() would
                    // resolve to the launched coroutine's own scope.
                    this@EyeCareGuideController.cancel()
                }
            }
        }
    }

    /** 全屏前台播放时累计播放时间。 */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observePlayTime() {
        scope.launch {
            combine(
                pageStore.stateFlow,
                pageController.itemStoresFlow.flatMapLatest { it?.stateFlow ?: flowOf(null) }
            ) { page: CloudPlayerPageState, item: CloudPlayerItemState? ->
                page.isAppForeground && page.displayStatus is DisplayStatus.FullScreen
                    && item != null && item.isPrepared && item.playStatus == PlayStatus.PLAYING
            }.collectLatest { playing ->
                while (playing) {
                    // Only whole seconds are counted. When playing turns false, collectLatest
                    // cancels this loop, so 2.5 s of play adds 2000.
                    delay(1000L)
                    playTime.value += 1000L
                }
            }
        }
    }

    private suspend fun start(itemStore: Store<CloudPlayerItemState>, history: EyeCareGuideRecord) {
        coroutineScope {
            // Suspends until enough time has accumulated. With a duration of 600000, this takes
            // 600 one-second ticks.
            playTime.first { it >= config.longWatchingDuration }
            showToast(itemStore, history, config.longWatchingText, config.longWatchingToastType)
        }
    }

    private fun getScreenBrightness(): Float? {
        val activity = context as? Activity ?: return null
        val b = activity.window.attributes.screenBrightness
        if (b.isInfinite() || b.isNaN()) return null
        // A window override in 0..1 is returned as is. -1 means no override, so the system setting
        // is read instead.
        if (b in 0f..1f) return b
        if (b == -1f) {
            return runCatching {
                val cr = activity.contentResolver
                if (Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                    val v = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS)
                    // A manual system brightness is scaled to 0..1: for example, 128 gives about
                    // 0.502. Automatic mode, out-of-range values or a failed read all give null.
                    if (v in 0..255) v / 255f else null
                } else null
            }.getOrNull()
        }
        return null
    }

    private fun showToast(
        itemStore: Store<CloudPlayerItemState>,
        history: EyeCareGuideRecord,
        text: String,
        toastType: String,
        onConfirm: (() -> Unit)? = null
    ) {
        // Rechecks the conditions at the moment of showing, because state may have changed while
        // start was waiting.
        if (!scope.isActive) return
        val page = pageStore.stateFlow.value
        val item = itemStore.stateFlow.value
        if (!item.isPrepared) return
        if (!(page.isAppForeground && page.displayStatus is DisplayStatus.FullScreen)) return

        // The fid is added and the long-watching guide is marked as done. This record is only
        // written when the effect runs PlayTimeRecorder.
        val newHistory = history.copy(
            guidedVideoKeys = history.guidedVideoKeys + item.fid,
            longWatchingGuided = true
        )
        val cloudData = fromStores(pageStore, itemStore)
        // Reported when the toast is shown, tagged with toast_type.
        val cancelStat = ConditionalReportTask(false,
            KmpVideoUtStatHelper.buildBaseParams(cloudData).apply { put("toast_type", toastType) }
        )
        // Reported from the click action, also tagged with toast_type.
        val settingStat = ConditionalReportTask(true,
            KmpVideoUtStatHelper.buildBaseParams(cloudData).apply { put("toast_type", toastType) }
        )
        // Cancelling before posting stops every collector, so the later isActive check blocks any
        // further toast.
        cancel()
        itemStore.postEffect(PlayerIntent.ShowEyeCareGuideToast(
            text = text,
            shownAction = PlayTimeRecorder(newHistory),
            clickAction = { EyeCareGuideChainAction(settingStat, onConfirm).invoke() },
            onShown = { cancelStat.invoke() }
        ))
    }

    fun cancel() {
        scope.cancel()
    }

    /**
     * 引导记录写入中间件。
     * 执行时将引导记录连同当前时间写入本地。
     */
    class PlayTimeRecorder(
        private val history: EyeCareGuideRecord
    ) : Middleware<CloudPlayerItemState> {
        /**
         * Stores the given record together with the current wall-clock time in milliseconds.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            EyeCareGuideLocalStore.writeRecord(history, System.currentTimeMillis())
        }
    }
}
