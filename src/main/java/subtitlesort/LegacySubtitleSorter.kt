package subtitlesort

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/**
 * The external subtitle order used while the new (episode-aware) sort is off: by how alike each
 * subtitle's name is to the video title alone, most alike first; ties keep their order. The
 * similarity comes from [ExternalSubtitleHelper.applyTitle].
 */
object LegacySubtitleSorter {

    @JvmStatic
    fun sortSubtitles(subtitles: List<SubtitleInfo>, title: String?): List<SubtitleInfo> {
        subtitles.forEach { ExternalSubtitleHelper.applyTitle(it, title) }
        return subtitles.sortedByDescending { it.externalExtraInfo?.similarity ?: 0f }
    }

    /** Same as [sortSubtitles], for subtitles about to be merged into the panel. */
    @JvmStatic
    fun sortByTitle(subtitles: List<SubtitleInfo>, title: String?): List<SubtitleInfo> =
        sortSubtitles(subtitles, title)

    /** The subtitles in [sortSubtitles] order, each given its position as its index. */
    @JvmStatic
    fun transform(subtitles: List<SubtitleInfo>, title: String?): List<SubtitleInfo> =
        sortSubtitles(subtitles, title).onEachIndexed { position, info -> info.index = position }
}
