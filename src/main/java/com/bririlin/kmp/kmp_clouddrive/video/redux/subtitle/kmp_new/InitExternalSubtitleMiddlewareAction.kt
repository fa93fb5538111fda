/*
 * Initializes a player item's external subtitle list through a chain of store dispatches. Incoming
 * subtitles are reset, sorted against the video title by one of two sorters chosen by a feature
 * flag, and matched by fid against the subtitle history when nothing is selected yet. New entries
 * are then merged into the panel after the existing normal ones. The remembered subtitle is
 * selected, initialization is flagged finished, and a second sort follows. A fid check runs two
 * seconds later.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleStateReducer
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils.AiSubtitleInfoBuilder
import kotlinx.coroutines.delay
import subtitlesort.ExternalSubtitleHelper
import subtitlesort.LegacySubtitleSorter

/**
 * 初始化外挂字幕的入口 Action。（InitExternalSubtitleMiddlewareAction）
 *
 * 时序：
 * 1. 预设 index=-1 → 排序 → 自动恢复上次字幕 → 更新面板 → 二次排序 → 延迟后检查 CD 字幕
 *
 * @param context PlayerStats 平台播放器能力接口
 * @param subtitleInfoList 待初始化的外挂字幕列表
 */
class InitExternalSubtitleMiddlewareAction(
    private val context: PlayerStats,
    private val subtitleInfoList: List<SubtitleInfo>,
    sslVerified: Boolean,
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // onEach mutates the given objects in place and returns the same list, so the -1 index is
        // also seen by any other holder of these SubtitleInfo objects.
        val sublistInited = subtitleInfoList.onEach { it.index = -1 } // index 预设为 -1
        val oldState = store.state.value
        // 当前字幕状态的副本
        val psoc = oldState.subtitleState.copy()
        val sortExternalSubInfoList = if (AiSubtitleInfoBuilder.aiRelationFeatureOpen()) {
            ExternalSubtitleHelper.transform(sublistInited, oldState.title) // 根据视频名称排序外挂字幕文件列表
        } else {
            LegacySubtitleSorter.transform(sublistInited, oldState.title)
        }

        var recentSubtitleInfo: SubtitleInfo? = null
        // Restore runs only when no subtitle is current and history exists; if the history fid is
        // not in the sorted list, recentSubtitleInfo stays null and no selection is dispatched
        // later.
        if (psoc.curSubtitleInfo == null && oldState.subtitleState.subtitleHistoryData != null) {
            // Note 获取上次已选和开启的外挂字幕
            oldState.subtitleState.subtitleHistoryData?.let { subtitleHistoryData ->
                if(!subtitleHistoryData.subtitleFid.isNullOrEmpty()) {
                    val targetSubInfo =
                        sortExternalSubInfoList.firstOrNull { it.fid == subtitleHistoryData.subtitleFid }
                    if (targetSubInfo != null) {
                        // Note 设置默认选中字幕为上次启用的外挂字幕，需等到播放后再读取字幕内容
                        psoc.pendingSubtitleInfo = targetSubInfo
                        targetSubInfo.autoResume = true
                        recentSubtitleInfo = targetSubInfo
                    }
                }
            }
        }

        val newSubtitleItemList = mutableListOf<SubtitleInfo>()
        val normalSubtitleInfoList = oldState.subtitleState.panelState.normalSubtitleInfoList
        newSubtitleItemList.addAll(normalSubtitleInfoList)

        // The set starts with the panel's fids, and add returns false for a duplicate, so below an
        // item is kept only if its fid is non-blank and unseen; existing [a] plus incoming [b, a,
        // b, blank] gives a panel of [a, b].
        val existNormalFidSet = mutableSetOf<String>().apply {
            for (originItem in normalSubtitleInfoList) {
                val fid = originItem.fid
                if (!fid.isNullOrBlank()) {
                    this.add(fid)
                }
            }
        }
        // 保留 fid 非空且之前没有加载过的
        val filteredNewList = mutableListOf<SubtitleInfo>().apply {
            for (subtitleItem in sortExternalSubInfoList) {
                val fid = subtitleItem.fid
                if (!fid.isNullOrBlank() && existNormalFidSet.add(fid)) {
                    this.add(subtitleItem)
                }
            }
        }
        newSubtitleItemList.addAll(filteredNewList)

        // Note 更新字幕面板列表
        store.dispatch(SetSubtitlePanelReducer(
            store.state.value.subtitleState.panelState.copy(displayExternalSubtitleInfoList = newSubtitleItemList)))

        // Skipped when the state copy already reports an auto-resumed subtitle.
        if (psoc.hasAutoResumeSubtitle.not() && recentSubtitleInfo != null) {
            store.dispatch(SelectSubtitle(context, recentSubtitleInfo))
        }

        // Note 加载完毕
        store.dispatch(SubtitleStateReducer(store.state.value.subtitleState.copy(finishedInitCloudDriveSub = true)))
        // Note 二次排序
        store.dispatch(SortExternalSubtitleMiddleware(context))
        // Note 二次加载
        delay(2000)
        store.dispatch(CheckCDExternalSubtitleFidsAction(context))
    }
}
