/*
 * Tracks in-flight work per cacheKey under one lock. tryAcquire moves a key into pendingKeys.
 * markDone takes the key out again, leaving it acquirable or, when shouldRetry is false, blocking
 * it.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

internal class IconConfigTracker {
    private val pendingKeys = linkedSetOf<String>()
    private val blockedKeys = linkedSetOf<String>()
    private val lock = Any()

    /**
     * Returns false unless themeSwitch is 1 and the key is neither pending nor blocked.
     */
    fun tryAcquire(config: CDHomeGridIconConfig): Boolean {
        if (config.themeSwitch != CMS_ENABLED_JG_STATE) {
            return false
        }
        val key = cacheKey(config)
        synchronized(lock) {
            if (pendingKeys.contains(key) || blockedKeys.contains(key)) {
                return false
            }
            return pendingKeys.add(key)
        }
    }

    fun markDone(config: CDHomeGridIconConfig, shouldRetry: Boolean) {
        val key = cacheKey(config)
        synchronized(lock) {
            pendingKeys.remove(key)
            if (!shouldRetry) {
                // Nothing in this class removes a blocked key, so it stays refused by tryAcquire.
                blockedKeys.add(key)
            }
        }
    }

    private companion object {
        private const val CMS_ENABLED_JG_STATE = 1
    }
}
