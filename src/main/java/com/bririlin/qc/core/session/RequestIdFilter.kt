/*
 * Keeps a mutable QA state when its requestId appears in requestIds. A null id matches only a null
 * entry.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.core.qa.QcMutableQAState
import functional.Callback2

internal class RequestIdFilter(
    val requestIds: MutableList<String?>
) : Callback2<QcMutableQAState, Boolean> {
    override fun invoke(state: QcMutableQAState): Boolean {
        return requestIds.contains(state.requestId)
    }
}
