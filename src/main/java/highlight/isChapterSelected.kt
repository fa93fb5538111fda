package highlight

import app.ai.highlight.FilterSelection
import app.ai.highlight.HighlightChapter
import app.ai.highlight.isChapterSelected as selects

/**
 * Whether [chapter] passes [selection], as [FilterSelection.isChapterSelected] decides; the
 * seek code calls it in this two-argument form.
 */
fun isChapterSelected(selection: FilterSelection, chapter: HighlightChapter): Boolean =
    selection.selects(chapter)
