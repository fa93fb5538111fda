/*
 * Waits until local subtitles are loaded and server subtitles are either loaded or unavailable
 * because the device is offline. It then takes the external subtitles (subtitleType 3) from the
 * panel list, ranks them with a chain of comparators, and writes the panel back with non-external
 * entries first and ranked external ones after, then dispatches the inheritance action. With no
 * external subtitles it instead flags a reset and dispatches the auto-resume action. Each
 * comparator asks its delegate first and only breaks ties itself, so the innermost comparator is
 * the primary sort key.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleStateReducer
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.net.NetworkChecker
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import logging.LogLevel
import logging.Logger
import subtitlesort.ExternalSubtitleHelper

/**
 * 处理外部字幕排序的中间件
 * 负责对外部字幕进行排序并更新字幕面板
 */
class SortExternalSubtitleMiddleware(
    private val context: PlayerStats
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val state = store.stateFlow.value
        
        // 检查是否满足处理条件
        val canProcess = state.subtitleState.isLocalSubtitleLoaded &&
                (state.subtitleState.isServerSubtitleLoaded || !NetworkChecker.isConnected()) 
        
        if (canProcess) {
            // 获取外部字幕列表（类型为3）
            val externalSubtitles = state.subtitleState.panelState.normalSubtitleInfoList
                .filter { it.subtitleType == 3 }
            
            if (externalSubtitles.isEmpty()) {
                // 没有外部字幕，标记需要重置
                store.dispatch(
                    SubtitleStateReducer(
                        subtitleState = store.stateFlow.value.subtitleState.copy(shouldReset = true)
                    )
                )
                store.dispatch(AutoResumeSubtitleAction(context))
                Logger.log(LogLevel.INFO, "NewSubtitleMiddlewareAction", "SortExternalSubtitle: no external subtitles to sort")
                return
            }
            
            // 准备排序参数
            val currentSubtitleInfo = state.subtitleState.selectedSubtitleInfo
            // The title is read from the live state, and applyTitle runs on every external
            // subtitle with it before sorting starts. Resulting key order, first to last: fid
            // match, import batch (descending), user-added episode match, user-added similarity
            // (descending), user-added, recommended, similarity (descending).
            val sourceTitle = store.stateFlow.value.title
            
            // 执行排序
            val sortedList = externalSubtitles
                .onEach { ExternalSubtitleHelper.applyTitle(it, sourceTitle) }
                .sortedWith(
                    SimilarityComparator(
                        RecommendComparator(
                            UserAddComparator(
                                UserAddSimilarityComparator(
                                    EpisodeMatchedComparator(
                                        ImportBatchComparator(
                                            FidMatchComparator(currentSubtitleInfo)
                                        )
                                    )
                                )
                            )
                        )
                    )
                )
            
            // 获取非外部字幕列表
            val nonExternalSubtitles = state.subtitleState.panelState.normalSubtitleInfoList
                .filter { it.subtitleType != 3 }
            
            // 合并列表
            val mergedList = nonExternalSubtitles + sortedList
            
            // 更新字幕面板状态
            store.dispatch(
                SetSubtitlePanelReducer(
                    state.subtitleState.panelState.copy(
                        normalSubtitleInfoList = mergedList
                    )
                )
            )
            
            // 触发字幕继承
            store.dispatch(ApplyPendingSubtitleInheritAction(context))
            
        } else {
            // Nothing is dispatched here, so the panel keeps its current order until a later call
            // meets the condition.
            Logger.log(
                LogLevel.INFO, 
                "NewSubtitleMiddlewareAction", 
                "SortExternalSubtitle: waiting for both sources, " +
                "local=${state.subtitleState.isLocalSubtitleLoaded}, " +
                "server=${state.subtitleState.isServerSubtitleLoaded}"
            )
        }
    }
    
    // ========================== 排序比较器 ========================== //
    
    /**
     * FID匹配比较器：如果字幕FID与当前字幕FID匹配，优先级更高
     */
    private class FidMatchComparator(
        private val selected: SubtitleInfo?
    ) : Comparator<SubtitleInfo> {
        override fun compare(a: SubtitleInfo, b: SubtitleInfo): Int {
            // Primary key: an item whose fid equals the selected subtitle's fid sorts first. With
            // no selection, selected?.fid is null, so an item matches only if its own fid equals
            // null.
            val aMatched = if (selected?.fid == a.fid) 0 else 1
            val bMatched = if (selected?.fid == b.fid) 0 else 1
            return compareValues(aMatched, bMatched)
        }
    }
    
    /**
     * 集匹配比较器：如果字幕是用户添加的且集匹配，优先级更高
     */
    private class EpisodeMatchedComparator(
        private val delegate: Comparator<SubtitleInfo>
    ) : Comparator<SubtitleInfo> {
        override fun compare(a: SubtitleInfo, b: SubtitleInfo): Int {
            val result = delegate.compare(a, b)
            if (result != 0) {
                return result
            }
            
            // Rank 0 requires the item to be both user-added and episode-matched; a null
            // externalExtraInfo counts as not matched.
            val aMatched = if (a.isUserAdd && a.externalExtraInfo?.isEpisodeMatched == true) 0 else 1
            val bMatched = if (b.isUserAdd && b.externalExtraInfo?.isEpisodeMatched == true) 0 else 1
            return compareValues(aMatched, bMatched)
        }
    }
    
    /**
     * 用户添加比较器：用户添加的字幕优先
     */
    private class UserAddComparator(
        private val delegate: Comparator<SubtitleInfo>
    ) : Comparator<SubtitleInfo> {
        override fun compare(a: SubtitleInfo, b: SubtitleInfo): Int {
            val result = delegate.compare(a, b)
            if (result != 0) {
                return result
            }
            
            // This is reached only after fid, batch, episode match and user-added similarity all
            // tie.
            val aUserAdd = if (a.isUserAdd) 0 else 1
            val bUserAdd = if (b.isUserAdd) 0 else 1
            return compareValues(aUserAdd, bUserAdd)
        }
    }
    
    /**
     * 推荐字幕比较器：推荐的字幕优先
     */
    private class RecommendComparator(
        private val delegate: Comparator<SubtitleInfo>
    ) : Comparator<SubtitleInfo> {
        override fun compare(a: SubtitleInfo, b: SubtitleInfo): Int {
            val result = delegate.compare(a, b)
            if (result != 0) {
                return result
            }
            
            // A null externalExtraInfo and an isRecommend that is not true both rank as not
            // recommended.
            val aRecommend = if (a.externalExtraInfo?.isRecommend == true) 0 else 1
            val bRecommend = if (b.externalExtraInfo?.isRecommend == true) 0 else 1
            return compareValues(aRecommend, bRecommend)
        }
    }
    
    /**
     * 用户添加批次比较器：批次ID大的优先
     */
    private class ImportBatchComparator(
        private val delegate: Comparator<SubtitleInfo>
    ) : Comparator<SubtitleInfo> {
        override fun compare(a: SubtitleInfo, b: SubtitleInfo): Int {
            val result = delegate.compare(a, b)
            if (result != 0) {
                return result
            }
            
            // The operands are swapped, with b's id on the left, so larger batch ids sort first.
            // For example, a with batch 5 and b with batch 9 gives compareValues(9, 5) > 0, which
            // places b before a. Items that are not user-added count as batch 0.
            val aBatchId = if (b.isUserAdd) b.importBatchId else 0L
            val bBatchId = if (a.isUserAdd) a.importBatchId else 0L
            return compareValues(aBatchId, bBatchId)
        }
    }
    
    /**
     * 用户添加相似度比较器：相似度高的优先
     */
    private class UserAddSimilarityComparator(
        private val delegate: Comparator<SubtitleInfo>
    ) : Comparator<SubtitleInfo> {
        override fun compare(a: SubtitleInfo, b: SubtitleInfo): Int {
            val result = delegate.compare(a, b)
            if (result != 0) {
                return result
            }
            
            // The same swap gives descending similarity among user-added items, while other items
            // and missing similarity count as 0f. For example, a user-added item at 0.8 sorts
            // before one at 0.5 and before any item that is not user-added.
            val aSimilarity = if (b.isUserAdd) {
                b.externalExtraInfo?.similarity ?: 0f
            } else 0f
            
            val bSimilarity = if (a.isUserAdd) {
                a.externalExtraInfo?.similarity ?: 0f
            } else 0f
            
            return compareValues(aSimilarity, bSimilarity)
        }
    }
    
    /**
     * 相似度比较器：相似度高的优先
     */
    private class SimilarityComparator(
        private val delegate: Comparator<SubtitleInfo>
    ) : Comparator<SubtitleInfo> {
        override fun compare(a: SubtitleInfo, b: SubtitleInfo): Int {
            val result = delegate.compare(a, b)
            if (result != 0) {
                return result
            }
            
            // This last key is descending across all items, so 0.9 sorts before 0.4 and missing
            // extra info counts as 0f. Any remaining ties keep their input order because
            // sortedWith is stable.
            val aSimilarity = b.externalExtraInfo?.similarity ?: 0f
            val bSimilarity = a.externalExtraInfo?.similarity ?: 0f
            
            return compareValues(aSimilarity, bSimilarity)
        }
    }
}
