/*
 * Callable that fetches one cover bitmap with centre coordinates the caller has already computed.
 * It returns null when downloadBitmap does, and exceptions are not caught here, so they reach
 * whoever runs the task.
 */
package com.alrivik.feature.appwidget.album

import android.graphics.Bitmap
import com.alrivik.feature.appwidget.album.BaseAlbumAppWidgetManager.CoverItemBean
import java.util.concurrent.Callable

class CoverLoadTask(
    val manager: BaseAlbumAppWidgetManager,
    val coverItem: CoverItemBean,
    val centerX: Float,
    val centerY: Float,
    val width: Int,
    val height: Int,
) : Callable<Bitmap?> {
    override fun call(): Bitmap? {
        return manager.downloadBitmap(
            coverItem.preview_url,
            manager.context,
            coverItem.fid,
            centerX, centerY,
            width, height
        )
    }
}
