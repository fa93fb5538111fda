/*
 * Flattens nullable JSON values to plain strings: string primitives lose their quotes, and other
 * elements keep their JSON text.
 */
package app.fileicon

import app.json.defaultJson
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

fun Map<String, JsonElement?>.toStringMap(): Map<String, String> =
    mapValues { (_, v) ->
        when {
            // A Kotlin null entry becomes an empty string.
            v == null                        -> ""
            v is JsonPrimitive && v.isString -> v.content
            else                             -> defaultJson.encodeToString<JsonElement>(v)
        }
    }
