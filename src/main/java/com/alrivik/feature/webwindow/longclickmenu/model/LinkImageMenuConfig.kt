package com.alrivik.feature.webwindow.longclickmenu.model

/**
 * Whether a long click on a web image that is a link opens the grid menu. The tree names no
 * remote resource for the linked-image menu's config, so it stays at its default (off).
 */
object LinkImageMenuConfig {

    @JvmStatic
    fun isEnable(): Boolean = false
}
