/*
 * Merges externally supplied subtitles into the item's panel list. Each incoming subtitle is
 * tagged with extra info derived from its file name. The list is then matched or sorted against
 * the item title, depending on whether AiSubtitleInfoBuilder reports itself enabled, and in the
 * enabled path it may be narrowed to episode-matched entries. The existing panel list keeps its
 * order, new entries are appended after it with duplicates removed by fid, and one dispatch stores
 * the result.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils.AiSubtitleInfoBuilder
import subtitlesort.ExternalSubtitleHelper
import subtitlesort.LegacySubtitleSorter

/**
 * 合并外部字幕到面板列表
 * - merge = true 且列表非空时，为传入字幕设置附加信息后按 fid 去重合并入面板。
 * - merge = false 或列表为空时，本 Action 为 no-op。
 */
class MergeSubtitlesAction(
    private val merge: Boolean,
    @Suppress("UNUSED_PARAMETER") parentFid: String,
    private val subtitles: List<SubtitleInfo>?
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        if (!merge || subtitles.isNullOrEmpty()) return

        // 为每个字幕设置外部字幕附加信息
        subtitles.forEach { it.externalExtraInfo = ExternalSubtitleHelper.extraInfoFor(it.fileName) }

        // The tags set above are written onto the caller's SubtitleInfo objects themselves, so
        // they persist after this call.
        val state = store.stateFlow.value
        // 按标题匹配 / 排序待合并的字幕
        var filtered: List<SubtitleInfo> = if (AiSubtitleInfoBuilder.isEnabled()) {
            ExternalSubtitleHelper.matchByTitle(subtitles, state.title)
        } else {
            LegacySubtitleSorter.sortByTitle(subtitles, state.title)
        }

        if (AiSubtitleInfoBuilder.isEnabled()) {
            val panelList = state.subtitleState.panelState.normalSubtitleInfoList
            // Only entries of subtitleType 3 that are not user-added decide whether the episode
            // filter applies.
            val subtitleList = panelList
                .asSequence()
                .filter { it.subtitleType == 3 }
                .filter { !it.isUserAdd }
                .toList()
            // 面板中这些字幕都已匹配剧集时，只合并剧集匹配的字幕；否则不过滤
            val isEpsodeMatched = subtitleList.all { it.externalExtraInfo?.isEpisodeMatched == true }
            // all() is true on an empty list, so when the panel has no such entries the incoming
            // list is still narrowed to episode-matched ones.
            if (isEpsodeMatched) {
                filtered = filtered.filter { it.externalExtraInfo?.isEpisodeMatched == true }
            }
            // This early return exists only in the enabled path; in the other path an empty result
            // still dispatches the unchanged base list.
            if (filtered.isEmpty()) {
                return
            }
        }

        val baseList = state.subtitleState.panelState.normalSubtitleInfoList

        val merged = buildList {
            addAll(baseList)
            // 按 fid 去重，避免重复添加同一字幕
            val baseFids = baseList.mapNotNull { it.fid }.filter { it.isNotBlank() }.toHashSet()
            filtered.forEach {
                val fid = it.fid
                // Incoming subtitles with a null or blank fid are always dropped; baseFids is
                // updated, so repeats within the incoming list are added only once.
                if (!fid.isNullOrBlank() && baseFids.add(fid)) add(it)
            }
        }
        // The panel state is re-read here instead of reusing the earlier snapshot, so other panel
        // fields changed meanwhile are kept, while the list is replaced by the one built from the
        // snapshot.
        store.dispatch(
            SetSubtitlePanelReducer(
                store.stateFlow.value.subtitleState.panelState.copy(normalSubtitleInfoList = merged)
            )
        )
    }
}
