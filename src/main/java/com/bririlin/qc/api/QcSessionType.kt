package com.bririlin.qc.api

/**
 * The kind of a chat session: the one main session or one of the long-tail sessions of the
 * session list. [type] is the number the server and the store use.
 */
enum class QcSessionType(val type: Int) {
    LONG_TAIL_SESSION(0),
    MAIN_SESSION(1);

    companion object {
        /** The session type numbered [type], or null when the number is missing or unknown. */
        @JvmStatic
        fun fromType(type: Int?): QcSessionType? = entries.firstOrNull { it.type == type }
    }
}
