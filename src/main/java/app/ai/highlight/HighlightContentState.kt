/*
 * Content is either empty, or ready with displayed detail, source detail and the filter selection.
 */
package app.ai.highlight

sealed interface HighlightContentState {
    data object Empty : HighlightContentState

    data class ReadyContent(
        val detail: HighlightData,
        val sourceDetail: HighlightData,
        val selectionState: FilterSelection,
    ) : HighlightContentState
}
