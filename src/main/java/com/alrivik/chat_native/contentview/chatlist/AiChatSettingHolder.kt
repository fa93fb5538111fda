package com.alrivik.chat_native.contentview.chatlist

/**
 * The changes of the chat's settings that the chat content hands to the chat view model, so the
 * settings it holds follow the current chat.
 */
sealed class AiChatSettingHolder {

    /** The chat switched to the session [sessionId]; null when no session is open. */
    data class SessionChanged(val sessionId: String?) : AiChatSettingHolder()
}
