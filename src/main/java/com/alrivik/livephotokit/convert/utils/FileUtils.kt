/*
 * Detects image formats from file bytes, and moves, copies and deletes files and directory trees
 * on local storage. The HEIC check reads up to 64 leading bytes and compares the ftyp box brands
 * against a fixed set. The other check scans the last 1024 bytes for a marker text. Directory
 * moves copy each entry and then delete its source, recursing through copyAndDelete, copyFile and
 * copyStream, and delete empties a directory through cleanDirectory before removing it. Failures
 * are reported as false rather than thrown.
 */
package com.alrivik.livephotokit.convert.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils {

    /**
     * Brands are lowercased before lookup, so uppercase brand entries in a file also match.
     */
    private val HEIC_BRANDS = setOf("heic", "heix", "hevc", "hevx", "heim", "heis", "hevm", "hevs")

    @JvmStatic
    fun isHeicImg(imagePath: String): Boolean {
        return try {
            val file = File(imagePath)
            // Twelve bytes hold the box size, the box type and the major brand, which is the
            // smallest header the scan can use.
            if (!file.exists() || file.length() < 12) {
                return false
            }

            val maxRead = 64
            val toRead = Math.min(maxRead.toLong(), file.length()).toInt()
            val header = ByteArray(toRead)
            FileInputStream(file).use { input ->
                var totalRead = 0
                // A single read may return fewer bytes than asked for, so reading loops until the
                // buffer is full or the stream ends.
                while (totalRead < header.size) {
                    val read = input.read(header, totalRead, header.size - totalRead)
                    if (read <= 0) {
                        break
                    }
                    totalRead += read
                }
                if (totalRead < 12) {
                    return false
                }

                // ISO-8859-1 maps each byte to exactly one char, so string indices equal byte
                // offsets.
                val headerString = String(header, 0, totalRead, java.nio.charset.StandardCharsets.ISO_8859_1)
                val ftyp = headerString.substring(4, 8)
                if (ftyp != "ftyp") {
                    return false
                }

                // The big-endian box size limits the brand scan when it lies within the bytes read
                val boxSize = (header[0].toInt() and 0xFF shl 24) or
                    ((header[1].toInt() and 0xFF) shl 16) or
                    ((header[2].toInt() and 0xFF) shl 8) or
                    (header[3].toInt() and 0xFF)
                // Example: a size of 24 with 64 bytes read limits the scan to offsets 8, 12, 16
                // and 20, while a size of 0 or one beyond the bytes read falls back to the read
                // length.
                val endExclusive = if (boxSize in 12..totalRead) boxSize else totalRead

                // Major and compatible brands follow the box type as 4-byte entries
                var offset = 8
                while (offset + 4 <= endExclusive) {
                    val brand = headerString.substring(offset, offset + 4).lowercase()
                    if (HEIC_BRANDS.contains(brand)) {
                        return true
                    }
                    offset += 4
                }
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns true when the marker text appears in the final 1024 bytes of the file, or anywhere
     * in a smaller file; a missing file, an empty file or a read error gives false.
     */
    @JvmStatic
    fun isHarmonyImg(imagePath: String): Boolean {
        return try {
            val file = File(imagePath)
            if (!file.exists() || file.length() <= 0) {
                return false
            }

            val max = 1024
            val readSize = Math.min(max.toLong(), file.length()).toInt()
            val buffer = ByteArray(readSize)
            FileInputStream(file).use { stream ->
                stream.skip(file.length() - buffer.size)
                stream.read(buffer)
            }
            String(buffer, java.nio.charset.StandardCharsets.ISO_8859_1).contains(".openharmony")
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun delete(file: File?): Boolean {
        // A null file yields false, and a directory's contents are deleted recursively first
        // because File.delete only removes empty directories.
        return file?.let {
            if (it.isDirectory) {
                cleanDirectory(it)
            }
            try {
                it.delete()
            } catch (e: Exception) {
                false
            }
        } ?: false
    }

    @JvmStatic
    fun isFileExist(filePath: String): Boolean {
        if (filePath.isEmpty()) {
            return false
        }
        return try {
            File(filePath).exists()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Missing parent directories are created first, and the result is the value Bitmap.compress
     * returns, or false on an I/O failure; quality goes straight to compress, which takes 0 to
     * 100.
     */
    @JvmStatic
    fun saveBitmapAsJpg(bitmap: Bitmap, filePath: String, quality: Int = 100): Boolean {
        return try {
            val file = File(filePath)
            val parent = file.parentFile
            if (parent != null && !parent.exists()) {
                parent.mkdirs()
            }
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            }
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Moves each entry of srcDir into destDir, overwriting same-named files and merging into
     * existing directories, and removes srcDir only when every entry moved; otherwise moved
     * entries stay moved and the rest stay in place.
     */
    @JvmStatic
    fun moveDirectoryFiles(srcDir: File, destDir: File): Boolean {
        if (!srcDir.exists() || !srcDir.isDirectory) {
            return false
        }
        if (!destDir.exists() && !destDir.mkdirs()) {
            return false
        }

        var allMoved = true
        val files = srcDir.listFiles()
        if (files != null) {
            for (f in files) {
                val dest = File(destDir, f.name)
                try {
                    if (!copyAndDelete(f, dest)) {
                        allMoved = false
                    }
                } catch (e: Exception) {
                    allMoved = false
                }
            }
        }

        if (allMoved) {
            delete(srcDir)
        }
        return allMoved
    }

    /**
     * Deletes each child through delete, which recurses into subdirectories, and ignores failures
     * on individual children.
     */
    private fun cleanDirectory(directory: File) {
        if (!directory.isDirectory) {
            return
        }
        val files = directory.listFiles()
        if (files != null) {
            for (file in files) {
                delete(file)
            }
        }
    }

    /**
     * Files are copied and then deleted, while directories are recreated at destFile and their
     * children moved one by one, with the source directory removed only if all children succeeded.
     * A path that is neither a file nor a directory gives false.
     */
    private fun copyAndDelete(srcFile: File, destFile: File): Boolean {
        return try {
            if (srcFile.isFile) {
                if (copyFile(srcFile, destFile)) {
                    // The result is whether the source was deleted, so a copied but undeleted file
                    // counts as a failure.
                    srcFile.delete()
                } else {
                    false
                }
            } else if (srcFile.isDirectory) {
                if (!destFile.exists()) {
                    destFile.mkdirs()
                }

                var allOk = true
                val files = srcFile.listFiles()
                if (files != null) {
                    for (child in files) {
                        val childDest = File(destFile, child.name)
                        if (!copyAndDelete(child, childDest)) {
                            allOk = false
                        }
                    }
                }

                if (allOk) {
                    srcFile.delete()
                }
                allOk
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * An existing destFile is overwritten, and use closes both streams even when copying throws.
     */
    private fun copyFile(srcFile: File, destFile: File): Boolean {
        return try {
            FileInputStream(srcFile).use { input ->
                FileOutputStream(destFile).use { output ->
                    copyStream(input, output)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and returns the byte count, which copyFile
     * ignores.
     */
    private fun copyStream(input: InputStream, output: OutputStream): Long {
        var count = 0L
        val bufferSize = 4096
        val buffer = ByteArray(bufferSize)
        var read: Int
        while (input.read(buffer).also { read = it } != -1) {
            output.write(buffer, 0, read)
            count += read
        }
        return count
    }
}
