package com.alrivik.chat.config.download

import android.content.Context
import com.alrivik.chat.config.BitmapLoaderImpl
import com.alrivik.chat.config.ResInfo
import com.alrivik.ui.resource.ResourceUtil

/**
 * The resources of one chat window: its images, loaded through the window's resource loader, and
 * the colors of the app theme.
 */
class ResourceCache(resLoader: ResLoader) {

    private val bitmapLoader = BitmapLoaderImpl(resLoader)

    /** Loads the image of the resource into the target; a null resource fails the target. */
    fun loadImage(context: Context, resInfo: ResInfo?, config: LoadConfig = LoadConfig(), target: DownloadOptions) {
        bitmapLoader.load(context, resInfo, config, target)
    }

    /** The color of the app theme with this name. */
    fun getColor(name: String): Int = ResourceUtil.getColor(name)
}
