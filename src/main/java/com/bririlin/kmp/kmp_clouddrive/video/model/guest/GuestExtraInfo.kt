package com.bririlin.kmp.kmp_clouddrive.video.model.guest

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 访客（他人分享）视频的附加信息：分享里的原文件、分享文件令牌，
 * saveAsStatus 为转存状态（0 未转存）。
 */
@Serializable
data class GuestExtraInfo(
    @SerialName("guest_file_model")
    val guestFileModel: FileModel? = null,
    @SerialName("share_fid_token")
    val shareFidToken: String? = null,
    @SerialName("save_as_status")
    val saveAsStatus: Int? = null,
)
