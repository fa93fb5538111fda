package com.alrivik.push.monitor

import functional.TriFunction

internal class SummaryRecordAction(
    private val num: Long,
    private val str: String
) : TriFunction<DailyPushTracker, Long, Long, Boolean> {
    override fun invoke(
        summary: DailyPushTracker,
        l: Long,
        l2: Long
    ): Boolean {
        summary.state.sealedThroughDay
        // Only l is forwarded with num and str; l2 is ignored.
        return summary.addDayGap(num, str, l)
    }
}
