/*
 * The content of a highlight label: either a single text, or a text paired with an action text.
 */
package com.alrivik.feature.player.ui.view.highlight

sealed interface HighlightLabel {

    data class DoubleText(
        val text: CharSequence,
        val actionText: CharSequence,
    ) : HighlightLabel

    data class SingleText(val text: CharSequence) : HighlightLabel
}
