/*
 * Serializable snapshot of one tab's paged play list, with flags for loading more items on either
 * side and for whether the tab's first request has finished.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import kotlinx.serialization.Serializable

/**
 * 一个 tab 下的播放列表。hasMoreBefore / hasMoreAfter 表示向前、向后是否还能分页加载，
 * subSeriesList 为该 tab 下的子合集，episodeNumType 为剧集编号方式（空或 0 时按列表展示），
 * isOwner 表示列表来自当前用户自己的分享。
 */
@Serializable
data class PlayListState(
    val playList: List<PlayItem> = emptyList(),
    val hasMoreBefore: Boolean = false,
    val hasMoreAfter: Boolean = false,
    val hasRequestCurrentTabFinish: Boolean = false,
    val subSeriesList: List<TabInfo> = emptyList(),
    val episodeNumType: Int? = null,
    val collectionName: String? = null,
    val isOwner: Boolean = false,
) {
    /** 以“下一页/上一页”描述分页的写法 */
    constructor(
        playList: List<PlayItem>,
        hasNext: Boolean,
        hasPrevious: Boolean,
    ) : this(playList = playList, hasMoreBefore = hasPrevious, hasMoreAfter = hasNext)

    /**
     * Aliases for the paging flags; the secondary constructor takes hasNext before hasPrevious,
     * the reverse of the primary's before/after order, so a positional call such as
     * PlayListState(list, true, false) sets hasMoreAfter.
     */
    val hasNext: Boolean get() = hasMoreAfter
    val hasPrevious: Boolean get() = hasMoreBefore

    /** 该 tab 的首次列表请求尚未完成，需要加载 */
    fun shouldLoad(): Boolean = !hasRequestCurrentTabFinish
}
