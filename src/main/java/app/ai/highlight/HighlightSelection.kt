/*
 * Decides whether a chapter passes a filter: exclusions apply only to INVALID chapters, while
 * inclusion needs a chapter that is both VALID and listed.
 */
package app.ai.highlight

import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model.HighlightCategory

fun FilterSelection.isChapterSelected(
    chapter: HighlightChapter,
): Boolean = when (kind) {
    SelectionKind.AllChapters -> true
    SelectionKind.ExcludeListed -> chapter.category != HighlightCategory.INVALID || chapter.id !in excludedIds
    SelectionKind.IncludeListed -> chapter.category == HighlightCategory.VALID && chapter.id in includedIds
}
