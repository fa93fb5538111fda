package com.alrivik.feature.clouddrive.upload.speedrace

/**
 * 慢检测窗口观测参数。
 */
data class SlowWindowObserveParams internal constructor(
    internal val summary: SlowDetectWindowObserveSummary,
    internal val threshold: Long,
    internal val reason: String,
    internal val observeIntervalSec: Int,
    internal val raceState: String,
    internal val isInCooldown: Boolean,
    internal val cooldownRemainingMs: Long,
    internal val activePartCount: Int,
    internal val activeAttemptCount: Int,
    internal val observeTaskState: String,
    internal val observeEndReason: String,
    internal val observeShouldContinue: Boolean
)
