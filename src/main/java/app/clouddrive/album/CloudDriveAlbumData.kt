/*
 * Holds the serializable payload of a cloud drive album card. Every property is nullable with a
 * non-null default, so a missing key decodes to 0, an empty string or an empty list, while an
 * explicit null stays null.
 */
package app.clouddrive.album

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level serial name replaces the Kotlin class name, for example as the polymorphic type
 * discriminator, so renaming the class leaves encoded data compatible.
 */
@Serializable
@SerialName(value = "com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveAlbumData")
data class CloudDriveAlbumData(

    @SerialName(value = "file_count")
    val fileCount: Int? = 0,

    @SerialName(value = "add_file_count")
    val addFileCount: Int? = 0,

    @SerialName(value = "album_name")
    val albumName: String? = "",

    @SerialName(value = "album_id")
    val albumId: String? = "",

    val title: String? = "",

    @SerialName(value = "thumbnail_url")
    val thumbnailUrl: String? = "",

    val list: List<FileModel>? = listOf(),

    @SerialName(value = "card_id")
    val cardId: String? = "",

    val status: String? = "",
)
