package subtitlesource

import storage.KvStore

/**
 * Whether the cloud player shows subtitles at all, as the user last switched it in the subtitle
 * panel; a new player page starts from it. On until the user switches it off.
 */
object SubtitleDisplayConfig {

    private const val KEY_SUBTITLE_ON = "cloud_player_subtitle_display_on"

    fun isSubtitleOn(): Boolean = KvStore.getBoolean(KEY_SUBTITLE_ON, true)

    fun setSubtitleOn(on: Boolean) {
        KvStore.putBoolean(KEY_SUBTITLE_ON, on)
    }
}
