/*
 * Turns a Flow of any values into a typed Flow of reminder events by collecting the upstream
 * through ReminderEventInstanceCollector.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent.SetViewingDistanceReminderEnabledEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReminderEventInstanceFlow(
    private val upstream: Flow<Any?>
) : Flow<SetViewingDistanceReminderEnabledEvent> {

    override suspend fun collect(collector: FlowCollector<SetViewingDistanceReminderEnabledEvent>) {
        // Each collect call starts its own collection of the upstream, wrapped in a fresh
        // filtering collector.
        upstream.collect(ReminderEventInstanceCollector(collector))
    }
}
