package com.alrivik.chat_native.contentview.chatlist

/** The streaming state of a message or of one of its parts, as the server names it. */
enum class MessageStatus(val status: String) {
    PROCESSING("processing"),
    COMPLETE("complete");

    companion object {
        /** The status with this server value (case ignored), or null for an unknown one. */
        @JvmStatic
        fun fromValue(value: String?): MessageStatus? =
            value?.let { v -> entries.firstOrNull { it.status.equals(v.trim(), ignoreCase = true) } }

        @JvmStatic
        fun of(value: String?): MessageStatus? = fromValue(value)

        @JvmStatic
        fun fromStatus(value: String?): MessageStatus? = fromValue(value)
    }
}
