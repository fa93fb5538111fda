/*
 * Shows or hides the series tip view while the lifecycle is RESUMED. Five page and item store
 * fields are combined into a VideoPreviewState, and its shouldShow result drives the view.
 * repeatOnLifecycle cancels the block when the lifecycle drops below RESUMED and restarts it on
 * the next resume, so the first value is applied again each time.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.ui.videopreview.VideoPreviewState
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** Re-collect UI data flows when lifecycle resumes. */
internal class UiDataResumeCollector(private val manipulator: SeriesMiniManipulator) {
    suspend fun run() {
        // run suspends until the lifecycle is destroyed.
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // combine emits only after all five flows have emitted, then recomputes on any change.
            // tipCanHide is read during each recomputation but is not observed, so changing it
            // alone triggers nothing. Example: tipCanHide false and animatingToSeries true gives
            // canHide true and disableHide true.
            val combined = combine(
                manipulator.pageStore.state.map { it.isShowPlayView },
                manipulator.itemStore.state.map { it.isAnimatingToSeries },
                manipulator.itemStore.state.map { it.isAnimatingToFullScreen },
                manipulator.itemStore.state.map { it.isPlayLog },
                manipulator.itemStore.state.map { it.isAnimatingToSeries }
            ) { showPlayView, animatingToSeries, animatingToFullscreen, playLog, changedSeries ->
                val canHide = manipulator.tipCanHide || changedSeries
                VideoPreviewState(
                    isShowPlayView = showPlayView,
                    disableHide = animatingToSeries || animatingToFullscreen || playLog,
                    canHideSeries = canHide,
                )
            }
            // setVisibility runs only when the boolean flips.
            combined.map { it.shouldShow() }.distinctUntilChanged().collect { isShow -> manipulator.bottomBar.seriesTipView.setVisibility(isShow) }
        }
    }
}
