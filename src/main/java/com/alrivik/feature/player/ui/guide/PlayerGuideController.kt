/*
 * Runs first-use guides over the portrait full-screen player in two phases: a gesture phase that
 * shows one gesture hint, and a bubble phase that shows a group of position hints in sequence. A
 * coroutine tied to the RESUMED lifecycle combines page state, item state and the current guide
 * into one show/don't-show condition. Whenever that condition turns true, it drives
 * runDisplayLoop. Each shown guide waits on a CompletableDeferred that onGuideAction or dismissAll
 * can complete early, or on a timeout. The guide's persisted "shown" flag is written first, so no
 * guide is offered twice. currentGuide and dismissSignal are shared between the display coroutine
 * and these callers, and every path hides the guide through resetGuideState.
 */
package com.alrivik.feature.player.ui.guide

import android.view.ViewConfiguration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PausePlayWay
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.repository.RepositoryFactory
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import kotlin.math.max
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import playerpanel.PlayerPanelHelper
import fv2.PreferenceStore
import app.player.reducers.GuideStateReducer
import app.player.reducers.PlayerItemPatch
import stat.StatReporter
import tracker.AnalyticsKey
import tracker.EventTracker

/**
 * show must return whether the guide view was actually displayed; hide is called once for each
 * guide that show accepted.
 */
class PlayerGuideController(
    override val lifecycle: Lifecycle,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    private val show: (Guide) -> Boolean,
    private val hide: (Guide) -> Unit,
    private val onBubbleGroupVisibilityChanged: (Boolean) -> Unit,
) : LifecycleOwner {

    private var startJob: Job? = null
    /**
     * Non-null only while a guide is on screen; it also feeds canShowGuide, so its value changes
     * the show condition.
     */
    internal val currentGuide = MutableStateFlow<Guide?>(null)
    /**
     * Completed to end the current wait early; it is null between guides.
     */
    private var dismissSignal: CompletableDeferred<Unit>? = null
    /**
     * Set by a user dismissal, it stops the remaining guides of the bubble group under way.
     */
    private var skipAll = false
    /**
     * Once set, start never relaunches and showAndAwait refuses to show anything.
     */
    private var stopped = false

    val showingGuide: Guide?
        get() = currentGuide.value

    fun start() {
        // Returns at once if already started, stopped, or both phases are already recorded as
        // consumed in guideState.
        if (startJob != null || stopped || checkGuideShowing()) return
        startJob = LifecycleScopes.scopeOf(this).launch {
            // The block is cancelled when the lifecycle drops below RESUMED and runs again on the
            // next resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // UNDISPATCHED subscribes to effects before the combine below starts, so no pause
                // or resume effect is missed while a guide shows.
                launch(start = CoroutineStart.UNDISPATCHED) {
                    itemStore.effectsFlow.collect { onGuideAction(it) }
                }
                // Local to the repeat block, so the 500 ms delay applies again after every resume.
                var needsInitialLayoutDelay = true
                combine(
                    pageStore.stateFlow,
                    itemStore.stateFlow,
                    currentGuide,
                ) { page, item, curGuide ->
                    canShowGuide(page, item, curGuide)
                }.distinctUntilChanged().collectLatest { can ->
                    if (!can) return@collectLatest
                    if (checkGuideShowing()) return@collectLatest
                    try {
                        // The first display waits for the initial layout to settle
                        if (needsInitialLayoutDelay) {
                            delay(500.milliseconds)
                            needsInitialLayoutDelay = false
                        }
                        runDisplayLoop()
                    } finally {
                        // Runs on cancellation too, so a guide left on screen is hidden.
                        resetGuideState()
                    }
                }
            }
        }
    }

    fun stop() {
        stopped = true
        startJob?.cancel()
        resetGuideState()
    }

    /**
     * Completing the signal makes showAndAwait return immediately instead of waiting out
     * durationMs.
     */
    fun dismissAll() {
        skipAll = true
        resetGuideState()
        dismissSignal?.complete(Unit)
    }

    private fun onGuideAction(effect: Effect) {
        val guide = currentGuide.value ?: return
        when {
            // Pausing while a gesture guide shows counts as the user trying it; the guide closes
            // and the wait ends.
            effect == PlayerIntent.PauseVideo && guide.isGesture -> {
                val statType = if (guide == Guide.PAUSE_PLAY) {
                    VideoToolStat.guidePortraitClick
                } else {
                    VideoToolStat.guideSlide
                }
                val base = pageStore.fromStores(itemStore)
                if (base != null) {
                    StatReporter.UtReporter.report(statType, KmpVideoUtStatHelper.buildBaseParams(base))
                }
                resetGuideState()
                dismissSignal?.complete(Unit)
            }

            // Resuming during ANTHOLOGY or MORE ends the whole bubble group, not only this guide.
            effect == PlayerIntent.ResumeVideo && guide in listOf(Guide.ANTHOLOGY, Guide.MORE) -> {
                skipAll = true
                val base = pageStore.fromStores(itemStore)
                if (base != null) {
                    StatReporter.UtReporter.report(
                        VideoToolStat.guideSlideNew,
                        KmpVideoUtStatHelper.buildBaseParams(base)
                    )
                }
                resetGuideState()
                dismissSignal?.complete(Unit)
            }
        }
    }

    private fun checkGuideShowing(): Boolean {
        // True only when both the gesture phase and the bubble phase are consumed.
        return pageStore.stateFlow.value.guideState.let { it.globalOverlayConsumed && it.bubbleGroupConsumed }
    }

    /**
     * A guide passes only if it applies to the current scene and its stored flag has not yet been
     * recorded.
     */
    private fun shouldShowGuide(guide: Guide): Boolean {
        val page = pageStore.stateFlow.value
        val isBackupCloud = page.playListScene == RepositoryFactory.PlayListScene.BACK_UP_SERIES
        val shouldShow = when (guide) {
            Guide.PAUSE_PLAY ->
                PlayerGlobalSettings.isSpeedLockAvailable() &&
                    page.pausePlayWay == PausePlayWay.SingleTap

            Guide.SCROLL,
            Guide.LONG_PRESS,
                -> true

            Guide.ANTHOLOGY,
            Guide.MORE,
                -> PlayerGlobalSettings.isSpeedLockAvailable() && !isBackupCloud

            Guide.BACKUP -> isBackupCloud
        }
        // A guide is offered only until its "shown" flag has been recorded
        return shouldShow && !when (guide) {
            Guide.PAUSE_PLAY -> EventTracker.Analytics.getBoolean(
                AnalyticsKey.DEFAULT,
                Guide.KEY_PAUSE_PLAY,
                false
            )

            Guide.SCROLL -> EventTracker.Analytics.getBoolean(
                AnalyticsKey.DEFAULT,
                Guide.KEY_SCROLL,
                false
            )

            Guide.LONG_PRESS -> EventTracker.Analytics.getBoolean(
                AnalyticsKey.DEFAULT,
                Guide.KEY_LONG_PRESS,
                false
            )

            Guide.ANTHOLOGY -> PreferenceStore.instance()
                .getBoolean(Guide.VIDEO_PORTRAIT_ANTHOLOGY_MOVED_GUIDE_SHOWN, false)

            Guide.MORE -> PreferenceStore.instance()
                .getBoolean(Guide.VIDEO_PORTRAIT_MORE_MOVED_GUIDE_SHOWN, false)

            // This key stores "enabled" rather than "shown", and it defaults to true, so the
            // result is negated. showAndAwait writes false to disable it.
            Guide.BACKUP -> PreferenceStore.instance()
                .getBoolean(Guide.VIDEO_SHOW_BACKUP_SERIES_PORTRAIT_GUIDE_ENABLE, true)
                .not()
        }
    }

    /**
     * Guide state is re-read on every pass, so the phase chosen follows whatever the dispatched
     * GuideStateReducer leaves in guideState. The loop exits when the conditions fail or both
     * phases are consumed.
     */
    private suspend fun runDisplayLoop() {
        while (canShowGuide(pageStore.stateFlow.value, itemStore.stateFlow.value, currentGuide.value) &&
            !checkGuideShowing()
        ) {
            val guideState = pageStore.stateFlow.value.guideState
            when {
                !guideState.globalOverlayConsumed -> showGestureGuide()

                !guideState.bubbleGroupConsumed -> showPositionGuideGroup()
            }
        }
    }

    private suspend fun showGestureGuide() {
        if (pageStore.stateFlow.value.guideState.globalOverlayConsumed) return
        // This dispatch happens even when no gesture guide qualifies below.
        pageStore.dispatch(GuideStateReducer(showTips = true))
        val guide = gestureGuides.firstOrNull(::shouldShowGuide) ?: return
        if (!showAndAwait(guide)) return
        // Spacing before the next pass; for example, a 300 ms double-tap timeout gives max(500,
        // 300) = 500 ms.
        delay(max(500L, ViewConfiguration.getDoubleTapTimeout().toLong()).milliseconds)
    }

    private suspend fun showPositionGuideGroup() {
        currentCoroutineContext().ensureActive()
        if (pageStore.stateFlow.value.guideState.bubbleGroupConsumed) return
        pageStore.dispatch(GuideStateReducer(autoHide = true))
        // skipAll is cleared here, so a dismissal only stops the group that was showing when it
        // happened.
        skipAll = false
        // Picks the first group with at least one eligible guide. In the backup scene ANTHOLOGY
        // and MORE fail, so the BACKUP group is chosen.
        val group = guideGroups.firstOrNull { group -> group.any(::shouldShowGuide) }
            ?: return
        try {
            onBubbleGroupVisibilityChanged(true)
            delay(500.milliseconds)
            // Eligibility is checked again for each guide, because earlier shows write flags and
            // change state.
            for (guide in group) {
                if (skipAll) break
                if (shouldShowGuide(guide)) showAndAwait(guide)
            }
        } finally {
            // Paired with the true call above, even when the loop is cancelled during the delay or
            // a wait.
            onBubbleGroupVisibilityChanged(false)
        }
    }

    /**
     * Returns false without showing when stopped, blocked by state, or refused by show. Otherwise
     * returns true after a dismissal or timeout.
     */
    private suspend fun showAndAwait(guide: Guide): Boolean {
        currentCoroutineContext().ensureActive()
        if (stopped || !canShowGuide(pageStore.stateFlow.value, itemStore.stateFlow.value, currentGuide.value)) {
            return false
        }
        if (!show(guide)) return false
        currentGuide.value = guide
        itemStore.dispatch(PlayerItemPatch(fullScreenTipsShowing = true))
        itemStore.postEffect(PlayerIntent.HideCenterToastEvent)
        // Published so onGuideAction and dismissAll can complete this wait.
        val signal = CompletableDeferred<Unit>().also { dismissSignal = it }
        // The flag is written at show time, so the guide counts as seen even if it is cancelled
        // right away.
        when (guide) {
            Guide.PAUSE_PLAY -> EventTracker.Analytics.setBoolean(AnalyticsKey.DEFAULT, Guide.KEY_PAUSE_PLAY, true)
            Guide.SCROLL -> EventTracker.Analytics.setBoolean(AnalyticsKey.DEFAULT, Guide.KEY_SCROLL, true)
            Guide.LONG_PRESS -> EventTracker.Analytics.setBoolean(AnalyticsKey.DEFAULT, Guide.KEY_LONG_PRESS, true)
            Guide.ANTHOLOGY -> PreferenceStore.instance()
                .putBoolean(Guide.VIDEO_PORTRAIT_ANTHOLOGY_MOVED_GUIDE_SHOWN, true)

            Guide.MORE -> PreferenceStore.instance()
                .putBoolean(Guide.VIDEO_PORTRAIT_MORE_MOVED_GUIDE_SHOWN, true)

            Guide.BACKUP -> PreferenceStore.instance()
                .putBoolean(Guide.VIDEO_SHOW_BACKUP_SERIES_PORTRAIT_GUIDE_ENABLE, false)
        }
        try {
            // Times out without throwing; for example, ANTHOLOGY waits at most 3,000 ms.
            withTimeoutOrNull(guide.durationMs.milliseconds) {
                signal.await()
            }
        } finally {
            // Runs on cancellation too, so a stale signal is never completed for a later guide.
            dismissSignal = null
            resetGuideState()
        }
        if (!guide.isGesture) {
            // Bubble guides get a 200 ms gap before the next one in their group.
            delay(200.milliseconds)
        }
        return true
    }

    private fun resetGuideState() {
        // Returns if nothing is shown, so repeated calls, e.g. from onGuideAction and then the
        // finally in showAndAwait, hide a guide only once.
        val guide = currentGuide.value ?: return
        currentGuide.value = null
        hide(guide)
        itemStore.dispatch(PlayerItemPatch(fullScreenTipsShowing = false))
    }

    /**
     * durationMs is the longest wait before a guide is auto-dismissed. isGesture selects the
     * pause-based dismissal and the relaxed seeking check in canShowGuide.
     */
    enum class Guide(val durationMs: Long, val isGesture: Boolean = false) {
        PAUSE_PLAY(6_000L, isGesture = true),
        SCROLL(6_000L, isGesture = true),
        LONG_PRESS(6_000L, isGesture = true),
        ANTHOLOGY(3_000L),
        MORE(3_000L),
        BACKUP(3_000L);

        companion object {
            const val KEY_PAUSE_PLAY = "key_show_portrait_pause_play_guide"
            const val KEY_SCROLL = "key_show_scroll_guide"
            const val KEY_LONG_PRESS = "key_show_long_press_guide"
            const val VIDEO_PORTRAIT_ANTHOLOGY_MOVED_GUIDE_SHOWN =
                "video_portrait_anthology_moved_guide_shown"
            const val VIDEO_PORTRAIT_MORE_MOVED_GUIDE_SHOWN =
                "video_portrait_more_moved_guide_shown"
            const val VIDEO_SHOW_BACKUP_SERIES_PORTRAIT_GUIDE_ENABLE =
                "VIDEO_SHOW_BACKUP_SERIES_PORTRAIT_GUIDE_ENABLE"
        }
    }

    /**
     * Requires the item to be the page's current file, in portrait full screen with no screen
     * lock, prepared, not locked, and with no player panel open.
     */
    private fun canShowGuide(
        page: CloudPlayerPageState,
        item: CloudPlayerItemState,
        curGuide: Guide?,
    ): Boolean {
        val uniqueId = page.playTabListState.currentIndex?.fileModel?.uniqueId
        if (uniqueId == null || uniqueId != item.fileModel?.uniqueId) {
            return false
        }
        return when (page.displayStatus) {
            is DisplayStatus.FullScreen -> page.screenOrientation == ScreenOrientation.PORTRAIT &&
                !page.phoneScreenLock

            else -> return false
        } && item.isPrepared && (curGuide?.isGesture ?: false
                || (!item.seeking && !item.playSpeedGestureUi.canLock)) &&
            item.lockStatus != LockStatus.LOCKED &&
            !PlayerPanelHelper.isShowing(item.playerPanelState)
    }

    companion object {
        /**
         * List order sets priority: PAUSE_PLAY wins over LONG_PRESS, which wins over SCROLL.
         */
        private val gestureGuides = listOf(Guide.PAUSE_PLAY, Guide.LONG_PRESS, Guide.SCROLL)
        private val guideGroups = listOf(
            listOf(Guide.ANTHOLOGY, Guide.MORE),
            listOf(Guide.BACKUP),
        )
    }
}
