package com.bririlin.kmp.base.utils

import java.io.File

object MediaFileUtil {

    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /** Creates the directory at [path] with its parents; true when it exists afterwards. */
    @JvmStatic
    fun mkdirs(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    /** Deletes the file or directory tree at [path]; true when nothing is left there. */
    @JvmStatic
    fun delete(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return !file.exists() || file.deleteRecursively()
    }

    @JvmStatic
    fun deleteFile(path: String?): Boolean = delete(path)

    /** The format of a media file named [fileName]: its extension in lower case, or "". */
    @JvmStatic
    fun format(fileName: String?): String {
        if (fileName.isNullOrEmpty()) return ""
        val name = fileName.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot in 0 until name.length - 1) name.substring(dot + 1).lowercase() else ""
    }
}
