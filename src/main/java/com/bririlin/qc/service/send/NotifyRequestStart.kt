/*
 * Wraps a bean in a listener callback that reports the request start.
 */
package com.bririlin.qc.service.send

import app.chat.element.QcQABean

private fun notifyRequestStartBlock(data: QcQABean): suspend BackupSubCardListener.() -> Unit {
    return {
        onRequestStart(data)
    }
}
