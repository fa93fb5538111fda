/*
 * Each accessor picks its store the same way: a null or empty storeName goes to KeyValueStore's
 * default overloads, and any other name goes to the overloads that take a null first argument and
 * that file name. @JvmOverloads gives Java callers versions without the trailing defaulted
 * parameters.
 */
package prefs

import fv2.KeyValueStore

/**
 * The cloud drive player's small saved values (quality choices, play history waiting to sync,
 * style filters, feature-seen times): the app's default key-value file, or the named file
 * [storeName] when one is given.
 */
object AnalyticsKey {

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false, storeName: String? = null): Boolean =
        if (storeName.isNullOrEmpty()) KeyValueStore.getBoolean(key, defaultValue)
        else KeyValueStore.getBoolean(null, storeName, key, defaultValue)

    @JvmStatic
    @JvmOverloads
    fun putBoolean(key: String, value: Boolean, storeName: String? = null) {
        if (storeName.isNullOrEmpty()) KeyValueStore.putBoolean(key, value)
        else KeyValueStore.putBoolean(null, storeName, key, value)
    }

    /**
     * A null returned by the store is replaced by defaultValue, so the result is never null, even
     * when the key is missing or holds null.
     */
    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defaultValue: String = "", storeName: String? = null): String =
        (if (storeName.isNullOrEmpty()) KeyValueStore.getString(key, defaultValue)
        else KeyValueStore.getString(null, storeName, key, defaultValue)) ?: defaultValue

    /** Same as [getString]. */
    @JvmStatic
    @JvmOverloads
    fun readString(key: String, defaultValue: String = "", storeName: String? = null): String =
        getString(key, defaultValue, storeName)

    /**
     * Unlike the getters' results, value may be null, and it is handed to the store as it is.
     */
    @JvmStatic
    @JvmOverloads
    fun putString(key: String, value: String?, storeName: String? = null) {
        if (storeName.isNullOrEmpty()) KeyValueStore.putString(key, value)
        else KeyValueStore.putString(null, storeName, key, value)
    }

    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = 0L, storeName: String? = null): Long =
        if (storeName.isNullOrEmpty()) KeyValueStore.getLong(key, defaultValue)
        else KeyValueStore.getLong(null, storeName, key, defaultValue)

    @JvmStatic
    @JvmOverloads
    fun putLong(key: String, value: Long, storeName: String? = null) {
        if (storeName.isNullOrEmpty()) KeyValueStore.putLong(key, value)
        else KeyValueStore.putLong(null, storeName, key, value)
    }
}
