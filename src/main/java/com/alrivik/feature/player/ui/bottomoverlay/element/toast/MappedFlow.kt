/*
 * Presents the page-state stream as Booleans, and collecting it collects the source once, mapping
 * each state through MappedCollector, so nothing runs before collect.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.Flow

class MappedFlow(private val source: Flow<CloudPlayerPageState>, private val view: PlayerBottomLeftToastElementView) : Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        source.collect(MappedCollector(collector, view))
    }
}
