package com.bririlin.kmp.kmp_clouddrive.video.model.response

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 选集面板的推荐项：一个剧集（seriesInfo）或一组视频文件（files） */
@Serializable
data class RecommendItemModel(
    val files: List<FileModel> = emptyList(),
    @SerialName("series_info")
    val seriesInfo: SeriesInfo? = null,
    /** The reasons the item is recommended; empty when the server gives none. */
    val codes: List<String> = emptyList(),
)
