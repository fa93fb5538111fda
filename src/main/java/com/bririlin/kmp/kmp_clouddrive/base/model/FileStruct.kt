package com.bririlin.kmp.kmp_clouddrive.base.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

/**
 * The structure information the server attaches to a file (where it came from and how it is
 * organised). It is kept as the JSON object the server sent, and written back unchanged in the
 * statistics that carry it.
 */
@Serializable(with = FileStruct.Serializer::class)
class FileStruct(val json: JsonObject = JsonObject(emptyMap())) {

    override fun equals(other: Any?): Boolean = other is FileStruct && other.json == json

    override fun hashCode(): Int = json.hashCode()

    override fun toString(): String = json.toString()

    /** Reads and writes the JSON object as it is. */
    object Serializer : KSerializer<FileStruct> {
        override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

        override fun serialize(encoder: Encoder, value: FileStruct) {
            encoder.encodeSerializableValue(JsonObject.serializer(), value.json)
        }

        override fun deserialize(decoder: Decoder): FileStruct =
            FileStruct(decoder.decodeSerializableValue(JsonObject.serializer()))
    }
}
