/*
 * Watches the page and item stores while a video is prepared and checks whether the current
 * resolution's format lacks blue-light filter support when reduction is enabled. Each relevant
 * change also cancels any pending brightness animation. onPrepared runs one immediate refresh,
 * then starts a coroutine on the item store's scope that combines both state flows. onPrepared can
 * be called again, because it cancels the earlier collection first, and release cancels both the
 * coroutine and the animator.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import android.animation.ValueAnimator
import colorfilter.ColorFilterManager
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.video.VideoPlayer
import app.display.BlueLightReductionStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class EyeCareBlueLightController(
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    private val adapter: () -> VideoPlayer,
    private val setColorOwnership: (Boolean) -> Boolean,
    private val updateAutoRendering: (Boolean) -> Boolean,
) {

    /**
     * Set by onPrepared; null before the first call and after release.
     */
    private var collectJob: Job? = null
    private var brightnessAnimator: ValueAnimator? = null

    init {
        // Runs when the controller is built, so it happens before any onPrepared call.
        ColorFilterManager.ensureInitialized()
    }

    fun onPrepared() {
        collectJob?.cancel()
        refreshEyeCare()
        // Main.immediate skips the dispatch hop when the caller is already on the main thread, so
        // emissions reach the animator on that thread without delay.
        collectJob = itemStore.scope.launch(Dispatchers.Main.immediate) {
            pageStore.stateFlow
                .combine<CloudPlayerPageState, CloudPlayerItemState, Float?>(itemStore.stateFlow) { page, item ->
                    if (item.isPrepared) {
                        val resolution = item.currentResolution
                        // Only an enabled blue-light mode with a known resolution is checked; any
                        // other combination skips the message.
                        if (page.eyeCareState.blueLightReductionState.status == BlueLightReductionStatus.Enabled && resolution != null) {
                            buildUnsupportedMessage(resolution)
                        }
                    }
                    null
                }
                .distinctUntilChanged()
                .collect { value -> onValueEmitted(value) }
        }
    }

    /**
     * Cancels a running animation and, for a prepared item in blue-light mode,
     * builds the message for formats that do not support the filter.
     */
    fun refreshEyeCare(): Boolean {
        brightnessAnimator?.cancel()
        brightnessAnimator = null
        val itemState = itemStore.stateFlow.value
        // An unprepared item returns before page state is read.
        if (!itemState.isPrepared) return true
        val pageState = pageStore.stateFlow.value
        val resolution = itemStore.stateFlow.value.currentResolution
        if (pageState.eyeCareState.blueLightReductionState.status == BlueLightReductionStatus.Enabled && resolution != null) {
            buildUnsupportedMessage(resolution)
        }
        return true
    }

    fun release() {
        collectJob?.cancel()
        collectJob = null
        brightnessAnimator?.cancel()
        brightnessAnimator = null
    }

    private fun onValueEmitted(value: Float?) {
        brightnessAnimator?.cancel()
        brightnessAnimator = null
        value ?: return
    }
}
