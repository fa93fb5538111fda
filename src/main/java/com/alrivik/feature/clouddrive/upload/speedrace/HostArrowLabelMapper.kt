/*
 * Builds a diagnostic label from a host-pick decision's old and new hosts.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import functional.Callback2

/**
 * 将内部决策结果映射成 `oldHost->newHost` 形式的诊断标签。
 */
class HostArrowLabelMapper : Callback2<SpeedRaceHostOptimizer.PickRequestResult, String> {
    override fun invoke(
        decision: SpeedRaceHostOptimizer.PickRequestResult
    ): String {
        // Example: hosts a and b give a->b.
        return "${decision.oldHost}->${decision.newHost}"
    }
}
