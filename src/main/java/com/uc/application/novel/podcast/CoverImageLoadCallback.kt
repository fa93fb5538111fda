package com.uc.application.novel.podcast

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.service.api.ImageLoader
import com.norveza.platform.framework.util.PaletteUtil

/**
 * The album cover of the play list detail page: shows the loaded bitmap on the page's cover and
 * takes the page's theme colour (the cover's dark vibrant or muted swatch) from it, which then
 * tints the play icons, the subscribe button and the header background.
 */
internal class CoverImageLoadCallback(
    private val context: Context,
    private val page: PodCastPlayListDetailPage
) : ImageLoader.BitmapCallback {

    override fun onBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            page.coverWidget?.setImageBitmap(bitmap)
            // While no swatch is found the colour stays 0, and the page keeps its untinted icons.
            PaletteUtil.extractColor(bitmap, false, page.themeColor, 1) { color ->
                page.themeColor = color
                if (color != 0) {
                    page.bgColorIv?.setBackgroundColor(color)
                }
                page.applyTheme()
            }
        }
    }
}
