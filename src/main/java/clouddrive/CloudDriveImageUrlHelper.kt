package clouddrive

import android.webkit.URLUtil
import app.report.bridge.CloudDriveReporter

/**
 * What Glide loads for a cloud drive image (a face, a thumbnail, an album cover): a network url
 * goes with the drive's signature headers and cookie (CloudDriveReporter.buildGlideUrl); a local
 * path is loaded as it is; null stays null.
 */
object CloudDriveImageUrlHelper {

    @JvmStatic
    fun toImageUrl(url: String?): Any? {
        if (url.isNullOrEmpty() || !URLUtil.isNetworkUrl(url)) {
            return url
        }
        return CloudDriveReporter.buildGlideUrl(url)
    }

    @JvmStatic
    fun toDisplayUrl(url: String?): Any? = toImageUrl(url)

    @JvmStatic
    fun getThumbnailUrl(url: String?): Any? = toImageUrl(url)

    @JvmStatic
    fun toThumbnailUrl(url: String?): Any? = toImageUrl(url)

    @JvmStatic
    fun buildUrl(url: String?): Any? = toImageUrl(url)
}
