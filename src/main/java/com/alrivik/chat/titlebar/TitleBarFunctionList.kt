package com.alrivik.chat.titlebar

/** The menu entries the page put on the title bar ("topbar_set_functional_area"), in its order. */
data class TitleBarFunctionList(
    val menuItemIcons: List<MenuItem2> = emptyList(),
)
