package com.bririlin.qc.net

/** The event path of the signal message of a chat answer (the same value as SIGNAL_PATH). */
val signalPath: String
    get() = SIGNAL_PATH

/** The event path of the iframe message of a chat answer (the same value as IFRAME_PATH). */
val iframePath: String
    get() = IFRAME_PATH
