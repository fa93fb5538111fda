/*
 * Kotlinx.serialization models of a response holding a list of face groups, each carrying its
 * group id, role, counts, cover references, bbox, key and context.
 */
package app.clouddrive.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing album_face_group_resp key decodes to an empty list, but an explicit JSON null stays
 * null.
 */
@Serializable
data class CloudDriveAlbumFaceData(
    @SerialName("album_face_group_resp")
    val albumFaceList: List<FaceData>? = emptyList()
){
    /**
     * Absent keys fall back to an empty string or zero.
     */
    @Serializable
    data class FaceData(
        @SerialName("group_id")
        val groupId: String? = "",
        @SerialName("role")
        val role: String? = "",
        @SerialName("total")
        val total: Int? = 0,
        @SerialName("fav")
        val fav: Int? = 0,
        @SerialName("cover_fid")
        val coverFid: String? = "",
        @SerialName("cover_img")
        val coverImg: String? = "",
        @SerialName("bbox")
        val bbox: String? = "",
        @SerialName("key")
        val key: String? = "",
        @SerialName("context")
        val context: String? = ""
    )

}
