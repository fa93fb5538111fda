package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcQAUIState

/**
 * One change to a session's QA list, applied in order by the listeners: insert [Insert.state] at
 * [Insert.index], or remove the item at [Remove.index]. An item changed in place is sent as a
 * Remove followed by an Insert at the same index.
 */
sealed class QaListOp {
    data class Insert(val index: Int, val state: QcQAUIState) : QaListOp()
    data class Remove(val index: Int) : QaListOp()
}

/** The QA list change under the name the session listener API uses. */
typealias SessionMessageExtra = QaListOp
