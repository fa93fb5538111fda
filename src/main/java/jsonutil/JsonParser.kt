package jsonutil

import kotlinx.serialization.json.JsonObject
import org.json.JSONObject

/**
 * JSON read into plain maps and written back, under the names its callers use; the work is done by
 * [JsonUtils] (objects become ordered mutable maps, arrays lists, numbers the narrowest type).
 */
object JsonParser {

    @JvmStatic
    fun toMap(json: JsonObject): MutableMap<String, Any?> = JsonUtils.toMap(json)

    @JvmStatic
    fun toMap(json: JSONObject): MutableMap<String, Any?> = JsonUtils.toMap(json)

    /** The JSON object text as a map; empty when the text is not a JSON object. */
    @JvmStatic
    fun parseToMap(text: String?): MutableMap<String, Any?> = JsonUtils.parseMap(text)

    @JvmStatic
    fun parse(text: String?): MutableMap<String, Any?> = JsonUtils.parseMap(text)

    @JvmStatic
    fun toJson(value: Any?): String = JsonUtils.toJson(value)
}
