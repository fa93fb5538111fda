/*
 * Each collect subscribes to the source again and wraps the caller's collector, so guest flags are
 * computed per emission.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GuestPageMapFlow(private val source: Flow<CloudPlayerPageState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(GuestPageMapCollector(collector))
    }
}
