/*
 * Full highlight panel display state; the defaults give no badge, both toggles on, and empty
 * option and chapter lists.
 */
package com.alrivik.feature.player.ui.view.highlight.panel

import com.alrivik.feature.player.ui.view.highlight.AIHighlightRightBadge

data class AIHighlightPanelUiState(
    val rightBadge: AIHighlightRightBadge? = null,
    val defaultHighlightEnabled: Boolean = true,
    val skipSectionEnabled: Boolean = true,
    val skipOptions: List<AIHighlightOptionUiState> = emptyList(),
    val watchOptions: List<AIHighlightOptionUiState> = emptyList(),
    val chapters: List<AIHighlightChapterUiState> = emptyList()
)
