package com.alrivik.chat.config.download

import android.graphics.Bitmap
import android.widget.ImageView

/** Loads a chat image into an image view; a failed or cleared load leaves the view empty. */
class ImageLoadOptions(private val view: ImageView, width: Int, height: Int) : DownloadOptions(width, height) {

    override fun onFinish(resource: Bitmap) {
        isLoaded = true
        view.post { view.setImageBitmap(resource) }
    }

    override fun onFail() {
        isLoaded = false
        view.post { view.setImageDrawable(null) }
    }

    override fun onClear() {
        isLoaded = false
        view.post { view.setImageDrawable(null) }
    }
}
