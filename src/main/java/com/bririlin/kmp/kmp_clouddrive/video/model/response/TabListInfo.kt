package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 剧集 tab 列表接口的数据：tab 树与所属剧集 */
@Serializable
data class TabListInfo(
    val tabs: List<TabInfo>? = null,
    @SerialName("series_info")
    val seriesInfo: SeriesInfo? = null,
)
