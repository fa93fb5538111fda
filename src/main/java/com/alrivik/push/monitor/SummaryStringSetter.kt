package com.alrivik.push.monitor

import functional.TriFunction

internal class SummaryStringSetter(
    private val str: String
) : TriFunction<DailyPushTracker, Long, Long, Boolean> {
    /**
     * Removes the event named by str and always reports true; l and l2 are ignored.
     */
    override fun invoke(summary: DailyPushTracker, l: Long, l2: Long): Boolean {
        summary.removeEvent(str)
        return true
    }
}
