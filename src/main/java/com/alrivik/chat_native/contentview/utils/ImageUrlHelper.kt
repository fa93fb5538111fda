package com.alrivik.chat_native.contentview.utils

import android.net.Uri
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import java.util.Collections

/**
 * The image urls of the chat cards: making them absolute, asking the image host for a smaller
 * copy, merging query strings, and remembering which images were already loaded so that a card
 * does not preload them again.
 *
 * A resized url is asked for only from the hosts that the resize config
 * ([ResizeUrlCmsModel]) lists, with that host's parameter: `key=value/resize,w_W,h_H` (the
 * value is the host's processing prefix and may be empty). Urls of other hosts, local paths and
 * urls that already carry the parameter stay as they are.
 */
object ImageUrlHelper {

    /** Image ids (see [getImageId]) that were loaded or put in the image cache. */
    private val loaded: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /** Load start times by image id. */
    private val loadStarts: MutableMap<String, Long> = Collections.synchronizedMap(HashMap())

    /** An absolute url: blank gives null, "//host/..." gets https, spaces around are dropped. */
    @JvmStatic
    fun resolveUrl(url: String?): String? {
        val value = url?.trim()
        if (value.isNullOrEmpty()) return null
        return if (value.startsWith("//")) "https:$value" else value
    }

    /** The same as [resolveUrl]. */
    @JvmStatic
    fun normalizeUrl(url: String?): String? = resolveUrl(url)

    /** A local file url ("file://...") as its path; any other url as [resolveUrl] gives it. */
    @JvmStatic
    fun getLocalPath(url: String?): String? {
        val value = resolveUrl(url) ?: return null
        return if (value.startsWith("file://")) Uri.parse(value).path ?: value else value
    }

    /**
     * The url of the image scaled to [width] x [height] px (a size of 0 or less is left out), or
     * the url itself when its host cannot scale. Null for a blank url.
     */
    @JvmStatic
    fun getResizedUrl(url: String?, width: Int, height: Int): String? {
        val value = resolveUrl(url) ?: return null
        if (!value.startsWith("http://") && !value.startsWith("https://")) return value
        if (!ResizeUrlCmsModel.isEnabled()) return value
        val uri = Uri.parse(value)
        val host = uri.host ?: return value
        val param = ResizeUrlCmsModel.findConfigByHost(host)?.param ?: return value
        val key = param.key
        if (key.isNullOrEmpty() || uri.getQueryParameter(key) != null) return value
        val size = buildString {
            append("resize")
            if (width > 0) append(",w_").append(width)
            if (height > 0) append(",h_").append(height)
        }
        val prefix = param.value.orEmpty().trimEnd('/')
        val process = if (prefix.isEmpty()) size else "$prefix/$size"
        return uri.buildUpon().appendQueryParameter(key, process).build().toString()
    }

    @JvmStatic
    fun getResizedImageUrl(url: String?, width: Int, height: Int): String? = getResizedUrl(url, width, height)

    @JvmStatic
    fun buildImageUrl(url: String?, width: Int, height: Int): String? = getResizedUrl(url, width, height)

    @JvmStatic
    fun buildSizedUrl(url: String?, width: Int, height: Int): String? = getResizedUrl(url, width, height)

    @JvmStatic
    fun resizeUrl(url: String?, width: Int, height: Int): String? = getResizedUrl(url, width, height)

    /** Scaled to [width] px wide, the height following. */
    @JvmStatic
    fun resizeUrl(url: String?, width: Int): String? = getResizedUrl(url, width, 0)

    @JvmStatic
    fun resize(url: String?, width: Int): String? = getResizedUrl(url, width, 0)

    /** A generated image shown [displayWidth] px wide. */
    @JvmStatic
    fun getSingleGenerateImageResize(url: String?, displayWidth: Int): String? = getResizedUrl(url, displayWidth, 0)

    /**
     * The thumbnail of the image at [width] x [height] px; while thumbnails are switched off
     * ([ResizeUrlCmsModel.isThumbUrlEnabled]) the full image.
     */
    @JvmStatic
    fun buildThumbnailUrl(url: String?, width: Int, height: Int): String? =
        if (ResizeUrlCmsModel.isThumbUrlEnabled()) getResizedUrl(url, width, height) else resolveUrl(url)

    /**
     * The query [base] with the parameters of [extra] added; a parameter of [extra] replaces one
     * of the same name in [base]. Both are encoded queries, with or without a leading "?" or "&".
     */
    @JvmStatic
    fun mergeQuery(base: String, extra: String): String {
        val params = LinkedHashMap<String, String?>()
        for (query in listOf(base, extra)) {
            for (pair in query.trimStart('?').split('&')) {
                if (pair.isEmpty()) continue
                val eq = pair.indexOf('=')
                if (eq < 0) params[pair] = null else params[pair.substring(0, eq)] = pair.substring(eq + 1)
            }
        }
        return params.entries.joinToString("&") { (k, v) -> if (v == null) k else "$k=$v" }
    }

    /** A map entry as "key=value". */
    @JvmStatic
    fun transformEntry(entry: Map.Entry<*, *>): Any = "${entry.key}=${entry.value}"

    /** The id of an image: its url without query or fragment, so every size of it has one id. */
    @JvmStatic
    fun getImageId(url: String?): String? {
        val value = resolveUrl(url) ?: return null
        return value.substringBefore('#').substringBefore('?')
    }

    @JvmStatic
    fun getCacheKey(url: String?): String? = getImageId(url)

    /** The load of the image with [imageId] begins. */
    @JvmStatic
    fun onLoadStart(imageId: String?) {
        if (imageId != null) loadStarts[imageId] = System.currentTimeMillis()
    }

    /** The image with this key is loaded; it is not preloaded again. */
    @JvmStatic
    fun markLoaded(key: String?) {
        if (key != null) {
            loaded.add(key)
            loadStarts.remove(key)
        }
    }

    /** The image at [url] is shown; it is not preloaded again. */
    @JvmStatic
    fun recordUrl(url: String?) {
        markLoaded(getImageId(url))
    }

    /** The image at [url] is in the image cache. */
    @JvmStatic
    fun cacheUrl(url: String?) {
        markLoaded(getImageId(url))
    }

    /** Whether the image at [url] was loaded or put in the cache. */
    @JvmStatic
    fun isLoaded(url: String?): Boolean = getImageId(url)?.let { loaded.contains(it) } ?: false

    /** Brings the image at [url] into the image cache unless it is there already. */
    @JvmStatic
    fun preload(url: String?) {
        val value = resolveUrl(url) ?: return
        if (isLoaded(value)) return
        Glide.with(AppContextHolder.getContext()).load(value).preload()
        cacheUrl(value)
    }

    @JvmStatic
    fun prefetch(url: String?) = preload(url)
}
