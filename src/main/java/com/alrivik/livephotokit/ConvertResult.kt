package com.alrivik.livephotokit

/**
 * Result of converting a motion photo to another brand's format: a code (0 for success), the
 * brands converted from and to, a message, and the path of the converted file (empty on failure).
 */
data class ConvertResult(
    val code: Int,
    val convertFrom: String = "",
    val convertTo: String = "",
    val msg: String = "",
    val resultFilePath: String = "",
) {
    /** A result with only a code and a message, for failures. */
    constructor(code: Int, msg: String?) : this(code, "", "", msg ?: "", "")

    val isSuccess: Boolean
        get() = code == 0
}
