package com.alrivik.chat.qk_export

/**
 * Where a chat file came from. Saved chats keep the constant's name, so the names must stay.
 */
enum class FileSourceType {
    CAMERA,
    ALBUM,
    UNKNOWN
}
