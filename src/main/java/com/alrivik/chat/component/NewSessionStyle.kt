package com.alrivik.chat.component

/** Whether the title bar has the new-chat button. */
enum class NewSessionStyle { DEFAULT, HIDE }
