package com.alrivik.chat_native.contentview.chatlist

/**
 * What a message view model is created with: the view type its view is built for, the card's
 * [ChatMessageMeta] and the layout config of the message.
 */
class ChatMessageContext(
    @get:JvmName("viewTypeValue")
    val viewType: Int,
    val messageMeta: ChatMessageMeta,
    val config: ChatMessageConfig
) {
    /** The card's identity (side, id, answer mode): its meta. */
    val cardInfo: ChatMessageMeta get() = messageMeta

    /** The data the view binds to: its meta. */
    val dataRef: ChatMessageMeta get() = messageMeta

    fun getViewType(): Int = viewType

    override fun toString(): String = "ChatMessageContext(viewType=$viewType, messageMeta=$messageMeta)"
}
