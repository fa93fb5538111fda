/*
 * Returns the given QA state only while it still awaits an answer. Finished requests and
 * disconnected responses yield null, and they are checked in that order.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.core.qa.QcMutableQAState
import functional.Callback2

/**
 * 提取当前等待回答的问题状态。
 *
 * - 请求已完成时返回 null
 * - `data.responseCommunication?.disconnectionSignal` 为 1（表示断链）时返回 null
 * - 否则返回 qaState
 */
internal class PendingAnswerExtractor : Callback2<QcMutableQAState, Any?> {
    override fun invoke(state: QcMutableQAState): Any? {
        // 检查请求是否已完成
        if (state.mainState.isFinish()) return null
        // 检查是否断链
        val disconnection = state.data.responseCommunication?.disconnectionSignal
        // Only the exact value 1 counts as disconnected, so a missing signal or missing
        // responseCommunication lets the state through.
        if (disconnection == 1L) return null
        return state
    }
}
