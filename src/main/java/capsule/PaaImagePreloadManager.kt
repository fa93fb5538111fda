/*
 * Acts as a ResultCallback that receives PAA result lists and asks Glide to fetch their icon
 * images ahead of display, so later loads can come from cache. For each result and each of its
 * items, it logs the item text, then preloads every multi-icon URL and then the single icon URL.
 * Results or items with null lists are skipped.
 */
package capsule

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bririlin.kmp.base.utils.ResultCallback
import com.bririlin.qc.isolate.service.paa.PaaItem2
import logging.LogLevel
import logging.Logger2
import qc.paa.PaaResult
import appcontext.AppContextHolder

object PaaImagePreloadManager: ResultCallback<List<PaaResult>> {
    /**
     * Runs once, when the object is first accessed.
     */
    init {
        Logger2.log(LogLevel.INFO, "PaaImagePreloadManager", "PaaImagePreloadManager init")
    }

    /**
     * Null or empty URLs are dropped here, so callers may pass either.
     */
    private fun preloadImage(url: String?) {
        if (!url.isNullOrEmpty()) {
            Glide.with(AppContextHolder.context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload()
        }
    }
    override fun onReceiveValue(value: List<PaaResult>) {
        Logger2.log(LogLevel.INFO, "PaaImagePreloadManager", "收到 paa 提前缓存的数据，列表长度 = ${value.size}")
        value.forEach { paaResult ->
            paaResult.paaData?.forEach { paaData: PaaItem2 ->
                Logger2.log(LogLevel.INFO, "PaaImagePreloadManager", "paaData 展示文案 = ${paaData.showText}")
                val paaMultiIcons = paaData.multiIconInfos
                val paaIcon= paaData.iconInfo
                paaMultiIcons?.forEach { iconInfo ->
                    if (iconInfo.url != null) {
                        Logger2.log(LogLevel.INFO, "PaaImagePreloadManager", "multiIcons url = ${iconInfo.url}")
                        preloadImage(iconInfo.url)
                    }
                }
                paaIcon?.let { iconInfo ->
                    if (iconInfo.url != null) {
                        Logger2.log(LogLevel.INFO, "PaaImagePreloadManager", "smallIcon url = ${iconInfo.url}")
                        preloadImage(iconInfo.url)
                    }
                }
            }
        }
    }
}
