package com.alrivik.chat.qk_export

/**
 * Whether a file handed to the chat from outside is a picture or a document.
 */
enum class FileFormatType {
    IMAGE,
    DOC
}
