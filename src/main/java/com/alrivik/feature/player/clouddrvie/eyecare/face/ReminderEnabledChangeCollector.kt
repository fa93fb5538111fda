/*
 * Passes a reminder event downstream only when its enabled value differs from the value held in
 * the shared lastEnabled holder.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent.SetViewingDistanceReminderEnabledEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class ReminderEnabledChangeCollector(
    private val downstream: FlowCollector<SetViewingDistanceReminderEnabledEvent>,
    private val lastEnabled: Ref.ObjectRef<Boolean?>
) : FlowCollector<SetViewingDistanceReminderEnabledEvent> {

    override suspend fun emit(value: SetViewingDistanceReminderEnabledEvent) {
        // Drop events whose value equals the setting request currently being applied
        val next = value.enabled
        // While lastEnabled is null, as it is after the setting handler's finally block, any event
        // with a non-null enabled value passes.
        if (next != lastEnabled.element) {
            downstream.emit(value)
        }
    }
}
