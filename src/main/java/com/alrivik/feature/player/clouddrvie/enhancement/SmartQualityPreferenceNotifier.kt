/*
 * Saves the user's enhancement preference to KeyValueStore as 1 or 0 and then calls each
 * registered listener synchronously on the caller's thread. Listeners get no argument, so they
 * must read the stored value themselves.
 */
package com.alrivik.feature.player.clouddrvie.enhancement

import java.util.concurrent.CopyOnWriteArraySet
import fv2.KeyValueStore

object SmartQualityPreferenceNotifier {
    private const val PREF_CACHE_KEY = "cloud_oblenex_smart_quality_enhancement_preference"

    private val listeners = CopyOnWriteArraySet<() -> Unit>()

    fun addListener(listener: () -> Unit) { listeners.add(listener) }
    fun removeListener(listener: () -> Unit) { listeners.remove(listener) }

    fun savePreference(isEnable: Boolean) {
        KeyValueStore.putInt(PREF_CACHE_KEY, if (isEnable) 1 else 0)
        listeners.forEach { it.invoke() }
    }

    /** The user turned the enhancement on or off. */
    fun setUserEnabled(isEnable: Boolean) = savePreference(isEnable)
}
