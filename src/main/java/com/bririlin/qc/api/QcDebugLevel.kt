package com.bririlin.qc.api

/**
 * How strictly the chat core checks itself: [STRICT_DEBUG] also reports slow work (e.g. store
 * calls over a second), [DEBUG] checks as in a debug build, [RELEASE] checks nothing extra.
 */
enum class QcDebugLevel {
    STRICT_DEBUG,
    DEBUG,
    RELEASE,
}
