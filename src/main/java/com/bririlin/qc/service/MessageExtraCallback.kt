/*
 * Wraps a markdown card as a callback that hands each received message user extra response to the
 * card's updateExtra.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.msg.model.MessageUserExtraResponse
import com.alrivik.chat_native.contentview.markdown.card.MarkdownCard
import functional.Callback2

class MessageExtraCallback(val card: MarkdownCard) : Callback2<MessageUserExtraResponse, Unit> {
    override fun invoke(result: MessageUserExtraResponse) {
        card.updateExtra(result)
    }
}
