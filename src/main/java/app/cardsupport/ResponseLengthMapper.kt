package app.cardsupport

import app.chat.model.ChatMessage

// Maps a message to the total UTF-8 byte length of its text and extra parts
class ResponseLengthMapper
  : ((ChatMessage) -> CharSequence) {
  override fun invoke(chatMessage: ChatMessage): CharSequence {
    // Null text or extra counts as 0. For example, "héllo" with no extra gives "6".
    return ((chatMessage.text?.encodeToByteArray()?.size ?: 0) + (chatMessage.extra?.encodeToByteArray()?.size ?: 0)).toString()
  }
}
