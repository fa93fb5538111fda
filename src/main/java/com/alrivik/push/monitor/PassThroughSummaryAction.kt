package com.alrivik.push.monitor

import functional.TriFunction

internal class PassThroughSummaryAction : TriFunction<DailyPushTracker, Long, Long, Long?> {
    /**
     * Returns the generation unchanged; the tracker and now are ignored.
     */
    override fun invoke(dailyPushTracker: DailyPushTracker, now: Long, generation: Long): Long = generation

}
