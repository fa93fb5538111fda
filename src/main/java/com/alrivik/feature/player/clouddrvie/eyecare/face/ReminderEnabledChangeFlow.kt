/*
 * Wraps an upstream flow of reminder events so that each collection filters them through
 * ReminderEnabledChangeCollector against the shared lastEnabled holder.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent.SetViewingDistanceReminderEnabledEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReminderEnabledChangeFlow(
    private val upstream: Flow<SetViewingDistanceReminderEnabledEvent>,
    private val lastEnabled: Ref.ObjectRef<Boolean?>
) : Flow<SetViewingDistanceReminderEnabledEvent> {

    override suspend fun collect(collector: FlowCollector<SetViewingDistanceReminderEnabledEvent>) {
        // The holder's element is read on every event, not once at collect time, so changes made
        // during collection take effect at once.
        upstream.collect(ReminderEnabledChangeCollector(collector, lastEnabled))
    }
}
