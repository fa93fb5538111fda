package app.ai.highlight

import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model.HighlightCategory

/**
 * One chapter of a video's AI highlights: the half-open range [startMs, endMs) it covers, its
 * title and intro, the kind of chapter ([categoryId], e.g. "start"/"end" for the opening and
 * closing anchors) and whether it is content worth watching ([category] VALID) or a part the
 * user may skip (INVALID); [primaryCharacterId] names the character it is about, when known.
 */
data class HighlightChapter(
    val id: String,
    val startMs: Long,
    val endMs: Long,
    val title: String,
    val intro: String? = null,
    val categoryId: String? = null,
    val category: HighlightCategory = HighlightCategory.VALID,
    val primaryCharacterId: String? = null,
) {
    /** Where the chapter starts (= [startMs]). */
    val start: Long get() = startMs
    val positionMillis: Long get() = startMs
    val timeMillis: Long get() = startMs

    /** Where the chapter ends, exclusive (= [endMs]). */
    val end: Long get() = endMs

    /** The chapter's title (= [title]). */
    val name: String get() = title

    /** The kind of chapter (= [categoryId], "" when none). */
    val type: String get() = categoryId.orEmpty()
    val value: String get() = categoryId.orEmpty()

    /** Whether the chapter is content to watch. */
    val valid: Boolean get() = category == HighlightCategory.VALID
}
