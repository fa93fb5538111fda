/*
 * Reads a whole file into memory, returning null on any exception.
 */
package com.bririlin.kmp.base.utils

import java.io.File

fun readBytes(path: String): ByteArray? {
    return try {
        File(path).readBytes()
    } catch (e: Exception) {
        null
    }
}
