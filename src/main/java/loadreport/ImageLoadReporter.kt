package loadreport

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.model.PicInfo
import com.alrivik.feature.bradavan.stat.ResultStatus
import imageloader.ImageLoadResult
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Reports how the pictures of a picture viewer load: for each picture, the time from the start of
 * its thumbnail or original load to the result, and whether it loaded; and, once per viewer, the
 * banner it opened with.
 */
class ImageLoadReporter(private val bradaVanContext: BradaVanContext) {

    // Keyed by identity: a PicInfo is a data class whose fields change while it loads.
    private val thumbStarts: MutableMap<PicInfo, Long> = Collections.synchronizedMap(IdentityHashMap())
    private val originStarts: MutableMap<PicInfo, Long> = Collections.synchronizedMap(IdentityHashMap())
    @Volatile
    private var bannerReported = false

    fun onThumbLoadStart(picInfo: PicInfo) {
        thumbStarts[picInfo] = System.currentTimeMillis()
    }

    fun onOriginLoadStart(picInfo: PicInfo) {
        originStarts[picInfo] = System.currentTimeMillis()
    }

    fun onThumbLoadResult(picInfo: PicInfo, result: ImageLoadResult) {
        report("thumb", picInfo, thumbStarts.remove(picInfo), result)
    }

    fun onOriginLoadResult(picInfo: PicInfo, result: ImageLoadResult) {
        report("origin", picInfo, originStarts.remove(picInfo), result)
    }

    /** Reports the banner the viewer opened with; only the first call of a viewer counts. */
    /** Drops the load starts still waiting for a result; the viewer is closing. */
    fun release() {
        thumbStarts.clear()
        originStarts.clear()
    }

    fun reportBanner(bannerInfo: Any?) {
        if (bannerInfo == null || bannerReported) {
            return
        }
        bannerReported = true
        val args = HashMap<String, String>()
        args["banner"] = bannerInfo.toString()
        args["pic_count"] = (bradaVanContext.picInfoList?.size ?: 0).toString()
        StatAgent.onCustomEvent("pic_viewer_banner_show", args)
    }

    private fun report(type: String, picInfo: PicInfo, start: Long?, result: ImageLoadResult) {
        val args = HashMap<String, String>()
        args["type"] = type
        args["success"] = if (result.status == ResultStatus.SUCCESS) "1" else "0"
        if (start != null) {
            args["cost"] = (System.currentTimeMillis() - start).toString()
        }
        picInfo.url?.let { args["url"] = it }
        args["pic_count"] = (bradaVanContext.picInfoList?.size ?: 0).toString()
        StatAgent.onCustomEvent("pic_viewer_image_load", args)
    }
}
