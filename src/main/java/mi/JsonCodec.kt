package mi

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

/**
 * The one kotlinx-serialization [Json] the app's network and cache code shares. It reads server
 * payloads leniently: unknown keys are skipped, a null or unknown value for a field with a
 * default takes the default, and nulls are left out when encoding.
 */
class JsonCodec private constructor(private val format: Json) {

    fun <T> decode(deserializer: DeserializationStrategy<T>, string: String): T =
        format.decodeFromString(deserializer, string)

    fun <T> decodeFromString(deserializer: DeserializationStrategy<T>, string: String): T =
        format.decodeFromString(deserializer, string)

    fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String =
        format.encodeToString(serializer, value)

    companion object {

        private val codec: JsonCodec by lazy {
            JsonCodec(Json {
                ignoreUnknownKeys = true
                isLenient = true
                coerceInputValues = true
                explicitNulls = false
            })
        }

        /** The shared [Json]. */
        @get:JvmName("sharedJson")
        @JvmStatic
        val json: Json
            get() = codec.format

        /** The shared codec. */
        @get:JvmName("sharedInstance")
        @JvmStatic
        val instance: JsonCodec
            get() = codec

        @JvmStatic
        fun json(): Json = codec.format

        @JvmStatic
        fun getJson(): Json = codec.format

        @JvmStatic
        fun shared(): Json = codec.format

        @JvmStatic
        fun get(): JsonCodec = codec

        @JvmStatic
        fun getInstance(): JsonCodec = codec

        @JvmStatic
        fun instance(): JsonCodec = codec

        /** Builds the shared codec now rather than on first use. */
        @JvmStatic
        fun ensureInitialized() {
            codec
        }
    }
}
