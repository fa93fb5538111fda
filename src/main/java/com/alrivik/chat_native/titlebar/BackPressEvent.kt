package com.alrivik.chat_native.titlebar

/** Back was pressed while the title bar handles it; sent to the title bar's event observers. */
object BackPressEvent : TitleBarEvent()
