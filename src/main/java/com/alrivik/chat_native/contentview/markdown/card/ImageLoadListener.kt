/*
 * A Glide request listener that adjusts a VideoCardHolder's image view to the load outcome. On
 * failure it switches the image to centered scaling, and on success it clears the view's
 * background. Both callbacks return false, so Glide still places the resource or the error
 * drawable on the target itself.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(
    private val owner: VideoCardHolder
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        owner.imageView.scaleType = ImageView.ScaleType.CENTER
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        owner.imageView.background = null
        return false
    }
}
