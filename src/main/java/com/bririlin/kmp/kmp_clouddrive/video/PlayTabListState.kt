package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo

/**
 * 播放页的 tab 与播放列表：tab 树、各 tab 的列表、正在播放的 tab、列表与条目，以及选集面板。
 * anchorInfo 为当前文件所在目录的信息。
 */
data class PlayTabListState(
    val tabListInfo: TabListInfo? = null,
    val playListMap: Map<TabInfo, PlayListState> = emptyMap(),
    val currentPlayTab: TabInfo = DEFAULT_TAB_INFO,
    val currentPlayList: PlayListState = PlayListState(),
    val currentIndex: PlayItem? = null,
    val anthologyPanelState: AnthologyPanelState = AnthologyPanelState(),
    val anchorInfo: ParentDirInfo? = null,
    val isSeriesScene: Boolean = false,
) {
    /** 当前文件所在目录 */
    val parentDirInfo: ParentDirInfo? get() = anchorInfo

    /** 有多集、有 tab 或处于剧集场景时展示选集入口 */
    val showAnthologyEntry: Boolean
        get() = isSeriesScene ||
            currentPlayList.playList.size > 1 ||
            !tabListInfo?.tabs.isNullOrEmpty()
}
