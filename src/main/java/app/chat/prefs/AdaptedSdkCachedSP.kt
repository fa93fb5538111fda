package app.chat.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The chat's stored settings (e.g. whether deep search or the cloud drive tool is selected),
 * kept in the app's preferences.
 */
object AdaptedSdkCachedSP {

    private const val PREFS_NAME = "chat_sdk_settings"

    private fun prefs(): SharedPreferences =
        appcontext.AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs().getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }
}
