/*
 * Formats a byte as two lowercase hex digits, e.g. -1 gives "ff".
 */
package com.bririlin.clouddrive.previewmd.data

class ByteHexFormatter : (Byte) -> String {

    override fun invoke(p1: Byte): String = "%02x".format(p1.toInt() and 0xff)
}
