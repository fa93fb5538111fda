/*
 * Maps each page state to the view's guest-or-cast check and emits one Boolean downstream for
 * every incoming state, with no filtering.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

class MappedCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>, private val view: PlayerBottomLeftToastElementView) : kotlinx.coroutines.flow.FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        collector.emit(view.isGuestOrCastPage(value))
    }
}
