package storage

/**
 * Reads and writes small values by storage kind: each call goes to the preference file of the
 * given [CacheStorageType].
 */
object ConfigAccessor {

    fun getInt(type: CacheStorageType, key: String, defValue: Int): Int = type.getInt(key, defValue)

    fun putInt(type: CacheStorageType, key: String, value: Int) {
        type.putInt(key, value)
    }

    fun getBoolean(type: CacheStorageType, key: String, defValue: Boolean): Boolean =
        type.getBoolean(key, defValue)

    fun putBoolean(type: CacheStorageType, key: String, value: Boolean) {
        type.putBoolean(key, value)
    }

    fun contains(type: CacheStorageType, key: String): Boolean = type.contains(key)
}
