/*
 * Exposes a DisplayStatus flow built from a source flow, and leaves the per-value mapping to
 * DisplayStatusCollector.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplayStatusFlow(
    val source: Flow<*>,
) : Flow<DisplayStatus> {

    override suspend fun collect(collector: FlowCollector<DisplayStatus>) {
        source.collect(DisplayStatusCollector(collector))
    }
}
