package com.alrivik.chat.web

/**
 * The state of the chat window's page: whether the keyboard is hidden (no bottom insets) and
 * whether the page takes the back key itself.
 */
data class BackupActionIconClickListener(
    val keyboardHidden: Boolean = true,
    val interruptBack: Boolean = false,
)
