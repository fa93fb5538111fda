package app.subtitle.intent

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleInfo

/** What the subtitle panels send to the SubtitleController. */
sealed class SubtitleIntent : VideoIntent {

    /** Request an AI subtitle for the current video. */
    object LoadAISubtitle : SubtitleIntent()

    /** Export the given AI subtitle. */
    data class ExportAISubtitleClick(val info: AiSubtitleInfo) : SubtitleIntent()

    /** Pick the language of the AI subtitle; isDefault tells a default pick from a user's one. */
    data class SelectAILanguage(
        val language: String,
        val subtitleText: String,
        val currentLanguage: String,
        val isDefault: Boolean,
    ) : SubtitleIntent()

    /** Pick an AI subtitle (source or translation) from the list. */
    data class SelectAISubtitleItem(val info: AiSubtitleInfo) : SubtitleIntent()

    /** Pick a normal (inline or external) subtitle. */
    data class SelectSubtitle(val info: SubtitleInfo) : SubtitleIntent()

    object CancelAISubtitle : SubtitleIntent()

    /** Import external subtitle files (cloud drive or local). */
    data class ImportExternalSubtitles(
        val subtitles: List<VideoImportSubtitleData>,
        val orientation: ScreenOrientation? = null,
    ) : SubtitleIntent()

    object ExportClick : SubtitleIntent()

    object TranslateClick : SubtitleIntent()

    object ResetSetting : SubtitleIntent()

    object SupSettingClick : SubtitleIntent()

    object CloseSettingPanel : SubtitleIntent()

    data class ChangeDelay(val delay: Long) : SubtitleIntent()

    data class ChangeBackground(val enabled: Boolean) : SubtitleIntent()

    data class ChangeAlpha(val alpha: Float) : SubtitleIntent()

    data class ChangePosition(val position: Float) : SubtitleIntent()

    data class ChangeAutoCache(val autoCache: Boolean) : SubtitleIntent()

    data class ChangeTextSize(val size: Int) : SubtitleIntent()

    /** Text colour as "#RRGGBB". */
    data class ChangeTextColor(val color: String) : SubtitleIntent()
}
