/*
 * Adapter that maps each CloudPlayerItemState to its resizeMode and forwards it downstream.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import kotlinx.coroutines.flow.FlowCollector

class ResizeModeMapCollector(
    private val downstream: FlowCollector<ResizeMode>
) : FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        // There is no filtering, so every state emission forwards its mode again, even when it is
        // unchanged.
        downstream.emit(value.resizeMode)
    }
}
