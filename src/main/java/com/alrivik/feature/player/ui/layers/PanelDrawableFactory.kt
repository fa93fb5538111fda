package com.alrivik.feature.player.ui.layers

/**
 * The player panels' backgrounds, item colors and selected icon by theme style: the name the
 * panels use for [ThemeBackgrounds] (createBackground, getItemColor, getSelectedIcon).
 */
typealias PanelDrawableFactory = ThemeBackgrounds
