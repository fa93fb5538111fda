package settings

import appcontext.AppContextHolder
import fv2.KeyValueStore

/**
 * A string key-value store kept in shared preferences: the app's default store, or the
 * preferences file [fileName] when one is given.
 */
open class KeyValueSettings(private val fileName: String? = null) {

    open fun getString(key: String, defValue: String): String {
        val value = if (fileName == null) {
            KeyValueStore.getString(key, defValue)
        } else {
            KeyValueStore.getString(AppContextHolder.getContext(), fileName, key, defValue)
        }
        return value ?: defValue
    }

    open fun putString(key: String, value: String) {
        if (fileName == null) {
            KeyValueStore.putString(key, value)
        } else {
            KeyValueStore.putString(AppContextHolder.getContext(), fileName, key, value)
        }
    }
}
