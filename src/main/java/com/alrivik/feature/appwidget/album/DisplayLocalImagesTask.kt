/*
 * Rebuilds the album widget from images already saved on disk. It checks the manager's image
 * directory and reads the preloaded fid list from WidgetPrefs. It decodes each fid's local file in
 * list order, then passes the bitmaps, story id, time and title to manager.onBitmapsLoaded through
 * MainThreadHelper. Each early exit logs why, and only a non-empty bitmap list reaches the
 * manager.
 */
package com.alrivik.feature.appwidget.album

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.widget.MainThreadHelper
import app.widget.WidgetLogger
import app.widget.WidgetPrefs
import java.io.File

class DisplayLocalImagesTask(
    val manager: BaseAlbumAppWidgetManager
) : Runnable {
    override fun run() {
        try {
            val imageDir = manager.getImageDir()
            if (!imageDir.exists() || !imageDir.isDirectory) {
                WidgetLogger.appendLog("${manager.logTag},displayFromLocalImages: no local image dir")
                return
            }
            val prefs = WidgetPrefs.getInstance(manager.context)
            // The fid list is stored as one comma-joined string, and an empty or unsaved value
            // ends the task.
            val preloadFidListStr = prefs.get("widget_preload_fid_list", "") as String
            if (preloadFidListStr.isEmpty()) {
                WidgetLogger.appendLog("${manager.logTag},displayFromLocalImages: no preload fid list")
                return
            }
            // Empty entries are dropped, so "a,,b," yields [a, b].
            val fids = preloadFidListStr.split(",").filter { it.isNotEmpty() }
            if (fids.isEmpty()) {
                WidgetLogger.appendLog("${manager.logTag},displayFromLocalImages: empty fid list")
                return
            }
            val density = manager.context.resources.displayMetrics.density
            val bitmaps = mutableListOf<Bitmap>()
            for (fid in fids) {
                // Files are named story_image_<fid>.jpg (or .png). Missing or zero-length files are
                // skipped, and the fid order is kept.
                val imageFile = manager.findLocalImage(imageDir, fid)
                if (imageFile == null) {
                    WidgetLogger.appendLog("${manager.logTag},displayFromLocalImages: file missing fid=$fid")
                    continue
                }
                try {
                    val bmp = BitmapFactory.decodeFile(imageFile.absolutePath)
                    // A file that decodes to null is skipped without a log line.
                    if (bmp != null) {
                        bitmaps.add(bmp)
                    }
                } catch (e: Exception) {
                    WidgetLogger.appendLog("${manager.logTag},decodeFile error fid=$fid: ${e.message}")
                }
            }
            if (bitmaps.isEmpty()) {
                WidgetLogger.appendLog("${manager.logTag},displayFromLocalImages: all decode failed or files missing")
                return
            }
            // These values default to empty strings and are forwarded as they are.
            val storyId = prefs.get("widget_preload_story_id", "") as String
            val title = prefs.get("widget_preload_title", "") as String
            val timeStr = prefs.get("widget_preload_time", "") as String
            WidgetLogger.appendLog(
                "${manager.logTag},displayFromLocalImages loaded ${bitmaps.size} images for storyId=$storyId"
            )
            // Decoding happens in run(), and the finished list is handed to the manager through
            // the main-thread helper.
            MainThreadHelper.postToMain {
                manager.onBitmapsLoaded(bitmaps, storyId, timeStr, title)
            }
        } catch (e: Exception) {
            // Catches failures outside the per-file decode, such as reading prefs or the
            // directory, so run() never throws.
            WidgetLogger.appendLog("${manager.logTag},displayFromLocalImages error: ${e.message}")
        }
    }
}
