package com.bririlin.qc.typewriter

import com.alibaba.fastjson.JSON

/**
 * All stored settings are vars, so an instance may change after construction.
 */
class TypewriterConfig(
    var enabled: Boolean = true,
    var speed: Int = 50,
    var chunkMin: Int = 8,
    var chunkMax: Int = 4,
    // Accepted for positional compatibility; not stored.
    charDelay: Int = 0,
    var pauseMs: Int = 30,
    var showCursor: Boolean = false,
    var skipAnimation: Boolean = false,
    var lineDelay: Int = 20
) {
    /**
     * Applies a served setting text: a JSON object whose keys name the settings above. A blank or
     * unreadable text, and any key it leaves out, keeps the current value.
     */
    fun applySetting(setting: String?) {
        if (setting.isNullOrBlank()) return
        val json = try {
            JSON.parseObject(setting)
        } catch (e: Exception) {
            null
        } ?: return
        json.getBoolean("enabled")?.let { enabled = it }
        json.getInteger("speed")?.let { speed = it }
        json.getInteger("chunkMin")?.let { chunkMin = it }
        json.getInteger("chunkMax")?.let { chunkMax = it }
        json.getInteger("pauseMs")?.let { pauseMs = it }
        json.getBoolean("showCursor")?.let { showCursor = it }
        json.getBoolean("skipAnimation")?.let { skipAnimation = it }
        json.getInteger("lineDelay")?.let { lineDelay = it }
    }
}
