package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Pieces of the tracking cards. */
object AiTrackCard {

    /**
     * Tells a card's image view whether its image loaded: [onSuccess] when Glide has the image,
     * [onFailed] with the cause when it has not. Glide still puts the result (or the error image)
     * into the target.
     */
    class ImageLoadListener(
        private val onSuccess: () -> Unit,
        private val onFailed: (GlideException?) -> Unit,
    ) : RequestListener<Drawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean,
        ): Boolean {
            onFailed(e)
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            onSuccess()
            return false
        }
    }
}
