package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.ui.videopreview.VideoPreviewState
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** Re-collect UI data flows when lifecycle resumes. */
internal class UiDataResumeCollector(private val m: SeriesMiniManipulator) {
    /**
     * repeatOnLifecycle cancels the block each time the lifecycle drops below RESUMED and restarts
     * it on the next resume, so the tip's visibility is only driven while resumed.
     */
    suspend fun run() {
        m.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            val combined = combine(
                m.pageStore.state.map { it.isShowPlayView },
                m.itemStore.state.map { it.isAnimatingToSeries },
                m.itemStore.state.map { it.isAnimatingToFullScreen },
                m.itemStore.state.map { it.isPlayLog },
                m.itemStore.state.map { it.isAnimatingToSeries }
            ) { showPlayView, animatingToSeries, animatingToFullscreen, playLog, changedSeries ->
                val canHide = m.tipCanHide || changedSeries
                VideoPreviewState(
                    isShowPlayView = showPlayView,
                    disableHide = animatingToSeries || animatingToFullscreen || playLog,
                    canHideSeries = canHide,
                )
            }
            combined.map { it.shouldShow() }.distinctUntilChanged().collect { isShow -> m.bottomBar.seriesTipView.setVisibility(isShow) }
        }
    }
}
