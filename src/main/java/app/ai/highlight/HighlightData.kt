package app.ai.highlight

import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model.HighlightVersion

/**
 * The AI highlight analysis of a video: its [chapters] in time order, the chapters a user may skip
 * ([items], one per INVALID chapter) and the highlights worth watching ([sourceItems], one per
 * VALID chapter), and the [version] of the analysis.
 */
data class HighlightData(
    val items: List<HighlightItem> = emptyList(),
    val sourceItems: List<HighlightItem> = emptyList(),
    val chapters: List<HighlightChapter> = emptyList(),
    val version: HighlightVersion = HighlightVersion.UNKNOWN,
) {
    /**
     * The title shown for [chapter]: the title of its entry in [items] or [sourceItems], else the
     * title of the chapter with the same id in [chapters]; null when none is non-blank.
     */
    fun chapterName(chapter: HighlightChapter): String? =
        (items + sourceItems).firstOrNull { it.id == chapter.id && it.title.isNotBlank() }?.title
            ?: chapters.firstOrNull { it.id == chapter.id && it.title.isNotBlank() }?.title
}
