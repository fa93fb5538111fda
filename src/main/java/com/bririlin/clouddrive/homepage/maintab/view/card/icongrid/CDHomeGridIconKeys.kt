/*
 * Checks and unpacks icon image packs and derives cache keys from their configurations. fileMd5
 * and digestHex return lowercase hex, or null instead of throwing when reading or hashing fails.
 * extractSafely streams a zip into a directory that it creates itself, enforces the size and count
 * limits below plus each entry's recorded size and CRC, and removes everything it wrote if any
 * check fails. isSafeEntryName exposes the same name rule that extraction applies.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import java.io.File
import java.security.MessageDigest
import java.util.HashSet
import java.util.Locale
import java.util.zip.CRC32
import java.util.zip.ZipFile

/**
 * These limits are checked while bytes are copied, so an oversized entry fails as soon as it
 * crosses a limit, whatever size its header claims.
 */
private const val MAX_ZIP_ENTRY_COUNT = 256
private const val MAX_ZIP_ENTRY_BYTES = 16L * 1024 * 1024
private const val MAX_ZIP_TOTAL_BYTES = 64L * 1024 * 1024

/**
 * The file is read in chunks rather than loaded whole; a missing or unreadable file gives null.
 */
fun fileMd5(file: File): String? = runCatching {
    file.inputStream().buffered().use { input ->
        val digest = MessageDigest.getInstance("MD5")
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            if (read > 0) digest.update(buffer, 0, read)
        }
        digest.digest().toHex()
    }
}.getOrNull()

/**
 * Returns null when MessageDigest does not support the algorithm name.
 */
fun digestHex(bytes: ByteArray, algorithm: String): String? =
    bytes.hashHex(algorithm)

/**
 * Extracts a flat zip into a newly created directory. Directory entries, unsafe names,
 * duplicate targets, too many entries or oversized content make it fail; on failure the
 * directory is removed.
 */
fun extractSafely(zipFile: File, destDir: File): Boolean {
    // Records whether this call made destDir, so cleanup never deletes a directory that existed
    // before the call.
    var created = false
    val success = runCatching {
        // An existing destDir is refused, so files from an older pack cannot mix with the new
        // ones.
        if (destDir.exists() || !destDir.mkdirs()) return@runCatching false
        created = true
        val canonicalRoot = destDir.canonicalFile
        var entryCount = 0
        var totalBytes = 0L
        val targetPaths = HashSet<String>()
        ZipFile(zipFile).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                // One directory entry or unsafe name fails the whole extraction; it is not just
                // skipped.
                if (entry.isDirectory || !entry.name.isSafeName()) return@runCatching false
                entryCount++
                if (entryCount > MAX_ZIP_ENTRY_COUNT) return@runCatching false
                val target = File(canonicalRoot, entry.name).canonicalFile
                // The target's parent must equal the root exactly, so only a flat archive passes;
                // two entries that resolve to the same canonical path also fail.
                if (target.parentFile != canonicalRoot || !targetPaths.add(target.path)) {
                    return@runCatching false
                }
                var entryBytes = 0L
                val crc = CRC32()
                zip.getInputStream(entry).use { input ->
                    target.outputStream().buffered().use { output ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            if (read == 0) continue
                            entryBytes += read
                            totalBytes += read
                            // The check runs before the chunk is written, so the chunk that
                            // crosses a limit never reaches disk.
                            if (entryBytes > MAX_ZIP_ENTRY_BYTES ||
                                totalBytes > MAX_ZIP_TOTAL_BYTES
                            ) return@runCatching false
                            crc.update(buffer, 0, read)
                            output.write(buffer, 0, read)
                        }
                    }
                }
                // ZipEntry reports -1 when the size or CRC is unknown, and that check is then
                // skipped.
                if (entry.size >= 0L && entry.size != entryBytes) return@runCatching false
                if (entry.crc >= 0L && entry.crc != crc.value) return@runCatching false
            }
        }
        // An archive with no entries counts as a failure.
        entryCount > 0
    }.getOrDefault(false)
    // The result of deleteTree is ignored, so files that cannot be deleted may remain.
    if (!success && created) destDir.deleteTree()
    return success
}

fun cacheKey(config: CDHomeGridIconConfig): String {
    val key = buildString {
        append(config.dataId).append('\u0000')
        append(config.mid).append('\u0000')
        append(config.checkSum.lowercase(Locale.US)).append('\u0000')
        append(config.imagePackUrl).append('\u0000')
        config.items.forEach { item ->
            append(item.name).append('\u0001')
            append(item.dayFileName).append('\u0001')
            append(item.dayMd5.lowercase(Locale.US)).append('\u0001')
            append(item.nightFileName.orEmpty()).append('\u0001')
            append(item.nightMd5.orEmpty().lowercase(Locale.US)).append('\u0000')
        }
    }
    // If SHA-256 is unavailable, the raw joined string itself is returned as the key.
    return key.toByteArray().hashHex("SHA-256") ?: key
}

fun isSafeEntryName(entryName: String): Boolean = entryName.isSafeName()

// Deletes depth-first and stops at the first file that cannot be removed.
private fun File.deleteTree(): Boolean {
    if (!exists()) return true
    if (isDirectory) {
        // listFiles returns null on an I/O error, and that counts as a failed delete.
        val children = listFiles() ?: return false
        for (child in children) {
            if (!child.deleteTree()) return false
        }
    }
    return delete()
}

/**
 * Each byte is masked to the range 0..255 and printed as two lowercase digits; for example, -1
 * becomes "ff".
 */
private fun ByteArray.toHex(): String =
    joinToString(separator = "") { byte -> "%02x".format(Locale.US, byte.toInt() and 0xff) }

private fun ByteArray.hashHex(algorithm: String): String? = runCatching {
    MessageDigest.getInstance(algorithm).digest(this).toHex()
}.getOrNull()

/**
 * Any occurrence of "..", even inside a name like "a..png", is rejected, as are both separator
 * styles.
 */
private fun String.isSafeName(): Boolean =
    isNotBlank() &&
        !File(this).isAbsolute &&
        '/' !in this &&
        '\\' !in this &&
        ".." !in this &&
        '\u0000' !in this
