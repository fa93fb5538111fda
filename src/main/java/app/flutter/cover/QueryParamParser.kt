/*
 * Extracts the JSON object carried in a URL's qk_params query parameter into an insertion-ordered
 * map of its top-level keys and values.
 */
package app.flutter.cover

import android.net.Uri
import org.json.JSONObject

object QueryParamParser {

    @JvmStatic
    fun parseQueryParams(url: String?): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        // A null or empty URL, like a missing or empty parameter, yields an empty map.
        if (url.isNullOrEmpty()) return map
        val qkParams = Uri.parse(url).getQueryParameter("qk_params")
        try {
            if (!qkParams.isNullOrEmpty()) map.putAll(parseJsonParams(qkParams))
        } catch (e: Exception) {
            // Retry with escaped line breaks
            try {
                if (!qkParams.isNullOrEmpty()) {
                    // A second attempt escapes raw line breaks; if that also fails, nothing was
                    // added and the map stays empty.
                    val replace = qkParams.replace("\n", "\\n").replace("\r", "\\r")
                    map.putAll(parseJsonParams(replace))
                }
            } catch (e: Exception) {
                emptyMap<String, Any?>()
            }
        }
        return map
    }

    private fun parseJsonParams(json: String): Map<String, Any?> {
        val jsonObject = JSONObject(json)
        val map = mutableMapOf<String, Any?>()
        // Values are kept as org.json returns them, so nested objects stay JSONObject instances.
        for (key in jsonObject.keys()) {
            map[key] = jsonObject.get(key)
        }
        return map
    }
}
