package com.alrivik.push.monitor

import functional.TriFunction

internal class PassThroughSummaryAction : TriFunction<DailyPushTracker, Long, Long, Long?> {
    /**
     * Returns the second long unchanged; the tracker and the first long are ignored.
     */
    override fun invoke(dailyPushTracker: DailyPushTracker, l: Long, l2: Long): Long = l2

}
