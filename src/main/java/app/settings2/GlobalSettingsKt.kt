/*
 * String-only top-level helpers over the single global store held by SettingsManager; values read
 * back are converted with toString, so stored numbers return as text.
 */
package app.settings2

fun getString(key: String, defaultValue: String?): String? {
    return SettingsManager.instance.getGlobalSettings().getAny(key, defaultValue)?.toString()
}

fun getAll(): Map<String, String?> {
    val all = SettingsManager.instance.getGlobalSettings().all
    return all.mapValues { (_, value) -> value?.toString() }
}

fun putString(key: String, value: String?) {
    SettingsManager.instance.getGlobalSettings().put(key, value)
}
