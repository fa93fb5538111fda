/*
 * One selectable option: its id, shown title and checked flag.
 */
package com.alrivik.feature.player.ui.view.highlight.panel

data class AIHighlightOptionUiState(
    val id: String,
    val title: String,
    val checked: Boolean
)
