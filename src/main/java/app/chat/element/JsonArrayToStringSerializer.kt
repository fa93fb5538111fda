/*
 * Lets a String property hold any JSON value. The value is read as a JsonElement and kept as its
 * JSON text, so [1,"a"] becomes [1,"a"] and a JSON string "x" keeps its quotes. Writing emits the
 * text as a JSON string, not raw JSON, so a read then write does not restore the original shape.
 */
package app.chat.element

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement

/**
 * 自定义序列化器，用于将 JSON 数组转为字符串
 */
object JsonArrayToStringSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JsonArrayToString", PrimitiveKind.STRING)

    /**
     * Only a JSON decoder can produce a JsonElement, so this serializer fails with other formats.
     */
    override fun deserialize(decoder: Decoder): String {
        // 读取整个 JSON 内容（包括数组）
        val jsonElement = decoder.decodeSerializableValue(JsonElement.serializer())
        // 直接转换成字符串（无论是 JSON 数组还是其他类型）
        return jsonElement.toString()
    }

    override fun serialize(encoder: Encoder, value: String) {
        // 序列化时直接写字符串
        encoder.encodeString(value)
    }
}
