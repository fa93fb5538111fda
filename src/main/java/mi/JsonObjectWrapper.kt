package mi

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Reads the fields of a parsed JSON response. [element] is expected to be an object; for anything
 * else every field reads as missing. A missing field, or one of another type, gives the default.
 */
class JsonObjectWrapper(private val element: JsonElement?) {

    private fun primitive(key: String): JsonPrimitive? =
        ((element as? JsonObject)?.get(key)) as? JsonPrimitive

    fun has(key: String): Boolean = (element as? JsonObject)?.containsKey(key) == true

    /** The field as a whole number; a number written as text or with a fraction is read too. */
    fun getLong(key: String, default: Long = 0L): Long {
        val p = primitive(key) ?: return default
        return p.longOrNull ?: p.doubleOrNull?.toLong() ?: p.content.trim().toLongOrNull() ?: default
    }

    fun getInt(key: String, default: Int = 0): Int = getLong(key, default.toLong()).toInt()

    /** The field as a boolean: true/false, or "true"/"false" in text. */
    fun getBoolean(key: String, default: Boolean = false): Boolean {
        val p = primitive(key) ?: return default
        return p.booleanOrNull ?: p.content.trim().toBooleanStrictOrNull() ?: default
    }

    fun getString(key: String, default: String? = null): String? {
        val p = primitive(key) ?: return default
        return if (p is kotlinx.serialization.json.JsonNull) default else p.content
    }

    /** The field as a nested object reader (empty when it is no object). */
    fun getObject(key: String): JsonObjectWrapper = JsonObjectWrapper((element as? JsonObject)?.get(key))
}
