package com.bririlin.kmp.kmp_clouddrive.video.model.response

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 剧集 / 合集里的一个 tab，可带子 tab。parentTabId 在拉取 tab 列表后逐层补上。
 * curFidInTab 为 1 表示正在播放的文件在这个 tab 里；selected 为服务端默认选中的子 tab。
 */
@Serializable
data class TabInfo(
    @SerialName("tab_id")
    val tabId: String = "",
    val name: String? = null,
    @SerialName("sub_tabs")
    val subTabs: List<TabInfo> = emptyList(),
    val selected: Boolean = false,
    @SerialName("parent_tab_id")
    var parentTabId: String? = null,
    @SerialName("cur_fid_in_tab")
    val curFidInTab: Int? = null,
    @SerialName("card_info")
    val cardInfo: CardInfo? = null,
    /** Depth of the tab in the tab tree, 0 at the top. */
    val level: Int = 0,
    /** Shot-time range (l_shot_at) of the files a backup-series tab holds. */
    @SerialName("min_l_shot_at")
    val minLshotAt: Long = 0L,
    @SerialName("max_l_shot_at")
    val maxLshotAt: Long = 0L,
) {
    /** 是否有子 tab */
    val hasSubTabs: Boolean get() = subTabs.isNotEmpty()

    /** 子合集卡片：封面文件与观看进度文案 */
    @Serializable
    data class CardInfo(
        val file: FileModel? = null,
        @SerialName("play_progress")
        val playProgress: String? = null,
    )
}

/** 没有 tab 时，播放列表挂在这个默认 tab 下 */
val DEFAULT_TAB_INFO: TabInfo = TabInfo(tabId = "default")

/** 备份剧集的播放列表挂在这个 tab 下 */
val BACKUP_TAB_INFO: TabInfo = TabInfo(tabId = "backup")
