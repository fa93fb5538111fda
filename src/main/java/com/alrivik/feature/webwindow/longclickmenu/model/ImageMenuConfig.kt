package com.alrivik.feature.webwindow.longclickmenu.model


/**
 * Whether a long click on a web image opens the grid menu. The tree names no remote resource for
 * the image menu's config, so it stays at its default (off).
 */
object ImageMenuConfig {

    @JvmStatic
    fun isEnable(): Boolean = false
}
