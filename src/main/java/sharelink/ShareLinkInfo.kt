package sharelink

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import share.ShareAlbumData

/**
 * A cloud drive share link as the share API describes it (made for a shared album, or looked up
 * by its pwd id): the link and its passcode, its title and expiry, the album it leads to, and
 * whether the current user already joined that album or may enter it.
 */
@Serializable
data class ShareLinkInfo(
    @SerialName("share_id")
    val shareId: String? = null,
    @SerialName("pwd_id")
    val pwdId: String? = null,
    @SerialName("share_url")
    val shareUrl: String? = null,
    val passcode: String? = null,
    val title: String? = null,
    /** When the link expires (ms); 0 when it does not. */
    @SerialName("expired_at")
    val expiredAt: Long = 0L,
    @SerialName("is_joined")
    val joined: Boolean = false,
    @SerialName("can_enter")
    val enterable: Boolean = false,
    @SerialName("album")
    val albumData: ShareAlbumData? = null,
) {
    /** Whether the user is already a member of the shared album. */
    fun isJoined(): Boolean = joined

    /** Whether the user may open the album without joining. */
    fun canEnter(): Boolean = enterable
}
