package com.bririlin.kmp.base.utils

import java.io.File

object FileUtils {
    /** Whether a file or directory exists at [path]. */
    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun isFileExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile
}
