/*
 * Adapts a collector of progress values into a collector of item states by taking each state's
 * subtitle entry progress.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressMapCollector(
    private val downstream: FlowCollector<Int?>
) : FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        // Each state yields one emission, even when the progress is unchanged, and a null progress
        // is passed on as is.
        downstream.emit(value.subtitleState.entryProgress)
    }
}
