/*
 * Builds a listener callback that passes one partial result to onPartialResult.
 */
package com.bririlin.qc.service.send

import app.chat.model.QaRequestResult

internal fun partialNotifyBlock(result: QaRequestResult): suspend BackupSubCardListener.() -> Unit {
    return {
        onPartialResult(result)
    }
}
