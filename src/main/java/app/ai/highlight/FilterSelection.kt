package app.ai.highlight

/**
 * The user's AI-highlight filter: the kinds of skippable chapters to skip
 * ([selectedSkipTypes]) and the kinds of content chapters to watch only
 * ([selectedWatchTypes]). A watch list wins over a skip list; with neither, nothing is
 * filtered.
 */
data class FilterSelection(
    val selectedSkipTypes: Set<String> = emptySet(),
    val selectedWatchTypes: Set<String> = emptySet(),
) {
    val kind: SelectionKind
        get() = when {
            selectedWatchTypes.isNotEmpty() -> SelectionKind.IncludeListed
            selectedSkipTypes.isNotEmpty() -> SelectionKind.ExcludeListed
            else -> SelectionKind.AllChapters
        }

    /** The listed kinds to skip (= [selectedSkipTypes]). */
    val excludedIds: Set<String> get() = selectedSkipTypes

    /** The listed kinds to watch (= [selectedWatchTypes]). */
    val includedIds: Set<String> get() = selectedWatchTypes
}
