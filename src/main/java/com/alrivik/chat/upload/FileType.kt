package com.alrivik.chat.upload

/**
 * The kind of a file picked for a chat: images and documents have their own upload and review
 * rules; the rest are told apart for display.
 */
enum class FileType {
    image,
    doc,
    video,
    audio,
    other
}
