package storage

import appcontext.AppContextHolder
import fv2.KeyValueStore

/**
 * The preference files that features keep small cached values in (first-screen data, tip counters,
 * cached panel content …); each entry is one file, read and written through [KeyValueStore].
 * The companion's forms use [DEFAULT].
 */
enum class CacheStorageType(private val fileName: String) {
    DEFAULT("cache_storage"),
    KEY_VALUE_STORE("key_value_store"),
    ZONE("zone_cache"),
    /** Values kept across launches (sessions, trimmed lists written for the next start). */
    DISK("disk_cache"),
    /** Cached page data shown before the network answers. */
    CACHE("data_cache");

    fun getString(key: String, defValue: String = ""): String =
        KeyValueStore.getString(AppContextHolder.getContext(), fileName, key, defValue) ?: defValue

    /** Reads [key] from the named preference file [file] instead of this entry's own. */
    fun getString(key: String, defValue: String, file: String): String =
        KeyValueStore.getString(AppContextHolder.getContext(), file, key, defValue) ?: defValue

    fun putString(key: String, value: String?) {
        KeyValueStore.putString(AppContextHolder.getContext(), fileName, key, value)
    }

    /** Writes [key] into the named preference file [file] instead of this entry's own. */
    fun putString(key: String, value: String?, file: String) {
        KeyValueStore.putString(AppContextHolder.getContext(), file, key, value)
    }

    fun getLong(key: String, defValue: Long): Long =
        KeyValueStore.getLong(AppContextHolder.getContext(), fileName, key, defValue)

    fun putLong(key: String, value: Long) {
        KeyValueStore.putLong(AppContextHolder.getContext(), fileName, key, value)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean =
        KeyValueStore.getBoolean(AppContextHolder.getContext(), fileName, key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        KeyValueStore.putBoolean(AppContextHolder.getContext(), fileName, key, value)
    }

    fun getInt(key: String, defValue: Int): Int =
        KeyValueStore.getInt(AppContextHolder.getContext(), fileName, key, defValue)

    fun putInt(key: String, value: Int) {
        KeyValueStore.putInt(AppContextHolder.getContext(), fileName, key, value)
    }

    /** Whether [key] has been written to this entry's file, whatever its value. */
    fun contains(key: String): Boolean =
        KeyValueStore.getAll(AppContextHolder.getContext(), fileName)?.containsKey(key) == true

    fun get(key: String, defValue: String = ""): String = getString(key, defValue)

    fun get(key: String, defValue: Long): Long = getLong(key, defValue)

    fun put(key: String, value: String?) = putString(key, value)

    fun put(key: String, value: Long) = putLong(key, value)

    companion object {
        /** The default store itself, for `CacheStorageType.storage.getString(…)`. */
        val storage: CacheStorageType
            get() = DEFAULT

        fun getString(key: String, defValue: String = ""): String = DEFAULT.getString(key, defValue)

        fun getString(key: String, defValue: String, file: String): String = DEFAULT.getString(key, defValue, file)

        fun putString(key: String, value: String?) = DEFAULT.putString(key, value)

        fun putString(key: String, value: String?, file: String) = DEFAULT.putString(key, value, file)

        fun getLong(key: String, defValue: Long): Long = DEFAULT.getLong(key, defValue)

        fun putLong(key: String, value: Long) = DEFAULT.putLong(key, value)

        fun putBoolean(key: String, value: Boolean) = DEFAULT.putBoolean(key, value)

        fun get(key: String, defValue: String = ""): String = DEFAULT.get(key, defValue)

        fun get(key: String, defValue: Long): Long = DEFAULT.get(key, defValue)

        fun put(key: String, value: String?) = DEFAULT.put(key, value)

        fun put(key: String, value: Long) = DEFAULT.put(key, value)
    }
}
