package com.alrivik.push.monitor

import com.alrivik.config.RuntimeSettings
import functional.TriFunction

internal class MainProcessRecordAction(
    private val monitorResultString: Long,
    private val ordinal: String,
    private val str: String,
    private val function2: String,
    private val function0: String,
    private val function3: String,
    private val function22: String,
    private val function23: String
) : TriFunction<DailyPushTracker, Long, Long, Boolean> {
    override fun invoke(summary: DailyPushTracker, l: Long, l2: Long): Boolean {
        // Outside the main process nothing is recorded and false is returned.
        if (!RuntimeSettings.sIsMainProcess) {
            return false
        }
        summary.state
        // The five identity strings are passed through in constructor order; l is forwarded, l2 is
        // ignored.
        return summary.recordEnablement(
            monitorResultString,
            ordinal,
            str,
            DailyPushTracker.DeviceIdentity(
                function2,
                function0,
                function3,
                function22,
                function23
            ),
            l
        )
    }
}
