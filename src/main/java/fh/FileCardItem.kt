package fh

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One share in the cloud drive home page's updated-shares list, as the share/save card picks and
 * shows it: the share (id, fid, share id and type, pwd id, stoken), its title, when its files were
 * updated, whether it is read ([state] 1), and its updated files ([data]). showNum, sortTime,
 * showCount and lastShowTime are the card's own counters, kept with the list in the preferences.
 */
@Serializable
data class FileCardItem(
    val id: String? = null,
    val fid: String? = null,
    @SerialName("share_id")
    val shareId: String? = null,
    @SerialName("share_type")
    val shareType: Int? = null,
    @SerialName("pwd_id")
    val pwdId: String? = null,
    val stoken: String? = null,
    val title: String? = null,
    /** When the share's files were last updated, in ms. */
    @SerialName("updated_at")
    val updatedAt: Long = 0L,
    /** 1 once the update was read. */
    val state: Int = 0,
    /** The updated files of the share. */
    var data: List<FileModel>? = null,
    @SerialName("show_num")
    var showNum: Int = 0,
    @SerialName("sort_time")
    var sortTime: Long = 0L,
    @SerialName("show_count")
    var showCount: Int = 0,
    @SerialName("last_show_time")
    var lastShowTime: Long = 0L,
) {
    /** The updated files (same as [data]). */
    val fileList: List<FileModel>?
        get() = data

    /** When the share's files were last updated (same as [updatedAt]). */
    val fileUpdateAt: Long
        get() = updatedAt
}
