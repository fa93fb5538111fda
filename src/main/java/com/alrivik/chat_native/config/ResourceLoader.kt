package com.alrivik.chat_native.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.URIType
import com.alrivik.chat_native.config.download.AbstractBitmapTarget
import com.alrivik.chat_native.config.download.LoadConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Turns a resource of one [URIType] into a bitmap for [BitmapLoaderImpl]: [resource] is the copy
 * on the device the resource loader found (null when there is none), and the result, or its
 * failure, goes to [target].
 */
interface ResourceLoader {
    fun load(context: Context, resInfo: ResInfo, resource: LoadedResource?, config: LoadConfig, target: AbstractBitmapTarget)
}

/** Hands a decoded bitmap to the target, or a failure when there is none. */
private fun AbstractBitmapTarget.deliver(bitmap: Bitmap?) {
    if (bitmap != null) onBitmap(bitmap) else onReset()
}

/** A drawable of the app, named after the "drawable://" schema. */
class DrawableLoader : ResourceLoader {
    override fun load(context: Context, resInfo: ResInfo, resource: LoadedResource?, config: LoadConfig, target: AbstractBitmapTarget) {
        val name = URIType.ANDROID_DRAWABLE.removeSchema(resInfo.uri)
        val resId = context.resources.getIdentifier(name, "drawable", context.packageName)
        target.deliver(if (resId == 0) null else BitmapFactory.decodeResource(context.resources, resId))
    }
}

/** A file of the app's assets. */
class AssetLoader : ResourceLoader {
    override fun load(context: Context, resInfo: ResInfo, resource: LoadedResource?, config: LoadConfig, target: AbstractBitmapTarget) {
        val path = URIType.ANDROID_ASSET.removeSchema(resInfo.uri)
        val bitmap = try {
            context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        target.deliver(bitmap)
    }
}

/** A file on the device, loaded at its original size. */
class StorageLoader : ResourceLoader {
    override fun load(context: Context, resInfo: ResInfo, resource: LoadedResource?, config: LoadConfig, target: AbstractBitmapTarget) {
        val path = URIType.STORAGE.removeSchema(resInfo.uri)
        Glide.with(context).asBitmap().load(path).into(GlideBitmapTarget(target))
    }
}

/**
 * A web image: the downloaded copy when there is one (decoded at once when [LoadConfig.syncLocal]
 * is set), else the address itself, sized to the target.
 */
class UrlLoader : ResourceLoader {
    override fun load(context: Context, resInfo: ResInfo, resource: LoadedResource?, config: LoadConfig, target: AbstractBitmapTarget) {
        val path = resource?.path
        if (path != null && config.syncLocal) {
            target.deliver(BitmapFactory.decodeFile(path))
            return
        }
        // A target without a size gets the image at its original size.
        val glideTarget = if (target.width > 0 && target.height > 0) {
            GlideBitmapTarget(target, target.width, target.height)
        } else {
            GlideBitmapTarget(target)
        }
        Glide.with(context).asBitmap().load(path ?: resInfo.uri).into(glideTarget)
    }
}

/** Forwards Glide's results to the target: ready, cleared or failed. */
private class GlideBitmapTarget : CustomTarget<Bitmap> {
    private val target: AbstractBitmapTarget

    constructor(target: AbstractBitmapTarget) : super() {
        this.target = target
    }

    constructor(target: AbstractBitmapTarget, width: Int, height: Int) : super(width, height) {
        this.target = target
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        target.onBitmap(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        target.onRecycle()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        target.onReset()
    }
}
