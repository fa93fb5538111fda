package com.alrivik.feature.player.ui.layers

/**
 * Where the subtitle panel scrolls when it is shown: None keeps its position, External moves the
 * focus back to the external (imported) subtitle list.
 */
enum class SubtitlePanelScrollTo {
    None,
    External,
}
