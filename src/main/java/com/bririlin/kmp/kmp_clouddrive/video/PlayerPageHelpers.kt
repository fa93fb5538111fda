/*
 * Top-level helpers that Java sees as static methods of PlayerPageHelpers: three builders that
 * give the same PlayerStats from the page and item stores, page-state checks for the end-of-play
 * path and portrait play, and a next-episode test on the current play list.
 */
@file:JvmName("PlayerPageHelpers")

package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation

/*
 * 播放页状态的常用判断，以及由页面、条目 Store 组合统计信息。
 */

/** 由页面与条目 Store 组合统计信息，同 [fromStores] */
fun buildStatInfo(
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>?,
): PlayerStats = fromStores(pageStore, itemStore)

/** 同 [buildStatInfo] */
fun buildPlayerStats(
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>?,
): PlayerStats = fromStores(pageStore, itemStore)

/** 同 [buildStatInfo] */
fun buildStatParams(
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>?,
): PlayerStats = fromStores(pageStore, itemStore)

/**
 * 播放结束后的去向：0 自动播下一个，1 重播，2 结束播放；即当前生效的播放方式 [resolvePlayWay]。
 */
fun CloudPlayerPageState.getAutoNextPathCode(): Int = resolvePlayWay()

/** 是否竖屏播放：全屏或剧集形态且屏幕为竖屏 */
fun CloudPlayerPageState.isPortraitPlay(): Boolean =
    (displayStatus is DisplayStatus.FullScreen || displayStatus is DisplayStatus.SeriesPlay) &&
        screenOrientation == ScreenOrientation.PORTRAIT

/** 当前列表在正在播放的条目之后是否还有视频（含尚未加载的下一页） */
fun hasNextEpisode(pageStore: Store<CloudPlayerPageState>): Boolean {
    val tabState = pageStore.currentState().playTabListState
    val list = tabState.currentPlayList
    val currentId = tabState.currentIndex?.fileModel?.uniqueId
    // Gives -1 when the current item is not found in the list, which leaves only hasMoreAfter to
    // decide.
    val index = list.playList.indexOfFirst { it.fileModel.uniqueId == currentId }
    // Example: with three items and the current one at index 1, 1 < 2 gives true; at index 2 the
    // answer is hasMoreAfter.
    return (index >= 0 && index < list.playList.lastIndex) || list.hasMoreAfter
}
