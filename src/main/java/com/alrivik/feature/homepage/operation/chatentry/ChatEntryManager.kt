package com.alrivik.feature.homepage.operation.chatentry

/**
 * Whether the home chat entry may offer dual mode (search and AI chat side by side). The search
 * bar sets it from the startup mode: unavailable only in mode 1. Available until set.
 */
object ChatEntryManager {

    @Volatile
    private var dualModeAvailable = true

    @JvmStatic
    fun setDualModeAvailable(available: Boolean) {
        dualModeAvailable = available
    }

    @JvmStatic
    fun isDualModeAvailable(): Boolean = dualModeAvailable
}
