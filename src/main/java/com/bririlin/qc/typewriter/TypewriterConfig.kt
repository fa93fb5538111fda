package com.bririlin.qc.typewriter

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
)
