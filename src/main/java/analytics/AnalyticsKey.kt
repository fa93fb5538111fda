package analytics

/**
 * A key-value file the app keeps small values in; [DEFAULT] is the app's default file, another
 * key names its own preferences file.
 */
class AnalyticsKey(val storeName: String?) {

    fun getString(key: String, defaultValue: String): String? =
        prefs.AnalyticsKey.getString(key, defaultValue, storeName)

    fun putString(key: String, value: String?) {
        prefs.AnalyticsKey.putString(key, value, storeName)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        prefs.AnalyticsKey.getBoolean(key, defaultValue, storeName)

    fun putBoolean(key: String, value: Boolean) {
        prefs.AnalyticsKey.putBoolean(key, value, storeName)
    }

    companion object {
        @JvmField
        val DEFAULT = AnalyticsKey(null)
    }
}
