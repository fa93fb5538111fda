/*
 * Turns user-set head and tail anchors into chapters of their own and clips every other chapter to
 * the span between them. Items and source items are then rebuilt from the INVALID and VALID
 * chapter ids that survive clipping. The data comes back unchanged when the duration is not
 * positive or no anchor is set.
 */
package app.ai.highlight

import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model.HighlightCategory
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorData

internal object AnchorHighlightApplier {
    /**
     * Manual anchors are tagged INVALID, and the anchor type is stored as the category id.
     */
    private fun makeManualAnchor(
        id: String,
        startMs: Long,
        endMs: Long,
        anchorType: String,
        title: String,
    ): HighlightChapter = HighlightChapter(
        id = id,
        startMs = startMs,
        endMs = endMs,
        title = title,
        intro = null,
        categoryId = anchorType,
        category = HighlightCategory.INVALID,
        primaryCharacterId = null,
    )

    fun applyAnchors(source: HighlightData, anchorData: VideoAnchorData?, durationMs: Long): HighlightData {
        if (durationMs <= 0L) return source
        val manualHeadMs = anchorData?.head
            ?.takeIf { it > 0 }
            ?.toLong()
            ?.coerceAtMost(durationMs)
        // The tail is a length measured from the end: a duration of 100000 and a tail of 10000
        // give a start of 90000, and a tail longer than the video moves the start to 0.
        val manualTailStartMs = anchorData?.tail
            ?.takeIf { it > 0 }
            ?.toLong()
            ?.let { durationMs - it.coerceAtMost(durationMs) }
        if (manualHeadMs == null && manualTailStartMs == null) return source
        val chapters = buildList {
            if (manualHeadMs != null) {
                add(makeManualAnchor("manual-anchor-start", 0L, manualHeadMs, "start", "片头"))
            }
            source.chapters.forEach { chapter ->
                val trimmedStartMs = manualHeadMs?.let { maxOf(chapter.startMs, it) } ?: chapter.startMs
                val trimmedEndMs = manualTailStartMs?.let { minOf(chapter.endMs, it) } ?: chapter.endMs
                if (trimmedStartMs < trimmedEndMs) {
                    add(chapter.copy(startMs = trimmedStartMs, endMs = trimmedEndMs))
                }
            }
            if (manualTailStartMs != null) {
                add(makeManualAnchor("manual-anchor-end", manualTailStartMs, durationMs, "end", "片尾"))
            }
        }
        val invalidChapterIdSet = chapters.asSequence()
            .filter { it.category == HighlightCategory.INVALID }
            .mapTo(LinkedHashSet()) { it.id }
        val validChapterIdSet = chapters.asSequence()
            .filter { it.category == HighlightCategory.VALID }
            .mapTo(LinkedHashSet()) { it.id }
        val items = buildList {
            if (manualHeadMs != null) add(HighlightItem(id = "start", title = "片头"))
            // Start and end items are removed from the source and added back only for anchors that
            // exist now.
            addAll(source.items.filter { item ->
                item.id in invalidChapterIdSet && item.id != "start" && item.id != "end"
            })
            if (manualTailStartMs != null) add(HighlightItem(id = "end", title = "片尾"))
        }
        // Source items of VALID chapters that were lost to clipping are dropped here as well.
        val protectedSourceItems = source.sourceItems.filter { it.id in validChapterIdSet }
        return HighlightData(items = items, sourceItems = protectedSourceItems, chapters = chapters, version = source.version)
    }
}
