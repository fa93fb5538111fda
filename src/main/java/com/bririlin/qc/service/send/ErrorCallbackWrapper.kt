/*
 * Lets an error handler report back to its SseSender; onError ignores handler and calls
 * notifyError.
 */
package com.bririlin.qc.service.send

import com.bririlin.qc.net.ChatSender
import com.bririlin.qc.net.QcRequestErrorInner

/**
 * 异常回调包装器
 */
class ErrorCallbackWrapper internal constructor(internal val sender: SseSender) {

    fun onError(handler: ChatSender, error: QcRequestErrorInner) {
        sender.notifyError(error)
    }

}
