package com.bririlin.kmp.base.utils

import java.io.File

object FileUtils2 {
    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /** The size of the file at [path] in bytes, or 0 when there is none. */
    @JvmStatic
    fun fileSize(path: String?): Long {
        if (path.isNullOrEmpty()) return 0L
        val file = File(path)
        return if (file.isFile) file.length() else 0L
    }
}
