package storage

import fv2.KeyValueStore
import kvstore.KvScope

/**
 * Small app-wide switches and cached values (debug switches, the current chat session's flags)
 * kept in the app's default key-value file, [KeyValueStore].
 */
object KvStore {

    @JvmStatic
    fun getInstance(): KvStore = this

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = KeyValueStore.getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        KeyValueStore.putBoolean(key, value)
    }

    /** The value put in the scope's file; [KvScope.DEFAULT] is the default one. */
    @JvmStatic
    fun putBoolean(scope: KvScope, key: String, value: Boolean) {
        putBoolean(key, value)
    }

    @JvmStatic
    fun getString(key: String, defValue: String): String = KeyValueStore.getString(key, defValue) ?: defValue

    @JvmStatic
    fun putString(key: String, value: String?) {
        KeyValueStore.putString(key, value)
    }
}
