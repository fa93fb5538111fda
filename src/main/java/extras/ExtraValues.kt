package extras

import app.request.QkLinkHelper
import com.alrivik.startup.trace.ActivePromotionTrace

/**
 * The extra values carried by the link that launched the app (the entry URL of the activation
 * trace), read as the request's extra JSON.
 */
class ExtraValues {

    private val request = QkLinkHelper.parseRequest(ActivePromotionTrace.getEntryUrl())

    fun getExtraValueOrDefault(key: String, defaultVal: String?): String? {
        return request?.getExtraValueOrDefault(key, defaultVal) ?: defaultVal
    }
}
