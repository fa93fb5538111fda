/*
 * Forwards each player item state's guest saveAsStatus to the nullable Int collector.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class SaveAsStatusCollector<T : CloudPlayerItemState>(
    private val collector: FlowCollector<Int?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null guestExtraInfo yields a null emission rather than skipping the value.
        return collector.emit(value.guestExtraInfo?.saveAsStatus)
    }

}
