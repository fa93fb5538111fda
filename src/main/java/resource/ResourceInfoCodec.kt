package resource

import hg.JsonProvider
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** Writes [ResourceInfoItem]s as the "resource_infos" JSON array of a question's metaData. */
object ResourceInfoCodec {

    /** Encodes [items] in order; with [ignoreNullFields] the fields that are null are left out. */
    fun toJsonArray(items: List<ResourceInfoItem>, ignoreNullFields: Boolean = false): JsonArray =
        JsonArray(items.map { item ->
            val obj = JsonProvider.json().encodeToJsonElement(ResourceInfoItem.serializer(), item).jsonObject
            if (ignoreNullFields) JsonObject(obj.filterValues { it != JsonNull }) else obj
        })
}
