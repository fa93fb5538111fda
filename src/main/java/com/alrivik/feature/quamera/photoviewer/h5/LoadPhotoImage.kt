/*
 * Shows an H5 photo in an ImageView by loading the enlarged form of its url at full size, waiting
 * for the result and then setting the drawable on the main thread. If any step throws, it starts a
 * second Glide request for the plain url that sets the image whenever it arrives. Both requests
 * keep every cache form on disk.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import android.graphics.drawable.Drawable
import android.widget.ImageView
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.alrivik.feature.quamera.dialog.SuspendHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPhotoImage(data: ImageSource, iv: ImageView) {
    // A source that is not ImageSource.H5Image fails this cast and lands in the catch block, where
    // the same cast fails again inside runCatching, so the view is left unchanged.
    try {
        val context = AppContextHolder.getApplicationContext()
        // submit().get() blocks until the image is decoded, and a failed load throws here, which
        // sends control to the fallback.
        val drawable = Glide
            .with(context)
            .load(
                (data as ImageSource.H5Image).jsData?.url?.let {
                    with(PhotoViewerUiHelper) { it.toBigImageUrl() }
                }
            )
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Target.SIZE_ORIGINAL)
            .submit()
            .get()
        // The view may only be changed on the main thread, while the load above may finish on
        // another one.
        withContext(Dispatchers.Main) {
            iv.setImageDrawable(drawable)
        }
    } catch (e: Exception) {
        // Fall back to loading the original url asynchronously
        runCatching {
            val context = AppContextHolder.getApplicationContext()
            // Because the request uses the application context, it is not tied to the view's
            // lifecycle.
            Glide.with(context)
                .load((data as ImageSource.H5Image).jsData?.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        SuspendHelper.runInMain {
                            iv.setImageDrawable(resource)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }
}
