/*
 * Loads an image resource as a Bitmap through Glide and reports the outcome to a DownloadOptions
 * target. The resource and config arguments are not read.
 */
package com.alrivik.chat.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.chat.config.download.DownloadOptions
import com.alrivik.chat.config.download.LoadConfig

class BitmapImageLoader : DownloadLauncher {
    override fun launch(
        context: Context,
        resInfo: ResInfo,
        resource: Resource2?,
        config: LoadConfig,
        target: DownloadOptions
    ) {
        // The URI is passed through URIType.STORAGE.removeSchema before it is handed to Glide.
        val uri = URIType.STORAGE.removeSchema(resInfo.uri)
        Glide.with(context).asBitmap().load(uri).into(BitmapLoadTarget(target))
    }

    /**
     * Forwards Glide's callbacks one-to-one: a ready bitmap goes to onFinish, a cleared load goes
     * to onClear, and a failed load goes to onFail.
     */
    class BitmapLoadTarget(private val target: DownloadOptions) : CustomTarget<Bitmap>() {
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            target.onFinish(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            target.onClear()
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            target.onFail()
        }

    }
}
