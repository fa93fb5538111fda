/*
 * Pairs a FileModel with an optional count and preview URL, serving that URL as the CloudDriveItem
 * cover; JSON goes through a custom serializer.
 */
package app.clouddrive.album

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.Serializable

@Serializable(with = CloudDriveFileModelSerializer::class)
data class CloudDriveFileModel(
    val file: FileModel,
    val originItems: Int?,
    val quickPreviewUrl: String?
) : l51.CloudDriveItem {
    override fun getFileModel(): FileModel = file
    override fun getCoverUrl(): String? = quickPreviewUrl
}
