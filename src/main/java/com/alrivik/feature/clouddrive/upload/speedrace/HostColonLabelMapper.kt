/*
 * Builds a diagnostic label from a host-pick decision's old host and failure reason.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import functional.Callback2

/**
 * 将内部决策结果映射成 `oldHost:failReason` 形式的诊断标签。
 */
class HostColonLabelMapper : Callback2<SpeedRaceHostOptimizer.PickRequestResult, String> {
    override fun invoke(
        decision: SpeedRaceHostOptimizer.PickRequestResult
    ): String {
        // Example: host a with reason timeout gives a:timeout.
        return "${decision.oldHost}:${decision.failReason}"
    }
}
