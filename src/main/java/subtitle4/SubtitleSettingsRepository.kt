package subtitle4

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo

/**
 * The subtitle style of a video: the shared style with that video's delay. Looked up through
 * ServiceLocator; the page registers SubtitleSettingsRepositoryImpl for it.
 */
interface SubtitleSettingsRepository {
    /** Makes the style the one of the video [fid]: the stored style with this video's delay. */
    fun setSubtitleStyle(fid: String)

    /** The style of the video [fid]. */
    fun getSubtitleSettings(fid: String): SubtitleSettingInfo
}
