package com.alrivik.chat_native.input.editor.custom

/** Where a custom view is placed in the chat input: just above the file bar or above the input bar. */
enum class ChatCustomViewPosition {
    BOTTOM_TOP_OF_FILE_BAR,
    BOTTOM_TOP_OF_INPUT_BAR,
}
