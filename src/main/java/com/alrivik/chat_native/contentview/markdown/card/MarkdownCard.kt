package com.alrivik.chat_native.contentview.markdown.card

import com.bririlin.qc.net.task.msg.model.MessageUserExtraResponse

/** A card of a markdown answer that keeps the user's extra data of its message (likes, marks, ...). */
interface MarkdownCard {
    /** The server's answer to an update of that extra data. */
    fun updateExtra(response: MessageUserExtraResponse)
}
