package deeplink

/**
 * Takes in-app links apart. The query is read by [app.deeplink.DeeplinkParser]; this gives the
 * parts under the names type/host/path.
 */
object DeeplinkParser {

    /** The parts of url, or null when url is not an in-app link (see [app.deeplink.DeeplinkParser.isDeeplink]). */
    fun parse(url: String?): Deeplink? {
        val link = app.deeplink.DeeplinkParser.parse(url) ?: return null
        val result = Deeplink()
        result.url = link.url
        result.type = link.tech
        result.host = link.biz
        result.path = link.module
        result.params = link.params
        // qk_params arrives percent-encoded when the raw link carries it so ("%7B..." for "{...}").
        result.isEncoded = url?.let { Regex("[?&]qk_params=[^&]*%[0-9A-Fa-f]{2}").containsMatchIn(it) } ?: false
        result.extraParams.putAll(link.extras.filterValues { it != null })
        if (link.getEnableToast()) {
            result.extraParams["enable_toast"] = "1"
        }
        return result
    }

    fun isDeeplink(url: String?): Boolean = app.deeplink.DeeplinkParser.isDeeplink(url)
}
