package chattheme

import theme2.ThemeViewProvider

/** The view a chat background is drawn in. */
typealias ThemeBackgroundView = ThemeViewProvider
