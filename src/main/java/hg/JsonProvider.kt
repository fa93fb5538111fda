package hg

import codec.JsonCodec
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

    @JvmStatic
    fun getInstance(): JsonProvider = this

    /** Encodes [value] to a JSON string with [serializer]. */
    fun <T> encode(serializer: SerializationStrategy<T>, value: T): String =
        JsonCodec.json().encodeToString(serializer, value)
}
