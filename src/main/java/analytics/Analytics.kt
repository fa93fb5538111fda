package analytics

/** Reads and writes flags in the key-value file that an [AnalyticsKey] names. */
object Analytics {

    @JvmStatic
    fun getBoolean(store: AnalyticsKey, key: String, defaultValue: Boolean): Boolean =
        store.getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(store: AnalyticsKey, key: String, value: Boolean) {
        store.putBoolean(key, value)
    }
}
