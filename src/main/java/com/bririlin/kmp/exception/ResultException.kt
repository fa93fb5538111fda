package com.bririlin.kmp.exception

/** A failed result: the HTTP or business [code] and its message. */
class ResultException(val code: Int, message: String?) : Exception(message) {
    /** For a refusal that asks to ask again later: the wait between asks and whether m3u8 is offered meanwhile. */
    var tqGap: Int? = null
    var supportM3u8Qv: Boolean? = null
}
