/*
 * Serializable settings for AI real-time subtitles, with snake_case wire names mapped to
 * properties; every field has a default, so a payload missing keys still decodes.
 */
package media

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.CmsRealtimeAiSubtitleConfig")
data class CmsRealtimeAiSubtitleConfig(
    val enable: Boolean = false,
    @SerialName("subtitle_apollo_str")
    val subtitleApolloStr: String = "",
    @SerialName("subtitle_max_width")
    val subtitleMaxWidth: String = "60",
    @SerialName("subtitle_asr_config")
    val subtitleAsrConfig: String = ""
)
