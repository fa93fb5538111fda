package share

import kotlinx.serialization.Serializable

/** The album a share link leads to: its id and name. */
@Serializable
data class ShareAlbumData(
    val id: String? = null,
    val name: String? = null,
)
