package l51

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The album that the chat's album detail card shows: its id, title, how many items it holds and
 * its cover (a ready URL, or a cloud drive path to build one from).
 */
@Serializable
data class AlbumDetailData(
    @SerialName("album_id")
    val albumId: String? = "",
    val title: String? = "",
    @SerialName("total_count")
    val totalCount: Int? = 0,
    @SerialName("cover_url")
    val coverUrl: String? = null,
    @SerialName("cover_path")
    val coverPath: String? = null
)
