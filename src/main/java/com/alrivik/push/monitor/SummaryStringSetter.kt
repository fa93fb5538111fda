package com.alrivik.push.monitor

import functional.TriFunction

internal class SummaryStringSetter(
    private val eventId: String
) : TriFunction<DailyPushTracker, Long, Long, Boolean> {
    /**
     * Removes the event named by eventId and always reports true; now and generation are ignored.
     */
    override fun invoke(summary: DailyPushTracker, now: Long, generation: Long): Boolean {
        summary.removeEvent(eventId)
        return true
    }
}
