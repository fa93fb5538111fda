package com.bririlin.qc.api

/** How much the chat core logs: everything in a debug build, the essentials in a release build. */
enum class QcLogLevel {
    DEBUG,
    RELEASE;

    /** Whether everything is logged, e.g. whole request and response bodies. */
    fun isDebug(): Boolean = this == DEBUG
}
