/*
 * Produces a text label for a QA UI state from data.requestId truncated with maxLen 6, or an empty
 * string when truncate yields null.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.utils.truncate
import functional.Callback2

internal class QaDataTextMapper : Callback2<QcQAUIState, String> {
    override fun invoke(els: QcQAUIState): String {
            return els.data.requestId.truncate(
                maxLen = 6
            ) ?: ""
    }
}
