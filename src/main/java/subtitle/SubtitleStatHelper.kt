package subtitle

import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo

/**
 * The subtitle keys added to the stats of the full-screen subtitle panels: the kind of subtitle
 * playing now, and how many subtitles of each kind the video offers. Types 1 and 2 are built-in
 * (the panel lists them together), 3 comes from the cloud drive and 4 is AI.
 */
object SubtitleStatHelper {

    /** "subtitle_source" of the playing subtitle; empty when none plays. */
    @JvmStatic
    fun appendParams(data: PlayerCallBackData): HashMap<String, String> {
        val params = HashMap<String, String>()
        data.getPlayingSubtitleInfo()?.let {
            params["subtitle_source"] = when (it.subtitleType) {
                VideoSubtitleInfo.TYPE_CLOUD -> "external"
                VideoSubtitleInfo.TYPE_AI -> "ai"
                else -> "inline"
            }
        }
        return params
    }

    /**
     * [appendParams] plus the counts by kind of [subtitles] and "type": "in", "out" or "both". An
     * empty or missing list adds no counts.
     */
    @JvmStatic
    fun appendListParams(data: PlayerCallBackData, subtitles: List<VideoSubtitleInfo>?): HashMap<String, String> {
        val params = appendParams(data)
        if (subtitles.isNullOrEmpty()) {
            return params
        }
        val inlineCount = subtitles.count { it.subtitleType == VideoSubtitleInfo.TYPE_EMBEDDED }
        val localCount = subtitles.count { it.subtitleType == VideoSubtitleInfo.TYPE_LOCAL }
        val externalCount = subtitles.count { it.subtitleType == VideoSubtitleInfo.TYPE_CLOUD }
        val hasInline = inlineCount > 0 || localCount > 0
        params["inlinev_count"] = inlineCount.toString()
        params["inlinew_count"] = localCount.toString()
        params["external_count"] = externalCount.toString()
        params["type"] = when {
            hasInline && externalCount > 0 -> "both"
            hasInline -> "in"
            else -> "out"
        }
        return params
    }
}
