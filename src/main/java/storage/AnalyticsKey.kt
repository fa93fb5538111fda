package storage

/**
 * The style filter store's saved values: [prefs.AnalyticsKey] in the form these callers use, with
 * the fallback named `default`.
 */
object AnalyticsKey {

    @JvmStatic
    fun getString(key: String, default: String, storeName: String?): String =
        prefs.AnalyticsKey.getString(key, default, storeName)

    @JvmStatic
    fun putString(key: String, value: String?, storeName: String?) {
        prefs.AnalyticsKey.putString(key, value, storeName)
    }
}
