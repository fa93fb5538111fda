package com.alrivik.chat_native.titlebar

import android.graphics.drawable.Drawable

/**
 * What the native chat title bar shows: the start (back) icon and its tint colour name, the
 * centred logo, the background colour name, an optional title and whether the history (slide)
 * panel entry is offered. Colour values are theme colour names resolved by ResourceUtil.
 *
 * The view reads the same values under its own names: [logoIcon] and [iconColor] are the start
 * icon and its tint, [mainLogo] the logo shown when there is no title, [backgroundColor] the
 * background colour name and [showHistoryMenu] the history entry.
 */
data class TitleBarConfig(
    val leftIcon: Drawable? = null,
    val leftIconFlag: String? = null,
    val rightIcon: Drawable? = null,
    val rightIconFlag: String? = null,
    val backgroundFlag: String = "Page_Bg_White",
    val title: String? = null,
    val showSlidePanel: Boolean = false,
) {
    val logoIcon: Drawable?
        get() = leftIcon

    val iconColor: String?
        get() = leftIconFlag

    val mainLogo: Drawable?
        get() = rightIcon

    val backgroundColor: String
        get() = backgroundFlag

    val showHistoryMenu: Boolean
        get() = showSlidePanel
}
