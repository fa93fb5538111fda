package com.talvovex.home

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.ucweb.common.util.network.URLUtil
import app.clouddrive3.CacheKeyGlideUrl

/**
 * Turns the AI studio's image urls into Glide models that carry the cloud drive cookie, with a
 * cache key that stays the same when the signed img_info parameter changes.
 */
object UrlResolver {

    /** A network image url: keyed by the url without its img_info parameter. */
    @JvmStatic
    fun toGlideUrl(url: String): GlideUrl {
        return CacheKeyGlideUrl(url, cookieHeaders(), URLUtil.removeParam(url, "img_info"))
    }

    /** A cloud drive file's url: keyed by the file id, so each file is cached once. */
    @JvmStatic
    fun resolveCloudDriveUrl(url: String, fid: String): GlideUrl {
        return CacheKeyGlideUrl(url, cookieHeaders(), fid)
    }

    private fun cookieHeaders(): LazyHeaders {
        return LazyHeaders.Builder()
            .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
            .build()
    }
}
