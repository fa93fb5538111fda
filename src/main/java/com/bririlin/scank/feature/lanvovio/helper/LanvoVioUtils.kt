package com.bririlin.scank.feature.lanvovio.helper

/**
 * Helpers of the asset pages for asset image urls. An asset image url carries a signed query that
 * changes each time it is issued; the url without it names the same image, so the local image
 * cache is keyed by it.
 */
object LanvoVioUtils {

    /** The url without its query and fragment; an empty or null url gives "". */
    fun getDropLastUrl(url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        var end = url.length
        val query = url.indexOf('?')
        if (query >= 0) {
            end = query
        }
        val fragment = url.indexOf('#')
        if (fragment in 0 until end) {
            end = fragment
        }
        return url.substring(0, end)
    }
}
