package com.alrivik.feature.player.helper

/**
 * Player options for the player helpers. The tree names no remote key for the smart quality
 * strategy, so it stays empty (null) until set, and callers fall back to their A/B values.
 */
object PlayOptionUtil {

    @Volatile
    @JvmStatic
    var smartQualityStrategyConfig: SmartQualityStrategyConfig? = null

    /** Smart quality strategy; a missing part leaves the callers' defaults in force. */
    class SmartQualityStrategyConfig(val triggerStrategy: TriggerStrategy?)

    /**
     * Delays in ms before the smart quality pre-trigger, on the first and on later opens of a
     * cached page; null leaves the callers' defaults.
     */
    class TriggerStrategy(
        val openCachePreTriggerDelay: (() -> Long)?,
        val reopenCachePreTriggerDelay: (() -> Long)?,
    )
}
