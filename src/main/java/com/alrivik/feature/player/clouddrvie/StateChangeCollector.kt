/*
 * Keeps the video view's layout params in step with page and item state. The work runs only when
 * the highlight preload setting reports cached. It then joins the display/orientation and video
 * size/scale streams, builds params through layoutStateTransform and applies them with
 * VideoLayoutParamsCollector.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal class StateChangeCollector(
    private val player: CDMediaPlayer,
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (!PlayerSettings.isHighlightPreloadCached()) return
        val displayAndOrientation: Flow<Pair<DisplayStatus, ScreenOrientation>> =
            DisplayStatusFlow(player.pageStore.stateFlow()).distinctUntilChanged()
        val videoSize: Flow<Triple<Int?, Int?, VideoScaleMode>> =
            VideoSizeFlow(layout.itemStore.stateFlow()).distinctUntilChanged()
        // combine first emits once both flows have produced a value, then emits again whenever
        // either one changes.
        combine(
            displayAndOrientation,
            videoSize,
            layoutStateTransform(layout),
        ).collect(
            VideoLayoutParamsCollector(layout),
        )
    }
}
