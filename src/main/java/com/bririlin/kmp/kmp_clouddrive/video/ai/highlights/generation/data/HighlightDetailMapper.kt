package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data

import app.ai.highlight.HighlightChapter
import app.ai.highlight.HighlightData
import app.ai.highlight.HighlightItem
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model.HighlightCategory
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model.HighlightVersion
import hg.JsonProvider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Turns the detail of a finished highlight task into the highlights the player shows: the
 * chapters of the video in time order, the parts a user may skip ([HighlightData.items], one per
 * INVALID chapter) and the highlights worth watching ([HighlightData.sourceItems], one per VALID
 * chapter), and the version of the analysis. Throws when the detail is not a valid highlight
 * detail or holds a chapter whose end is not after its start.
 */
object HighlightDetailMapper {

    fun map(detail: JsonObject): HighlightData {
        val dto = JsonProvider.json().decodeFromJsonElement(DetailDto.serializer(), detail)
        val chapters = dto.chapters
            .map { it.toChapter() }
            .sortedBy { it.startMs }
        val items = chapters
            .filter { it.category == HighlightCategory.INVALID }
            .map { HighlightItem(id = it.id, title = it.title) }
        val sourceItems = chapters
            .filter { it.category == HighlightCategory.VALID }
            .map { HighlightItem(id = it.id, title = it.title) }
        return HighlightData(
            items = items,
            sourceItems = sourceItems,
            chapters = chapters,
            version = versionOf(dto.version),
        )
    }

    private fun versionOf(value: String?): HighlightVersion = when (value?.lowercase()) {
        "full" -> HighlightVersion.FULL
        "simple" -> HighlightVersion.SIMPLE
        else -> HighlightVersion.UNKNOWN
    }

    private fun ChapterDto.toChapter(): HighlightChapter {
        val chapterId = requireNotNull(id?.takeIf { it.isNotBlank() }) { "highlight chapter without id" }
        val start = requireNotNull(startMs) { "highlight chapter $chapterId without start" }
        val end = requireNotNull(endMs) { "highlight chapter $chapterId without end" }
        require(end > start) { "highlight chapter $chapterId ends at $end, not after $start" }
        return HighlightChapter(
            id = chapterId,
            startMs = start,
            endMs = end,
            title = title.orEmpty(),
            intro = intro,
            categoryId = categoryId,
            category = if (category.equals("invalid", ignoreCase = true)) {
                HighlightCategory.INVALID
            } else {
                HighlightCategory.VALID
            },
            primaryCharacterId = primaryCharacterId,
        )
    }

    @Serializable
    private data class DetailDto(
        val version: String? = null,
        val chapters: List<ChapterDto> = emptyList(),
    )

    @Serializable
    private data class ChapterDto(
        val id: String? = null,
        @SerialName("start_ms") val startMs: Long? = null,
        @SerialName("end_ms") val endMs: Long? = null,
        val title: String? = null,
        val intro: String? = null,
        @SerialName("category_id") val categoryId: String? = null,
        /** "valid" (worth watching) or "invalid" (may be skipped). */
        val category: String? = null,
        @SerialName("primary_character_id") val primaryCharacterId: String? = null,
    )
}
