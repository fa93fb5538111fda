/*
 * Holds a message's extra items as a map from card id to a list of field maps, and serializes it
 * as a JSON object through a custom serializer. Writing turns each field value into a JSON element
 * with toJson, and reading rebuilds plain values with fromJson.
 */
package userextra

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/** The extra items of a message, per card id. */
@Serializable(with = ExtraPayload.PayloadSerializer::class)
class ExtraPayload(val data: Map<String, List<Map<String, Any?>>>) {

    /** Writes the payload as a JSON object: card id to the array of its items. */
    internal object PayloadSerializer : KSerializer<ExtraPayload> {
        override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

        override fun serialize(encoder: Encoder, value: ExtraPayload) {
            val json = JsonObject(value.data.mapValues { (_, items) -> JsonArray(items.map { toJson(it) }) })
            encoder.encodeSerializableValue(JsonObject.serializer(), json)
        }

        override fun deserialize(decoder: Decoder): ExtraPayload {
            val json = decoder.decodeSerializableValue(JsonObject.serializer())
            // A card whose value is not an array gets an empty list, and array entries that are
            // not objects are dropped, so {"a":[1,{"x":2}]} reads back as a with one item, x = 2L.
            return ExtraPayload(json.mapValues { (_, items) ->
                (items as? JsonArray)?.mapNotNull { fromJson(it) as? Map<String, Any?> } ?: emptyList()
            })
        }

        /**
         * Any other value is written as its toString text, so it reads back as a String rather
         * than its original type.
         */
        private fun toJson(value: Any?): JsonElement = when (value) {
            null -> JsonNull
            is JsonElement -> value
            is String -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toJson(v) })
            is Iterable<*> -> JsonArray(value.map { toJson(it) })
            else -> JsonPrimitive(value.toString())
        }

        /**
         * Quoted primitives stay strings even when they read "true". Other primitives try boolean,
         * then Long, then Double, so an Int 5 returns as 5L and 2.0 returns as a Double.
         */
        private fun fromJson(element: JsonElement): Any? = when (element) {
            is JsonNull -> null
            is JsonObject -> element.mapValues { (_, v) -> fromJson(v) }
            is JsonArray -> element.map { fromJson(it) }
            is JsonPrimitive -> if (element.isString) element.content
            else element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull ?: element.content
        }
    }
}
