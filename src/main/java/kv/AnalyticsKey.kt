package kv

/** The key-value file the frequency limits count in: the app's default one. */
object AnalyticsKey {

    @JvmStatic
    val store: prefs.AnalyticsKey
        get() = prefs.AnalyticsKey
}
