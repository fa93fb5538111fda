/*
 * Display-ready values for one highlight chapter row, including its width, validity, dimmed and
 * playing flags.
 */
package com.alrivik.feature.player.ui.view.highlight.panel

data class AIHighlightChapterUiState(
    val id: String,
    val title: String,
    val timeText: String,
    val categoryText: String?,
    val width: AIHighlightChapterWidth,
    val type: String,
    val valid: Boolean,
    val dimmed: Boolean,
    val playing: Boolean
)
