package mi

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/** Turns kotlinx-serialization JSON trees into plain values and plain values into JSON text. */
object JsonUtils {

    /**
     * The plain value of [element]: a string, boolean, Int or Long, or Double for a primitive, a
     * map for an object, a list for an array, null for JSON null. A value that is no JSON tree
     * is already plain and comes back as it is.
     */
    @JvmStatic
    fun toValue(element: Any?): Any? = when (element) {
        null, JsonNull -> null
        is JsonPrimitive -> primitiveValue(element)
        is JsonObject -> toMap(element)
        is JsonArray -> element.map { toValue(it) }
        else -> element
    }

    /** The entries of [obj] as plain values; entries holding JSON null are left out. */
    @JvmStatic
    fun toMap(obj: JsonObject): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for ((key, value) in obj) {
            val plain = toValue(value) ?: continue
            map[key] = plain
        }
        return map
    }

    /** [value] as JSON text: maps become objects, lists and arrays become arrays. */
    @JvmStatic
    fun toJson(value: Any?): String = toElement(value).toString()

    private fun primitiveValue(primitive: JsonPrimitive): Any? {
        if (primitive.isString) {
            return primitive.content
        }
        primitive.booleanOrNull?.let { return it }
        primitive.longOrNull?.let { return if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
        primitive.doubleOrNull?.let { return it }
        return primitive.content
    }

    private fun toElement(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toElement(v) })
        is Iterable<*> -> JsonArray(value.map { toElement(it) })
        is Array<*> -> JsonArray(value.map { toElement(it) })
        is org.json.JSONObject -> JsonCodec.json().parseToJsonElement(value.toString())
        is org.json.JSONArray -> JsonCodec.json().parseToJsonElement(value.toString())
        else -> JsonPrimitive(value.toString())
    }
}
