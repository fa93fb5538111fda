package com.alrivik.chat.component

/** How the title bar's leave button looks: a close cross or a back arrow. */
enum class CloseBtnStyle { CLOSE, BACK }
