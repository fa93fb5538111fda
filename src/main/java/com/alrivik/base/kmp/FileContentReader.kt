/*
 * Treats file paths as keys. getValue returns a file's text and hasKey reports whether the path is
 * a regular file that can be opened for reading. Blank, missing or non-file paths give null or
 * false, and read errors are caught and turned into the same results.
 */
package com.alrivik.base.kmp

import fy0.HashHelper
import app.playback.KeyValueStore
import java.io.File

class FileContentReader : KeyValueStore {
    override fun getValue(path: String): String? {
        if (path.isBlank()) return null
        val file = File(path)
        if (!file.exists()) return null
        if (!file.isFile) return null

        return try {
            HashHelper.readFileText(file)
        } catch (e: Exception) {
            null
        }
    }

    override fun hasKey(key: String?): Boolean {
        if (key.isNullOrBlank()) return false
        val file = File(key)
        if (!file.exists()) return false
        if (!file.isFile) return false
        if (!file.canRead()) return false
        return try {
            // Opening and closing a stream checks that the file can actually be opened. Any
            // exception gives false.
            file.inputStream().use { }
            true
        } catch (e: Exception) {
            false
        }
    }
}
