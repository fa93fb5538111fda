/*
 * Kotlinx serializer that reads a Boolean from a string value and writes it back as a "true" or
 * "false" string.
 */
package com.bririlin.qc.utils

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LenientBooleanSerializer : KSerializer<Boolean?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("StringToBoolean", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Boolean? {
        val value: String? = decoder.decodeString()
        // Case-insensitive "true" or exactly "1" gives true, and any other text gives false, so
        // deserialize never returns null.
        return value?.lowercase() == "true" || value == "1"
    }

    override fun serialize(encoder: Encoder, value: Boolean?) {
        // A null value writes nothing.
        if (value == null) return
        encoder.encodeString(value.toString())
    }
}
