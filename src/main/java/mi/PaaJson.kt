package mi

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy

/** Encodes and decodes the assistant's request and response bodies with the shared [JsonCodec]. */
object PaaJson {

    fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String =
        JsonCodec.json().encodeToString(serializer, value)

    fun <T> decodeFromString(deserializer: DeserializationStrategy<T>, string: String): T =
        JsonCodec.json().decodeFromString(deserializer, string)
}
