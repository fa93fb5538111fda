package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcAnswerMode

/**
 * Describes one message card: its side (question or answer), its metadata content, its
 * component type (a mime type, or a marker such as "_timeTitle_" or "_sending_"), the answer mode
 * it was created with and its unique id within the list.
 */
data class ChatMessageMeta(
    val cardType: CardType,
    val content: String?,
    val type: String,
    val answerMode: QcAnswerMode?,
    val uniqueSign: String
) {
    /** The card's unique id. */
    val cardId: String get() = uniqueSign

    /** Same as [cardId]. */
    val id: String get() = uniqueSign

    /** The component type, used as a marker tag. */
    val tag: String get() = type

    fun cardType(): CardType = cardType
}
