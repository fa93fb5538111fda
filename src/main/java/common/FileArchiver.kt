package common

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Packs a file or a directory (with everything in it) into a zip archive. */
class FileArchiver {

    /**
     * Writes [sourcePath] into the zip file [targetPath], creating its directory; answers whether
     * the archive was written. Entries are named relative to the source's parent, so a directory
     * keeps its own name as the top folder. A missing source writes nothing and answers false.
     */
    fun archive(sourcePath: String, targetPath: String): Boolean {
        val source = File(sourcePath)
        if (!source.exists()) return false
        val target = File(targetPath)
        target.parentFile?.mkdirs()
        return try {
            ZipOutputStream(FileOutputStream(target)).use { zip ->
                add(zip, source, source.name)
                zip.finish()
            }
            true
        } catch (e: Exception) {
            target.delete()
            false
        }
    }

    private fun add(zip: ZipOutputStream, file: File, name: String) {
        if (file.isDirectory) {
            val children = file.listFiles().orEmpty()
            if (children.isEmpty()) {
                zip.putNextEntry(ZipEntry("$name/"))
                zip.closeEntry()
            }
            for (child in children) {
                add(zip, child, "$name/${child.name}")
            }
        } else {
            zip.putNextEntry(ZipEntry(name))
            file.inputStream().use { it.copyTo(zip) }
            zip.closeEntry()
        }
    }

    companion object {
        private val instance = FileArchiver()

        fun getInstance(): FileArchiver = instance
    }
}
