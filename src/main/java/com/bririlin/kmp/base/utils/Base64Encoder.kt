/*
 * Encodes bytes as single-line Base64 text, with no line breaks.
 */
package com.bririlin.kmp.base.utils

import android.util.Base64

object Base64Encoder {
    fun encode(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.NO_WRAP)
}
