package com.alrivik.chat.config

/** A jump the chat window still has to make once it is ready; key is how it is stored. */
enum class PendingState(val key: String) {
    aiTrack("ai_track"),
    nativeEntry("native_entry")
}
