/*
 * Immutable queue of subtitle actions awaiting resume; every change returns a new copy.
 */
package com.bririlin.kmp.kmp_clouddrive.video

data class PendingState(
    val resumePendingEvents: List<ApplySubtitleAction> = emptyList()
) {
    fun addEvent(event: ApplySubtitleAction): PendingState {
        // An action equal to one already queued returns this same instance unchanged.
        if (resumePendingEvents.contains(event)) return this
        return copy(resumePendingEvents = resumePendingEvents + event)
    }

    /** Replaces the pending events with [events]. */
    fun reset(events: List<ApplySubtitleAction>): PendingState = copy(resumePendingEvents = events)
}
