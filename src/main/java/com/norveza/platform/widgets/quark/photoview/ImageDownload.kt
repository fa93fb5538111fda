/*
 * Copies an image that Glide fetches, or already holds in its disk cache, into the shared Pictures
 * collection and reports the result with a toast. downloadImage hands the work to one background
 * daemon thread, so saves run one at a time and off the main thread. saveToPictures picks a name
 * and MIME type, then writes through MediaStore on Android 10 and later, or straight into the
 * public Pictures directory before that. Any exception along the way becomes the failure toast.
 */
package com.norveza.platform.widgets.quark.photoview

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.Executors

/**
 * One daemon thread: queued saves run in order and do not keep the process alive.
 */
private val downloadExecutor = Executors.newSingleThreadExecutor { r ->
    Thread(r, "gallery-image-download").apply { isDaemon = true }
}

/**
 * Saves the image at url into the device's Pictures folder (through Glide's cache, so an image
 * already shown is not fetched again) and tells the user whether it worked. The file is named
 * after imageId, or the time when there is none.
 */
fun downloadImage(context: Context?, url: String?, imageId: String?) {
    // Without a context or a URL nothing happens, not even a toast.
    if (context == null || TextUtils.isEmpty(url)) {
        return
    }
    // The application context is used so the task does not hold on to the caller's screen while it
    // runs.
    val appContext = context.applicationContext
    downloadExecutor.execute {
        val saved = try {
            // get() blocks until Glide has the file, which is why this code runs on the executor
            // thread.
            val source = Glide.with(appContext).downloadOnly().load(url).submit().get()
            // The check at the top has already shown that url is not empty.
            saveToPictures(appContext, source, url!!, imageId)
        } catch (e: Exception) {
            false
        }
        // Toasts are shown from the main thread, so the result is posted to its looper.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(appContext, if (saved) "图片已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
        }
    }
}

private fun saveToPictures(context: Context, source: File, url: String, imageId: String?): Boolean {
    // The extension comes from the URL, e.g. ".../a.png" gives png and image/png. A URL without
    // one falls back to jpg and image/jpeg.
    val extension = MimeTypeMap.getFileExtensionFromUrl(url).takeIf { !it.isNullOrEmpty() } ?: "jpg"
    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase()) ?: "image/jpeg"
    // Without an id, the current time in milliseconds names the file.
    val baseName = if (imageId.isNullOrEmpty()) System.currentTimeMillis().toString() else imageId
    val fileName = "$baseName.$extension"
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        // If the insert fails, the method reports failure without throwing.
        val target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        try {
            // If no output stream opens, the empty entry is removed and failure is reported.
            resolver.openOutputStream(target)?.use { out ->
                FileInputStream(source).use { input -> input.copyTo(out) }
            } ?: run { resolver.delete(target, null, null); return false }
        } catch (e: Exception) {
            // The half-written entry is removed before the error reaches the catch in
            // downloadImage, which shows the failure toast.
            resolver.delete(target, null, null)
            throw e
        }
        return true
    }
    // Before Android 10 the file is written directly into the public Pictures directory.
    @Suppress("DEPRECATION")
    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    if (!dir.exists() && !dir.mkdirs()) {
        return false
    }
    val target = File(dir, fileName)
    // An existing file with the same name, e.g. from the same imageId, is replaced.
    source.copyTo(target, overwrite = true)
    // Scanning makes the new file appear in the media store and in gallery apps.
    MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), arrayOf(mimeType), null)
    return true
}
