package jsonutil

import com.google.gson.Gson
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * Moves between JSON and plain Kotlin values: objects become mutable maps (keys in order), arrays
 * mutable lists, numbers Int, Long or Double (the narrowest that holds them), and JSON null is
 * null; and back from maps, lists and primitives to JSON text.
 */
object JsonUtils {

    private val gson = Gson()

    /** The object's members as plain values. */
    @JvmStatic
    fun toMap(json: JsonObject): MutableMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for ((key, value) in json) {
            map[key] = toAny(value)
        }
        return map
    }

    /** The object's members as plain values. */
    @JvmStatic
    fun toMap(json: JSONObject): MutableMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = fromOrgJson(json.opt(key))
        }
        return map
    }

    /** The element as a plain value (map, list, String, Boolean, number or null). */
    @JvmStatic
    fun toAny(element: JsonElement?): Any? = when (element) {
        null, is JsonNull -> null
        is JsonObject -> toMap(element)
        is JsonArray -> element.mapTo(ArrayList()) { toAny(it) }
        is JsonPrimitive -> toPrimitive(element)
    }

    private fun toPrimitive(primitive: JsonPrimitive): Any? {
        if (primitive.isString) {
            return primitive.content
        }
        return primitive.booleanOrNull
            ?: primitive.intOrNull
            ?: primitive.longOrNull
            ?: primitive.doubleOrNull
            ?: primitive.content
    }

    private fun fromOrgJson(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).mapTo(ArrayList()) { fromOrgJson(value.opt(it)) }
        else -> value
    }

    /** JSON text of a map, list, array, primitive or JSON element; other values as their text. */
    @JvmStatic
    fun toJsonString(value: Any?): String = toElement(value).toString()

    @JvmStatic
    fun toJson(value: Any?): String = toJsonString(value)

    private fun toElement(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toElement(v) })
        is Iterable<*> -> JsonArray(value.map { toElement(it) })
        is Array<*> -> JsonArray(value.map { toElement(it) })
        is JSONObject -> toElement(toMap(value))
        is JSONArray -> toElement(fromOrgJson(value))
        else -> JsonPrimitive(value.toString())
    }

    /** The JSON object text as a map; empty when the text is not a JSON object. */
    @JvmStatic
    fun parseMap(text: String?): MutableMap<String, Any?> {
        if (text.isNullOrEmpty()) return LinkedHashMap()
        return try {
            (Json.parseToJsonElement(text) as? JsonObject)?.let { toMap(it) } ?: LinkedHashMap()
        } catch (e: Exception) {
            LinkedHashMap()
        }
    }

    /** The JSON text read into an instance of the class (by its fields). */
    @JvmStatic
    fun <T> parseObject(text: String?, cls: Class<T>): T? = gson.fromJson(text, cls)
}
