package subtitlestoreimpl

import app.subtitle.SubtitleStore
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import fv2.KeyValueStore
import subtitle.SubtitleSettings

/**
 * The host's [SubtitleStore]: the subtitle style is the one [SubtitleSettings] keeps for every
 * video, and the long values go to the app's [KeyValueStore]. It holds no file infos.
 */
class SubtitleStoreImpl : SubtitleStore {

    /** Takes over the style of [setting]; a null setting leaves the stored style as it is. */
    override fun setSubtitleSetting(setting: SubtitleSettingInfo?) {
        if (setting == null) {
            return
        }
        val settings = SubtitleSettings.instance
        // The setters store nothing until the style has been loaded once.
        settings.getSetting(NO_FID)
        settings.setTextSize(setting.getTextSize())
        settings.setTextColor(setting.getTextColor())
        settings.setTextAlpha(setting.getTextAlpha())
        settings.setTextPosition(setting.getTextPosition())
        settings.setSubtitleEnabled(setting.enabled)
    }

    override fun putLong(key: String, value: Long) {
        KeyValueStore.putLong(key, value)
    }

    override fun getLong(key: String): Long = KeyValueStore.getLong(key, 0L)

    override fun remove(key: String) {
        KeyValueStore.remove(key)
    }

    /** The shared style, with no video's delay in it. */
    override fun getSubtitleSetting(): SubtitleSettingInfo = SubtitleSettings.instance.getSetting(NO_FID)

    private companion object {
        const val NO_FID = ""
    }
}
