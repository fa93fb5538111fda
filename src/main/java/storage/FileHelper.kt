package storage

import app.bridge4.FileSystemBridge
import locator.ServiceLocator
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

/**
 * File helpers of the KMP downloaders over the host's file system (the registered
 * [FileSystemBridge]): relative paths lie under the app's files folder.
 */
object FileHelper {

    private fun bridge(): FileSystemBridge? = ServiceLocator.get(FileSystemBridge::class.java)

    /** [path] under the app's files folder; an absolute path is kept. */
    @JvmStatic
    fun getAbsolutePath(path: String): String {
        if (File(path).isAbsolute) return path
        return bridge()?.toAbsolutePath(path) ?: File(path).absolutePath
    }

    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(getAbsolutePath(path)).exists()

    /** Moves [srcPath] to [dstPath], replacing a file there; false when it could not. */
    @JvmStatic
    fun moveFile(srcPath: String, dstPath: String): Boolean {
        val bridge = bridge()
        if (bridge != null) return bridge.moveFile(srcPath, dstPath)
        val src = File(getAbsolutePath(srcPath))
        val dst = File(getAbsolutePath(dstPath))
        if (!src.exists()) return false
        dst.parentFile?.mkdirs()
        if (dst.isFile) dst.delete()
        if (src.renameTo(dst)) return true
        return try {
            src.copyTo(dst, overwrite = true)
            src.delete()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Extracts the zip file [zipPath] into [targetDir]; false when the zip cannot be read or an
     * entry would land outside [targetDir].
     */
    @JvmStatic
    fun unzip(zipPath: String, targetDir: String): Boolean {
        val zip = File(getAbsolutePath(zipPath))
        if (!zip.isFile) return false
        val target = File(getAbsolutePath(targetDir))
        return try {
            val root = target.canonicalPath + File.separator
            target.mkdirs()
            ZipInputStream(zip.inputStream().buffered()).use { input ->
                var entry = input.nextEntry
                while (entry != null) {
                    val out = File(target, entry.name)
                    if (!out.canonicalPath.startsWith(root)) return false
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        FileOutputStream(out).use { input.copyTo(it) }
                    }
                    input.closeEntry()
                    entry = input.nextEntry
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
