/*
 * Callable that downloads one album cover through the manager and returns whether a bitmap came
 * back. The log line carries the cover's index and fid. Any exception is logged and gives false,
 * so callers only ever see a Boolean.
 */
package com.alrivik.feature.appwidget.album

import com.alrivik.feature.appwidget.album.BaseAlbumAppWidgetManager.CoverItemBean
import app.widget.WidgetLogger
import java.util.concurrent.Callable

class CoverDownloadTask(
    val coverItem: CoverItemBean,
    val manager: BaseAlbumAppWidgetManager,
    val width: Int,
    val height: Int,
    val index: Int
) : Callable<Boolean> {
    override fun call(): Boolean {
        var success = false
        try {
            // Stored centre coordinates are shifted by 0.5; a missing center_position gives 0.5,
            // and x = 0.1 gives 0.6.
            val centerX = (coverItem.center_position?.x ?: 0F) + 0.5f
            val centerY = (coverItem.center_position?.y ?: 0F) + 0.5f
            val bitmap = manager.downloadBitmap(
                coverItem.preview_url,
                manager.context,
                coverItem.fid,
                centerX, centerY,
                width, height
            )
            success = bitmap != null
            WidgetLogger.appendLog(
                "${manager.logTag},download image $index: fid=${coverItem.fid} success=$success"
            )
        } catch (e: Exception) {
            WidgetLogger.appendLog("${manager.logTag},download error for image $index: ${e.message}")
        }
        return success
    }
}
