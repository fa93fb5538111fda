/*
 * Item-identity check for QA UI states: two states count as the same item exactly when their
 * requestIds are equal.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcQAUIState
import functional.BiFunction2

/**
 * 比较两个状态的 requestId 是否相等。
 */
internal class RequestIdEqualityCheck : BiFunction2<QcQAUIState, QcQAUIState, Boolean> {
    override fun invoke(old: QcQAUIState, `new`: QcQAUIState): Boolean {
        return old.requestId == `new`.requestId
    }
}
