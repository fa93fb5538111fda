package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2

/**
 * The view model of a tracking card: it keeps the JSON of the tracking response that the answer
 * streams in, which the card's holder decodes.
 */
class AiTrackCardViewModel(sourceSeq: String) : CardViewModel2(sourceSeq), AiTrackCallback {

    /** What a tracking card shows above its items, and the handler of the answer it sits in. */
    data class CardInfo(
        val title: String?,
        val source: String?,
        val isEnabled: Boolean,
        val blockHandler: QuarkCustomBlockHandler?,
    )

    override var jsonContent: String? = null
        private set

    /** Keeps the load's content; the card changes only when the content does. */
    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        val content = messageMultiLoad.content
        if (content == jsonContent) return false
        jsonContent = content
        return true
    }
}
