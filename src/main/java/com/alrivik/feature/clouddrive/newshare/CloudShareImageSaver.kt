/*
 * Returns false for a missing context or empty bytes, then picks the storage path by SDK level.
 * The MediaStore path creates a hidden (pending) entry, writes into it and then makes it visible.
 * It deletes the entry if the write fails. The legacy path writes a file directly and asks the
 * media scanner to index it. Both paths report failure as false instead of throwing.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Saves a picture (PNG bytes) into the phone's album: through MediaStore into Pictures on
 * Android 10 and later, as a file in the public Pictures folder (then scanned) before.
 */
object CloudShareImageSaver {

    /** Whether the picture was written. Runs on the caller's thread (not the main one). */
    fun savePngToAlbum(context: Context?, pngBytes: ByteArray?, displayName: String): Boolean {
        if (context == null || pngBytes == null || pngBytes.isEmpty()) {
            return false
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveWithMediaStore(context, pngBytes, displayName)
        } else {
            saveToPublicDir(context, pngBytes, displayName)
        }
    }

    private fun saveWithMediaStore(context: Context, bytes: ByteArray, displayName: String): Boolean {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val uri: Uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        return try {
            // A null stream makes written false, which leads to the same cleanup as a failed
            // write.
            val written = resolver.openOutputStream(uri)?.use { out ->
                out.write(bytes)
                true
            } ?: false
            if (!written) {
                // Deleting the pending entry keeps an empty item out of the album.
                resolver.delete(uri, null, null)
                return false
            }
            // The values are cleared so that the update changes only IS_PENDING and does not write
            // the name or path again.
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            true
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            false
        }
    }

    @Suppress("DEPRECATION")
    private fun saveToPublicDir(context: Context, bytes: ByteArray, displayName: String): Boolean {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // exists() short-circuits, so mkdirs runs only when the folder is missing. A mkdirs that
        // fails ends the save.
        if (!dir.exists() && !dir.mkdirs()) {
            return false
        }
        // An existing file with the same name is overwritten; the caller puts a timestamp into the
        // name.
        val file = File(dir, displayName)
        return try {
            FileOutputStream(file).use { it.write(bytes) }
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            true
        } catch (e: Exception) {
            // This removes a partly written file after a failed write.
            file.delete()
            false
        }
    }
}
