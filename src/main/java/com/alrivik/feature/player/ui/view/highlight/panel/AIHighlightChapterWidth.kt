/*
 * Picks one of the two chapter card widths that ChapterAdapter draws.
 */
package com.alrivik.feature.player.ui.view.highlight.panel

enum class AIHighlightChapterWidth {
    COMPACT,
    WIDE,
}
