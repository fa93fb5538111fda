package com.alrivik.feature.player.panel.tab

/** Which of the anthology panel's three tab rows a tab list draws: first, second or third level. */
enum class Style {
    LINE_ONE,
    LINE_TWO,
    LINE_THREE,
}
