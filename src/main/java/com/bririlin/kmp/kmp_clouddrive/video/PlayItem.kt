package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.guest.GuestExtraInfo
import kotlinx.serialization.Serializable

/**
 * 播放列表中的一项：文件信息与（已请求到时的）播放信息；访客视频带 guestExtraInfo。
 */
@Serializable
data class PlayItem(
    val fileModel: FileModel,
    val playInfo: PlayInfo? = null,
    val guestExtraInfo: GuestExtraInfo? = null,
) {
    /** 条目的唯一标识，即文件的 uniqueId */
    val uniqueId: String get() = fileModel.uniqueId
}
