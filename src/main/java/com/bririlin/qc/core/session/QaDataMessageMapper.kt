/*
 * Labels a QA UI state by its data's requestId passed through truncate with maxLen 6, or an empty
 * string on null.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.utils.truncate
import functional.Callback2

internal class QaDataMessageMapper : Callback2<QcQAUIState, String> {
    override fun invoke(els: QcQAUIState): String {
        return els.data.requestId.truncate(
            maxLen = 6
        ) ?: ""
    }
}
