package com.alrivik.base.kmp

import app.bridge4.FileSystemBridge
import appcontext.AppContextHolder
import java.io.File
import java.io.IOException

/**
 * The host's file system for the KMP modules, registered by InitRegisterKmpServicesTask: relative
 * paths are taken under the app's files folder; copies, moves and renames work on plain files.
 */
class KmpFileSystemBridge : FileSystemBridge {

    override fun getRootDir(): String {
        val context = AppContextHolder.getContext() ?: return ""
        return context.filesDir.absolutePath
    }

    override fun toAbsolutePath(filePath: String): String {
        if (filePath.isEmpty()) return filePath
        val file = File(filePath)
        if (file.isAbsolute) return file.absolutePath
        val root = getRootDir()
        return if (root.isEmpty()) file.absolutePath else File(root, filePath).absolutePath
    }

    override fun resolvePath(filePath: String): String {
        if (filePath.isEmpty()) return filePath
        return try {
            File(toAbsolutePath(filePath)).canonicalPath
        } catch (e: IOException) {
            toAbsolutePath(filePath)
        }
    }

    override fun copyFile(srcPath: String, dstPath: String): Boolean {
        val src = File(toAbsolutePath(srcPath))
        if (!src.isFile) return false
        return try {
            src.copyTo(File(toAbsolutePath(dstPath)), overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun moveFile(srcPath: String, dstPath: String): Boolean {
        val src = File(toAbsolutePath(srcPath))
        if (!src.exists()) return false
        val dst = File(toAbsolutePath(dstPath))
        dst.parentFile?.mkdirs()
        if (dst.exists() && dst.isFile) dst.delete()
        if (src.renameTo(dst)) return true
        // A move across storages cannot be a rename: copy, then remove the source.
        if (!src.isFile) return false
        return try {
            src.copyTo(dst, overwrite = true)
            src.delete()
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun renameFile(srcPath: String, dstPath: String): Boolean {
        val src = File(toAbsolutePath(srcPath))
        val dst = File(toAbsolutePath(dstPath))
        if (!src.exists() || dst.exists()) return false
        return src.renameTo(dst)
    }

    override fun getParentPath(path: String): String {
        return File(path).parent ?: ""
    }

    override fun isDirEmpty(pathDir: String): Boolean {
        val dir = File(toAbsolutePath(pathDir))
        if (!dir.isDirectory) return false
        return dir.list()?.isEmpty() ?: false
    }

    override fun createDir(pathDir: String): Boolean {
        val dir = File(toAbsolutePath(pathDir))
        return dir.isDirectory || dir.mkdirs()
    }

    /** Copies the original file to filePath, replacing what was there. */
    @Throws(IOException::class)
    override fun backupFile(filePath: String, originFilePath: String) {
        val origin = File(toAbsolutePath(originFilePath))
        if (!origin.isFile) throw IOException("no file to back up: $originFilePath")
        origin.copyTo(File(toAbsolutePath(filePath)), overwrite = true)
    }

    /** The file's size in bytes (capped at Int.MAX_VALUE), -1 when there is no such file. */
    override fun getFileLength(filePath: String): Int {
        val file = File(toAbsolutePath(filePath))
        if (!file.isFile) return -1
        return file.length().coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }
}
