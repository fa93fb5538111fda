package com.alrivik.feature.quamera.tools.func

import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.talvovex.home.ASHomeUtil
import com.ucweb.common.util.network.URLUtil

/**
 * Urls of the images that the camera, photo viewer and creation pages show: a url made loadable
 * ([normalize]), the resized thumbnail and preview forms of an image on the image CDN (resized
 * through its "x-oss-process" parameter), the full-size original for the big-image viewer, and a
 * preload into the image cache.
 */
object UrlUtils {

    private const val PROCESS_PARAM = "x-oss-process"

    /** The url trimmed, with a scheme put in front when it has none ("//host/a.png" gets one too). */
    @JvmStatic
    fun normalize(url: String): String = URLUtil.normalizeUrl(url) ?: url

    /** Whether the url is a network (http/https) image url that these forms apply to. */
    @JvmStatic
    fun isSupported(url: String): Boolean {
        val u = normalize(url)
        return URLUtil.isHttpUrl(u) || URLUtil.isHttpsUrl(u)
    }

    /** The thumbnail form: resized to half the screen width. */
    @JvmStatic
    fun toThumbUrl(url: String): String = ASHomeUtil.buildHalfWidthImageUrl(normalize(url)) ?: url

    /** The preview form: resized to the full screen width. */
    @JvmStatic
    fun toPreviewUrl(url: String): String = ASHomeUtil.buildFullWidthImageUrl(normalize(url), false) ?: url

    /** The original image for the big-image viewer: the url without its resize/format processing. */
    @JvmStatic
    fun toBigImage(url: String): String {
        val u = normalize(url)
        if (!isSupported(u)) {
            return u
        }
        return URLUtil.removeParam(u, PROCESS_PARAM) ?: u
    }

    /** Starts loading the image into the image cache, so that opening it later shows at once. */
    @JvmStatic
    fun preload(url: String) {
        val context = AppContextHolder.getContext() ?: return
        Glide.with(context.applicationContext).load(normalize(url)).preload()
    }
}
