/*
 * Narrows a stream of arbitrary values to reminder events, forwarding only instances of
 * SetViewingDistanceReminderEnabledEvent.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent.SetViewingDistanceReminderEnabledEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ReminderEventInstanceCollector(
    private val downstream: FlowCollector<SetViewingDistanceReminderEnabledEvent>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Nulls and values of other types are dropped silently; matching values are forwarded
        // unchanged.
        if (value is SetViewingDistanceReminderEnabledEvent) {
            downstream.emit(value)
        }
    }
}
