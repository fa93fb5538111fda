package hg

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Turns kotlinx JSON trees into plain Kotlin values, for code that hands them on as maps (to
 * Flutter or to stats): objects become maps, arrays lists, and primitives String, Boolean, Long
 * or Double.
 */
object JsonParser {

    /** The object's fields as a map, in the object's order. */
    @JvmStatic
    fun toMap(obj: JsonObject): MutableMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for ((key, value) in obj) {
            map[key] = toValue(value)
        }
        return map
    }

    private fun toValue(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonObject -> toMap(element)
        is JsonArray -> element.map { toValue(it) }
        is JsonPrimitive -> when {
            element.isString -> element.content
            element.booleanOrNull != null -> element.booleanOrNull
            element.longOrNull != null -> element.longOrNull
            element.doubleOrNull != null -> element.doubleOrNull
            else -> element.content
        }
    }
}
