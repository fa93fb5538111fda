/*
 * Records an enablement transition on a DailyPushTracker, packing the device identity values
 * captured at construction into a DeviceIdentity. It runs only in the main process; in any other
 * process it returns false and leaves the tracker untouched.
 */
package com.alrivik.push.monitor

import com.alrivik.config.RuntimeSettings
import functional.TriFunction

internal class MainProcessRecordAction(
    private val timestampMs: Long,
    private val currentState: String,
    private val transition: String,
    private val manufacturer: String,
    private val memberType: String,
    private val model: String,
    private val deviceId: String,
    private val installationId: String
) : TriFunction<DailyPushTracker, Long, Long, Boolean> {
    override fun invoke(summary: DailyPushTracker, now: Long, generation: Long): Boolean {
        // A false result here means the call was skipped in a non-main process. It does not mean
        // that recordEnablement was attempted.
        if (!RuntimeSettings.sIsMainProcess) {
            return false
        }
        summary.state
        // The five identity strings are passed through in constructor order; now is forwarded,
        // generation is ignored.
        return summary.recordEnablement(
            timestampMs,
            currentState,
            transition,
            DailyPushTracker.DeviceIdentity(
                manufacturer,
                memberType,
                model,
                deviceId,
                installationId
            ),
            now
        )
    }
}
