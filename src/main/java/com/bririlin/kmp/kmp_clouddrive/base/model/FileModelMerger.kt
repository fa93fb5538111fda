package com.bririlin.kmp.kmp_clouddrive.base.model

import codec.JsonCodec
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/** Turns a [FileModel] into the plain map a Flutter or JS page receives. */
object FileModelMerger {

    /** The fields of [fileModel] under their JSON names; numbers, booleans, lists and maps. */
    fun encodeToMap(fileModel: FileModel): Map<String, Any?> {
        val json = JsonCodec.json().encodeToJsonElement(FileModel.serializer(), fileModel)
        @Suppress("UNCHECKED_CAST")
        return (toPlain(json) as? Map<String, Any?>) ?: emptyMap()
    }

    private fun toPlain(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonObject -> element.mapValues { toPlain(it.value) }
        is JsonArray -> element.map { toPlain(it) }
        is JsonPrimitive -> when {
            element.isString -> element.content
            element.booleanOrNull != null -> element.booleanOrNull
            element.longOrNull != null -> element.longOrNull
            else -> element.doubleOrNull ?: element.content
        }
    }
}
