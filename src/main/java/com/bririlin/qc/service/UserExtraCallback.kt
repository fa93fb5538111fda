/*
 * Adapts a UserExtraResponseHandler to a function type, passing each MessageUserExtraResponse
 * straight to its onExtraResponse.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.msg.model.MessageUserExtraResponse
import com.alrivik.chat_native.contentview.markdown.card.UserExtraResponseHandler

class UserExtraCallback(private val card: UserExtraResponseHandler) :
    (MessageUserExtraResponse) -> Unit {
    override fun invoke(p1: MessageUserExtraResponse) {
        card.onExtraResponse(p1)
    }
}
