/*
 * Holds one file-list entry decoded from JSON with kotlinx.serialization, mapping snake_case keys
 * to camelCase properties through SerialName. Each property has a default, so a missing key
 * decodes to an empty string, zero, false or null. The "_private_extra" value stays an untyped
 * JsonElement and is not parsed further.
 */
package app.clouddrive.data2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The class-level SerialName sets the type's serial name, which polymorphic serialization uses as
 * its discriminator; it is not a JSON key.
 */
@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.api.data.FileListInfo")
data class FileListInfo(
    val fid: String = "",
    @SerialName("file_name")
    val fileName: String = "",
    @SerialName("pdir_fid")
    val pdirFid: String = "",

    val category: Int = 0,
    @SerialName("file_type")
    val fileType: Int = 0,
    val size: Long = 0,
    @SerialName("format_type")
    val formatType: String = "",

    val tags: String = "",
    @SerialName("l_created_at")
    val lCreatedAt: Long = 0,
    @SerialName("l_updated_at")
    val lUpdatedAt: Long = 0,

    @SerialName("name_space")
    val nameSpace: Int = 0,
    val thumbnail: String = "",
    @SerialName("risk_type")
    val riskType: Int = 0,
    @SerialName("backup_sign")
    val backupSign: Int = 0,

    @SerialName("obj_category")
    val objCategory: String = "",
    val duration: Long = 0,

    @SerialName("file_source")
    val fileSource: String = "",
    val ban: Boolean = false,
    val file: Boolean = false,

    @SerialName("created_at")
    val createdAt: Long = 0,
    @SerialName("updated_at")
    val updatedAt: Long = 0,

    @SerialName("_private_extra")
    val privateExtra: JsonElement? = null,
)
