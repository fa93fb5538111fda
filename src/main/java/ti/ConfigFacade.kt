package ti

import storage.CacheStorageType

/**
 * Reads and writes small cached values by storage kind ([CacheStorageType]: each kind is its own
 * preference file) and the app's plain settings values (kept in [CacheStorageType.DEFAULT]).
 */
object ConfigFacade {

    fun put(type: CacheStorageType, key: String, value: String?) {
        type.putString(key, value)
    }

    /** [put] under the names the cloud drive's recent-list middlewares use. */
    fun put(cacheType: CacheStorageType, key: String, content: CharSequence?) {
        cacheType.putString(key, content?.toString())
    }

    fun putString(type: CacheStorageType, key: String, value: String?) {
        type.putString(key, value)
    }

    fun getString(type: CacheStorageType, key: String, defValue: String = ""): String =
        type.getString(key, defValue)

    fun get(type: CacheStorageType, key: String, defValue: String): String =
        type.getString(key, defValue)

    // ------------------------------------------------------------------ settings values

    /** A local config value of [source]; empty when none is set. */
    fun getValue(source: CacheStorageType, key: String): String = source.getString(key, "")

    fun getValueBool(key: String, defValue: Boolean): Boolean =
        CacheStorageType.DEFAULT.getString(key, "").toBooleanStrictOrNull() ?: defValue

    fun setValueBool(key: String, value: Boolean) {
        CacheStorageType.DEFAULT.putString(key, value.toString())
    }

    fun getValueInt(key: String, defValue: Int): Int =
        CacheStorageType.DEFAULT.getString(key, "").toIntOrNull() ?: defValue

    fun setValueInt(key: String, value: Int) {
        CacheStorageType.DEFAULT.putString(key, value.toString())
    }

    fun getValueFloat(key: String, defValue: Float): Float =
        CacheStorageType.DEFAULT.getString(key, "").toFloatOrNull() ?: defValue

    fun setValueFloat(key: String, value: Float) {
        CacheStorageType.DEFAULT.putString(key, value.toString())
    }

    /** The reads and writes by storage kind, as an accessor object. */
    object ConfigAccessor {
        fun getString(type: CacheStorageType, key: String, defValue: String = ""): String =
            type.getString(key, defValue)

        fun putString(type: CacheStorageType, key: String, value: String?) {
            type.putString(key, value)
        }
    }
}
