package com.alrivik.push.monitor

import appcontext.AppContextHolder
import com.alrivik.config.RuntimeSettings
import functional.TriFunction
import kotlin.jvm.internal.Ref

internal class ElapsedWindowCheck(
    private val alreadySealed: Ref.BooleanRef,
    private val timestampMs: Long,
    private val category: String
) : TriFunction<DailyPushTracker, Long, Long, Boolean> {
    override fun invoke(summary: DailyPushTracker, now: Long, generation: Long): Boolean {
        // The flag is set when timestampMs's day is not after the snapshot's day. In that case recordPush
        // is skipped and true returned.
        alreadySealed.element = DailyPushTracker.toDayIndex(timestampMs) <= summary.state.sealedThroughDay

        return alreadySealed.element || summary.recordPush(
            timestampMs,
            category,
            RuntimeSettings.sProcessName ?: AppContextHolder.getContext().packageName,
            now
        )
    }
}
