package subtitleprefs

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder

/**
 * The cloud player's subtitle settings kept across plays: whether subtitles are on, their color,
 * scale and distance from the bottom. The reducers store each change as they apply it.
 */
class SubtitlePrefsStore private constructor() {

    private fun prefs(): SharedPreferences? =
        AppContextHolder.getContext()?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun setEnabled(enabled: Boolean) {
        prefs()?.edit()?.putBoolean(KEY_ENABLED, enabled)?.apply()
    }

    fun setColor(color: String) {
        prefs()?.edit()?.putString(KEY_COLOR, color)?.apply()
    }

    fun setScale(scale: Float) {
        prefs()?.edit()?.putFloat(KEY_SCALE, scale)?.apply()
    }

    fun setBottomOffset(bottomOffset: Float) {
        prefs()?.edit()?.putFloat(KEY_BOTTOM_OFFSET, bottomOffset)?.apply()
    }

    companion object {
        private const val PREFS_NAME = "cloud_player_subtitle_prefs"
        private const val KEY_ENABLED = "enabled"
        private const val KEY_COLOR = "color"
        private const val KEY_SCALE = "scale"
        private const val KEY_BOTTOM_OFFSET = "bottom_offset"

        private val INSTANCE by lazy { SubtitlePrefsStore() }

        @JvmStatic
        fun getInstance(): SubtitlePrefsStore = INSTANCE

        @JvmStatic
        fun get(): SubtitlePrefsStore = INSTANCE
    }
}
