package app.clouddrive.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The state of a cloud-drive data check card: the check's sequence id (to poll it), the title
 * shown, whether the data is ready and whether the check is done, and the card's extra data.
 */
@Serializable
data class CloudDriveCheckState(
    @SerialName("check_seq") val checkSeq: String? = null,
    val title: String? = null,
    @SerialName("is_ready") val isReady: Boolean? = null,
    @SerialName("is_done") val isDone: Boolean? = null,
    val extra: String? = null,
)
