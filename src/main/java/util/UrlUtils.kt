package util

import com.MelvaLor.Apollo.MediaPlayer
import com.ucweb.common.util.network.URLUtil
import quality.QualityConfigService
import java.util.Locale

/**
 * Helpers of the video player and its downloader: the player engine's feature switches, response
 * headers, and time labels.
 */
object UrlUtils {

    /** The byte range of a Content-Range header; -1 for a part the header leaves unknown. */
    class ContentRange(
        @JvmField val start: Long,
        @JvmField val end: Long,
        @JvmField val total: Long
    )

    /** Whether the player engine reports the feature (a global option set to "1"). */
    @JvmStatic
    fun isFeatureEnabled(key: String): Boolean = "1" == MediaPlayer.getGlobalOption(key)

    @JvmStatic
    fun getBoolean(key: String): Boolean = isFeatureEnabled(key)

    @JvmStatic
    fun getConfigValue(key: String): Boolean = isFeatureEnabled(key)

    @JvmStatic
    fun hasFeature(key: String): Boolean = isFeatureEnabled(key)

    @JvmStatic
    fun isFeatureSupported(key: String): Boolean = isFeatureEnabled(key)

    @JvmStatic
    fun getBooleanProperty(key: String): Boolean = isFeatureEnabled(key)

    /** Whether AI resolution is offered (see [QualityConfigService]). */
    @JvmStatic
    fun isAiResolutionEnabled(): Boolean = QualityConfigService.isAiResolutionEnabled()

    @JvmStatic
    fun isValidUrl(url: String?): Boolean = URLUtil.isValidUrl(url)

    /** The header's value, the name matched without regard to case; null when absent. */
    @JvmStatic
    fun getHeaderValue(name: String, headers: Map<String, String>?): String? {
        if (headers == null) return null
        headers[name]?.let { return it }
        for ((key, value) in headers) {
            if (key.equals(name, ignoreCase = true)) return value
        }
        return null
    }

    /** Reads "bytes start-end/total"; null when the value is missing or not of that form. */
    @JvmStatic
    fun parseContentRange(value: String?): ContentRange? {
        if (value.isNullOrBlank()) return null
        var text = value.trim()
        if (text.lowercase(Locale.ROOT).startsWith("bytes")) {
            text = text.substring(5).trim()
        }
        val slash = text.indexOf('/')
        if (slash < 0) return null
        val range = text.substring(0, slash).trim()
        val totalText = text.substring(slash + 1).trim()
        return try {
            val total = if (totalText == "*") -1L else totalText.toLong()
            if (range == "*") {
                ContentRange(-1L, -1L, total)
            } else {
                val dash = range.indexOf('-')
                if (dash <= 0) return null
                ContentRange(range.substring(0, dash).trim().toLong(), range.substring(dash + 1).trim().toLong(), total)
            }
        } catch (e: NumberFormatException) {
            null
        }
    }

    /** A play position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    @JvmStatic
    fun formatTime(millis: Long): String {
        val totalSeconds = if (millis < 0) 0 else millis / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.ROOT, "%02d:%02d", minutes, seconds)
        }
    }
}
