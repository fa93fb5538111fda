/*
 * Views page states as guest-page flags: each collect starts a fresh upstream collection through a
 * new GuestPageCollector.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GuestPageFlow(private val upstream: Flow<CloudPlayerPageState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(GuestPageCollector(collector))
    }
}
