package platform

import java.net.URI

/**
 * Platform helpers of the AI studio's HTTP requests: the wall clock for their cost stats and the
 * host of a base url for their trace.
 */
object PlatformUtils {

    /** The current time in milliseconds since the epoch. */
    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /** The host of [url] ("" when it has none or is no url). */
    @JvmStatic
    fun extractHost(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return try {
            URI(url.trim()).host ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
