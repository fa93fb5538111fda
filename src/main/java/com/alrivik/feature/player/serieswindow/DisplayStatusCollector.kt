/*
 * Closes the series window whenever the page display status becomes FloatLittle, FloatMini,
 * FloatAudio or Cast, and ignores every other status.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

internal object DisplayStatusCollector : FlowCollector<DisplayStatus> {

    override suspend fun emit(value: DisplayStatus) {
        if (value is DisplayStatus.FloatLittle
            || value is DisplayStatus.FloatMini
            || value is DisplayStatus.FloatAudio
            || value is DisplayStatus.Cast
        ) {
            // The safe call makes this do nothing when no window presenter is set.
            CloudPelneDorAdapter.windowPresenter?.closeWindowSilently()
        }
    }
}
