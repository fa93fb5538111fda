/*
 * Turns the JSON object in a URL's qk_params query parameter into an ordered map. The map is empty
 * when the URL, the parameter or the JSON is missing or unreadable.
 */
package flutter.capture

import android.net.Uri
import org.json.JSONObject

object QueryParamParser {
    @JvmStatic
    fun parseQueryParams(url: String?): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        if (url.isNullOrEmpty()) return result
        val uri = Uri.parse(url)
        val params = uri.getQueryParameter("qk_params")
        try {
            if (!params.isNullOrEmpty()) {
                result.putAll(parseJsonParams(params))
            }
        } catch (e: Exception) {
            // Retry after escaping raw newline and carriage return characters, which JSONObject
            // rejects inside strings.
            try {
                if (!params.isNullOrEmpty()) {
                    val json = params.replace("\n", "\\n").replace("\r", "\\r")
                    result.putAll(parseJsonParams(json))
                }
            } catch (err: Exception) {
                emptyMap<String, Any>()
            }
        }
        return result
    }

    private fun parseJsonParams(paramJson: String): Map<String, Any> {
        val json = JSONObject(paramJson)
        val result = mutableMapOf<String, Any>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Values keep JSONObject's types, so nested objects and arrays stay JSONObject or
            // JSONArray.
            result[key] = json.get(key)
        }
        return result
    }
}
