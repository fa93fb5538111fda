/*
 * Formats one byte as two lowercase hex digits; masking with 0xFF turns -1 into "ff" rather than a
 * negative value.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import functional.Callback2

class ByteHexFunction : Callback2<Byte, String> {
    override fun invoke(byte: Byte): String {
        return String.format("%02x", byte.toInt() and 0xFF)
    }

}
