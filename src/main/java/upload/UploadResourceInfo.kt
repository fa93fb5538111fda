package upload

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** One resource that a chat upload task uploaded: its local id and what the server gave it. */
data class UploadResourceInfo(
    val id: String,
    val resourceId: String? = null,
    val url: String? = null,
    val mimeType: String? = null,
    val width: Int = 0,
    val height: Int = 0
)

/** The resources as a JSON array of objects, for the task's meta; absent fields are left out. */
fun List<UploadResourceInfo>.toResourceInfoJson(): JsonElement = JsonArray(map { info ->
    buildJsonObject {
        put("id", JsonPrimitive(info.id))
        info.resourceId?.let { put("resource_id", JsonPrimitive(it)) }
        info.url?.let { put("url", JsonPrimitive(it)) }
        info.mimeType?.let { put("mime_type", JsonPrimitive(it)) }
        if (info.width > 0) put("width", JsonPrimitive(info.width))
        if (info.height > 0) put("height", JsonPrimitive(info.height))
    }
})
