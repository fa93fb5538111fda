package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card

/** What the tracking card reads from its view model: the JSON of the tracking response. */
interface AiTrackCallback {
    /** The tracking response as JSON; null until the card's content has arrived. */
    val jsonContent: String?
}
