package com.alrivik.chat.titlebar

/** How the title bar shows: normally, or with a selection title (typeString as the page names it). */
enum class TitleBarMode(val typeString: String) {
    DEFAULT("default"),
    SELECT("select"),
}
