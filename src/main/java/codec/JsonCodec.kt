package codec

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * The app's JSON settings for talking to its servers and storing its data: unknown keys are
 * skipped, lenient input is read, values that do not fit a field fall back to its default, and
 * defaults are written. Every accessor hands out the same [Json]; the object itself also decodes
 * and encodes with it.
 */
object JsonCodec {

    private val shared: Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
        encodeDefaults = true
        explicitNulls = false
    }

    @get:JvmName("jsonValue")
    val json: Json
        get() = shared

    @JvmStatic
    fun json(): Json = shared

    @JvmStatic
    fun getJson(): Json = shared

    @JvmStatic
    fun getDefault(): Json = shared

    @JvmStatic
    fun defaultJson(): Json = shared

    @JvmStatic
    fun decoder(): Json = shared

    @JvmStatic
    fun encoder(): Json = shared

    @JvmStatic
    fun requestJson(): Json = shared

    @JvmStatic
    fun traceJson(): Json = shared

    @JvmStatic
    fun responseJson(): Json = shared

    @JvmStatic
    fun stringJson(): Json = shared

    @JvmStatic
    fun elementJson(): Json = shared

    /** The object itself, for callers that read it as a property. */
    @get:JvmName("instanceValue")
    val instance: JsonCodec
        get() = this

    @JvmStatic
    fun get(): JsonCodec = this

    @JvmStatic
    fun instance(): JsonCodec = this

    @JvmStatic
    fun getInstance(): JsonCodec = this

    fun <T> decode(deserializer: DeserializationStrategy<T>, string: String): T =
        shared.decodeFromString(deserializer, string)

    fun <T> decodeFromString(deserializer: DeserializationStrategy<T>, string: String): T =
        shared.decodeFromString(deserializer, string)

    fun <T> decodeFromJsonElement(deserializer: DeserializationStrategy<T>, element: JsonElement): T =
        shared.decodeFromJsonElement(deserializer, element)

    fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String =
        shared.encodeToString(serializer, value)

    fun <T> toJson(serializer: SerializationStrategy<T>, value: T): String =
        shared.encodeToString(serializer, value)

    fun parseToJsonElement(string: String): JsonElement = shared.parseToJsonElement(string)
}

/** The app's JSON coder (see [JsonCodec]). */
val jsonCodec: JsonCodec
    get() = JsonCodec

/** The JSON settings of the chat messages; the same as [JsonCodec]'s. */
val ChatJson: Json
    get() = JsonCodec.json()
