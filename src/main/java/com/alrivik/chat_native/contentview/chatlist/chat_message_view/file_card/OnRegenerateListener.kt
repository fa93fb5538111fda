package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

/** Told when the retry icon of a failed image in ImageCardAdapter is tapped. */
interface OnRegenerateListener {
    fun onRegenerate()
}
