package com.alrivik.push.monitor

import appcontext.AppContextHolder
import com.alrivik.config.RuntimeSettings
import functional.TriFunction
import kotlin.jvm.internal.Ref

internal class ElapsedWindowCheck(
    private val boolean: Ref.BooleanRef,
    private val num: Long,
    private val str: String
) : TriFunction<DailyPushTracker, Long, Long, Boolean> {
    override fun invoke(summary: DailyPushTracker, l: Long, l2: Long): Boolean {
        // The flag is set when num's day is not after the snapshot's day. In that case recordPush
        // is skipped and true returned.
        boolean.element = DailyPushTracker.toDayIndex(num) <= summary.state.sealedThroughDay

        return boolean.element || summary.recordPush(
            num,
            str,
            RuntimeSettings.sProcessName ?: AppContextHolder.getContext().packageName,
            l
        )
    }
}
