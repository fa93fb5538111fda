/*
 * Converts CloudDriveFileModel to and from one flat JSON object in which the FileModel's own
 * fields sit at top level beside origin_items and quick_preview_url. Decoding reads the whole
 * object once and parses FileModel from it. Encoding writes FileModel first and then adds the two
 * extra keys. Both directions stop with an error for any format other than JSON.
 */
package app.clouddrive.album

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object CloudDriveFileModelSerializer : KSerializer<CloudDriveFileModel> {
    /**
     * Borrows the JsonObject descriptor because the output is an open map of keys rather than a
     * fixed set of fields.
     */
    override val descriptor: SerialDescriptor =
        JsonObject.serializer().descriptor

    override fun deserialize(decoder: Decoder): CloudDriveFileModel {
        val jsonDecoder = decoder as? JsonDecoder
            ?: error("只能用于JSON格式")

        val jsonObject = jsonDecoder.decodeJsonElement().jsonObject

        val file = jsonDecoder.json.decodeFromJsonElement(
            FileModel.serializer(),
            jsonObject
        )

        // An explicit JSON null and a missing key both give null; any other value must parse as an
        // Int, or decoding throws.
        val originItems = jsonObject["origin_items"]
            ?.jsonPrimitive
            ?.takeUnless { it is JsonNull }
            ?.int

        val quickPreviewUrl = jsonObject["quick_preview_url"]
            ?.jsonPrimitive
            ?.contentOrNull

        return CloudDriveFileModel(
            file = file,
            originItems = originItems,
            quickPreviewUrl = quickPreviewUrl
        )
    }

    override fun serialize(encoder: Encoder, value: CloudDriveFileModel) {
        val jsonEncoder = encoder as? JsonEncoder
            ?: error("只能用于JSON格式")

        val fileObject = jsonEncoder.json.encodeToJsonElement(
            FileModel.serializer(),
            value.file
        ).jsonObject

        val merged = mutableMapOf<String, JsonElement>()

        fileObject.forEach { (key, element) ->
            merged[key] = element
        }

        // Null extras are left out rather than written as JSON null, and these keys replace any
        // key of the same name that came from the FileModel.
        value.originItems?.let {
            merged["origin_items"] = JsonPrimitive(it)
        }

        value.quickPreviewUrl?.let {
            merged["quick_preview_url"] = JsonPrimitive(it)
        }

        jsonEncoder.encodeJsonElement(JsonObject(merged))
    }
}
