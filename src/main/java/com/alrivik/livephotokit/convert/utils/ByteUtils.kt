package com.alrivik.livephotokit.convert.utils

/**
 * The UTF-8 bytes of the text in an array of exactly size bytes: cut when longer, and the rest
 * filled with the fill byte when shorter.
 */
fun String.createBytes(size: Int, fill: Int): ByteArray {
    val out = ByteArray(size) { fill.toByte() }
    val src = toByteArray(Charsets.UTF_8)
    System.arraycopy(src, 0, out, 0, minOf(src.size, size))
    return out
}
