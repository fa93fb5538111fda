package com.brarelor.canvas.utils

import android.content.Context
import android.graphics.Bitmap
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import java.io.File
import java.io.FileOutputStream

/**
 * The file cache of one canvas editing session: images written while editing go into a folder of
 * the app's cache that belongs to the session, and are removed together when it ends.
 */
class FileUtil(context: Context, private val editorContext: EditorContext) {

    /** The session's folder, made on first use. */
    val cacheDir: File = File(context.cacheDir, "ai_canvas/" + Integer.toHexString(System.identityHashCode(editorContext)))

    private fun ensureDir(): File {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir
    }

    /** Writes the bitmap as PNG under the name; the path, or null when it could not be written. */
    fun saveBitmap(bitmap: Bitmap, name: String): String? {
        val file = File(ensureDir(), "$name.png")
        return try {
            FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    /** Removes every file of the session. */
    fun clear() {
        cacheDir.deleteRecursively()
    }
}
