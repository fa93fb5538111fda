package hg

import codec.JsonCodec
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

/**
 * The app's shared JSON settings under the name this code uses; it hands out the same [Json] as
 * [JsonCodec], so both read and write alike.
 */
object JsonProvider {

    @JvmStatic
    fun json(): Json = JsonCodec.json()

    @JvmStatic
    fun getJson(): Json = JsonCodec.json()

    /** The shared [Json], for callers that read it as a property. */
    @get:JvmName("jsonValue")
    val json: Json
        get() = JsonCodec.json()

    @JvmStatic
    fun get(): Json = JsonCodec.json()

    @JvmStatic
    fun encoder(): Json = JsonCodec.json()

    @JvmStatic
    fun decoder(): Json = JsonCodec.json()

    @JvmStatic
    fun getInstance(): JsonProvider = this

    @JvmStatic
    fun instance(): JsonProvider = this

    /** Encodes [value] to a JSON string with [serializer]. */
    fun <T> encode(serializer: SerializationStrategy<T>, value: T): String =
        JsonCodec.json().encodeToString(serializer, value)

    fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String =
        JsonCodec.json().encodeToString(serializer, value)

    fun <T> decodeFromString(deserializer: DeserializationStrategy<T>, string: String): T =
        JsonCodec.json().decodeFromString(deserializer, string)
}
