package com.alrivik.push.monitor

import functional.TriFunction

internal class SummaryRecordAction(
    private val timestampMs: Long,
    private val reason: String
) : TriFunction<DailyPushTracker, Long, Long, Boolean> {
    override fun invoke(
        summary: DailyPushTracker,
        now: Long,
        generation: Long
    ): Boolean {
        summary.state.sealedThroughDay
        // Only now is forwarded with timestampMs and reason; generation is ignored.
        return summary.addDayGap(timestampMs, reason, now)
    }
}
