/*
 * Labels a send key by its reqId passed through truncate with maxLen 4, or an empty string if that
 * yields null.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.service.QcSendKey
import com.bririlin.qc.utils.truncate
import functional.Callback2

internal class ServiceValueMapper : Callback2<QcSendKey, String> {
    override fun invoke(els: QcSendKey): String {
        return els.reqId.truncate(
            maxLen = 4
        ) ?: ""
    }
}
