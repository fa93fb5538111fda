/*
 * Shows the chat background from theme config: on construction it starts loading the theme image
 * through the window's downloader and paints the configured background color, if any, beneath it.
 * Listeners are kept in insertion order, with duplicates ignored, and learn whether an image
 * loaded.
 */
package app.chat.theme

import android.content.Context
import android.graphics.Bitmap
import chattheme.BackgroundListener
import chattheme.ThemeBackground
import chattheme.ThemeBackgroundView
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.config.download.DownloadCallback
import com.alrivik.chat_native.config.download.DownloadOptions
import com.alrivik.chat_native.theme.ImageBackgroundView
import uiconfig.ResourceIds
import java.util.HashSet
import java.util.LinkedHashSet

class ChatBackground(
    private val context: Context,
    windowContext: ChatContext,
) : ThemeBackground {

    private val imageView = ImageBackgroundView(context)
    private val bgColor: Int? = windowContext.configs().theme().backgroundColor()
    /**
     * Property initializers run before the init block, so this set already exists if the
     * downloader calls back during the load call.
     */
    private val callbacks: HashSet<BackgroundListener> = LinkedHashSet()

    init {
        windowContext.backgroundDownloader().load(context, windowContext.configs().theme().imageConfig(), DownloadOptions(true), BackgroundLoadCallback(ResourceIds.BACKGROUND_IMAGE_SIZE))
        if (bgColor != null) {
            imageView.view.setBackgroundColor(bgColor)
        }
    }

    override fun addListener(notifyNow: Boolean, listener: BackgroundListener) {
        callbacks.add(listener)
        if (notifyNow) {
            // Reports true only once a bitmap is showing, so a listener added before the load
            // finishes hears false first and later gets the real result from the callback.
            listener.onBackgroundLoaded(imageView.bitmap != null, bgColor)
        }
    }

    override fun backgroundView(): ThemeBackgroundView {
        return imageView
    }

    inner class BackgroundLoadCallback(imageDowngrade: Int) : DownloadCallback(Int.MIN_VALUE, imageDowngrade) {
        override fun onLoadSuccess(resource: Bitmap) {
            imageView.show(resource, !isOnlyImg())
            callbacks.forEach { it.onBackgroundLoaded(true, bgColor) }
        }

        override fun onLoadFailed() {
            // A failed load still goes through show with no bitmap, and every listener hears false
            // together with the configured color.
            imageView.show(null)
            callbacks.forEach { it.onBackgroundLoaded(false, bgColor) }
        }
    }
}
