/*
 * Warms Glide's cache with icon images from received PAA result lists. onReceiveValue walks the
 * paaData items of each wrapper and skips any wrapper whose list is null. Every non-null
 * multi-icon URL and small-icon URL is handed to preloadImage. preloadImage ignores empty strings
 * and asks Glide to preload the rest with DiskCacheStrategy.ALL, using the application context.
 * Because this is a Kotlin object, the init log runs only once, on first access.
 */
package paa

import android.content.Context
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bririlin.kmp.base.utils.ValueCallback2
import app.log.DelegatingLogger
import logging.LogLevel
import app.source.PaaItemResultWrapper

/**
 * paa 预先加载图片数据
 */
object PaaImagePreloadManager : ValueCallback2<List<PaaItemResultWrapper>> {

    init {
        DelegatingLogger.instance.log(LogLevel.DEBUG, TAG, "PaaImagePreloadManager init")
    }

    /**
     * Passing the application context ties the Glide request to the app's lifetime rather than to
     * any screen.
     */
    private fun preloadImage(imgUrl: String?) {
        if (imgUrl.isNullOrEmpty()) {
            return
        }
        val context: Context = AppContextHolder.appContext
        Glide.with(context)
            .load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload()
    }

    override fun onReceiveValue(value: List<PaaItemResultWrapper>) {
        val paaDataList = value
        DelegatingLogger.instance.log(
            LogLevel.DEBUG,
            TAG,
            "收到 paa 提前缓存的数据，列表长度 = " + paaDataList.size
        )
        for (paaData in paaDataList) {
            val list = paaData.paaData ?: continue
            for (item in list) {
                DelegatingLogger.instance.log(LogLevel.DEBUG, TAG, "paaData 展示文案 = " + item.showText)
                val multiIcons = item.multiIconInfos
                val smallIcon = item.iconInfo
                // For each item, the multi-icon URLs are preloaded before the small icon, and a
                // null URL is skipped without logging.
                if (multiIcons != null) {
                    for (icon in multiIcons) {
                        val url = icon.imgUrl
                        if (url != null) {
                            DelegatingLogger.instance.log(LogLevel.DEBUG, TAG, "multiIcons url = $url")
                            preloadImage(url)
                        }
                    }
                }
                if (smallIcon != null) {
                    val url = smallIcon.imgUrl
                    if (url != null) {
                        DelegatingLogger.instance.log(LogLevel.DEBUG, TAG, "smallIcon url = $url")
                        preloadImage(url)
                    }
                }
            }
        }
    }

    private const val TAG = "PaaImagePreloadManager"
}
