package com.alrivik.chat.component

/** Whether the title bar has the chat history entry. */
enum class HistoryStyle { DEFAULT, HIDE }
