/*
 * Decodes an asset named by a resource address into a bitmap for the target; onFail is called when
 * opening or decoding fails.
 */
package com.alrivik.chat.config

import android.content.Context
import android.graphics.BitmapFactory
import com.alrivik.chat.config.download.DownloadOptions
import com.alrivik.chat.config.download.LoadConfig

/** Loads an image from the app's assets. */
class AssetLoader : DownloadLauncher {
    override fun launch(
        context: Context,
        resInfo: ResInfo,
        resource: Resource2?,
        config: LoadConfig,
        target: DownloadOptions
    ) {
        // Either asset prefix is stripped, leaving a path under the assets root.
        val path = URIType.ANDROID_ASSET.removeSchema(resInfo.uri)
        val bitmap = try {
            context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        if (bitmap != null) target.onFinish(bitmap) else target.onFail()
    }
}
