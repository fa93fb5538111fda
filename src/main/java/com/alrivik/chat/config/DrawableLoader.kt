package com.alrivik.chat.config

import android.content.Context
import android.graphics.BitmapFactory
import com.alrivik.chat.config.download.DownloadOptions
import com.alrivik.chat.config.download.LoadConfig

/** Loads a drawable of the app, named after the "drawable://" schema. */
class DrawableLoader : DownloadLauncher {
    override fun launch(
        context: Context,
        resInfo: ResInfo,
        resource: Resource2?,
        config: LoadConfig,
        target: DownloadOptions
    ) {
        val name = URIType.ANDROID_DRAWABLE.removeSchema(resInfo.uri)
        // getIdentifier returns 0 when the package has no drawable of that name, so that case
        // fails without decoding.
        val resId = context.resources.getIdentifier(name, "drawable", context.packageName)
        val bitmap = if (resId == 0) null else BitmapFactory.decodeResource(context.resources, resId)
        if (bitmap != null) target.onFinish(bitmap) else target.onFail()
    }
}
