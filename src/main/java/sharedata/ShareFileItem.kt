package sharedata

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One shared folder the user saved and follows, as the share card's "update" tab shows it: the
 * share (id, pwd id, passcode, stoken), its title and author, when its files last changed, whether
 * the update is still unread, and its newest files. showNum counts how often the card has shown
 * this update; it is kept locally with the last shown item.
 */
@Serializable
data class ShareFileItem(
    val id: String? = null,
    @SerialName("share_id")
    val shareId: String = "",
    @SerialName("pwd_id")
    val pwdId: String = "",
    val passcode: String = "",
    val stoken: String = "",
    val title: String = "",
    val author: Author? = null,
    /** When the share's files last changed, in ms. */
    @SerialName("update_time")
    val updateTime: Long = 0L,
    /** 0 while the update is unread. */
    @SerialName("unread_count")
    val unreadCount: Int = 0,
    /** 1 once the update was read. */
    val status: Int = 0,
    @SerialName("show_num")
    var showNum: Int = 0,
    @SerialName("file_list")
    val fileList: List<FileModel> = emptyList(),
) {
    /** The share's newest files (same as [fileList]). */
    val files: List<FileModel>
        get() = fileList

    /** When the share's files last changed (same as [updateTime]). */
    val fileUpdateAt: Long
        get() = updateTime

    @Serializable
    data class Author(
        val name: String? = null,
    )
}
