/*
 * Glide listener that reports the request's path, or an empty string when it is null, to
 * GenerateImageListener.onUpdatePath on both failure and success.
 */
package com.brarelor.canvas

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GenerateImageRequestListener(private val listener: GenerateImageListener, private val path: String?) :
    RequestListener<Bitmap> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        listener.onUpdatePath(path?: "")
        // False lets Glide carry on with its normal failure handling.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        listener.onUpdatePath(path?: "")
        // True tells Glide the result is handled, so the target does not receive the bitmap.
        return true
    }

}
