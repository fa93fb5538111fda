/*
 * Drives filtered highlight playback by watching the item store while collect runs. Each change of
 * the active-state and applied-position pair is checked against the chapter list: if the current
 * chapter is not playable under the selection, playback seeks to the next playable chapter, or
 * filtered playback is marked complete and the callback fires. A separate collector keeps an
 * authorization tracking state from generation-state changes and reports it once per pending
 * period. When subtitle caching is on, playable chapter ranges become a codec preload request, and
 * that task is replaced whenever the request changes. The finally block of collect releases the
 * preload, and the public methods read or reset the completion flag for callers.
 */
package com.alrivik.feature.player.clouddrvie.highlight

import highlight.player.AiHighlightActions
import highlight.player.ChapterIdReducer
import highlight.player.HighlightFlagReducer
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.CodecCapability
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import app.ai.highlight.AIHighlightState
import app.ai.highlight.HighlightChapter
import app.ai.highlight.HighlightContentState
import app.ai.highlight.SelectionKind
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model.isPlayable
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerSeekSource
import com.bririlin.kmp.kmp_clouddrive.video.model.SystemSeekType
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlayerSeekAction
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import highlight.CancelledState
import highlight.CompletedState
import highlight.ErrorState
import highlight.Failed
import highlight.FailedState
import highlight.FailureKind
import highlight.FailureState
import highlight.Generating
import highlight.IdleGenerationState
import highlight.IdleState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.player.reducers.PlayerItemPatch
import ai.highlight.ut.AIHighlightUtReporter

/**
 * AI 高亮播放控制器
 *
 * 负责：
 * - AI 高亮预加载任务管理
 * - AI 高亮状态转移（跳过/播完）
 * - AI 高亮选择面板
 */
class AIHighlightPlaybackController(
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    private val onFilteredPlaybackCompleted: () -> Unit,
) {

    /**
     * Key of the preload task that replacePreloadTask started. It is null when no task is running,
     * and releasePreloadCache reads it and clears it.
     */
    private var preloadCacheKey: String? = null
    /**
     * Goes up once for each started task, so keys built for the same playerId and fid never
     * repeat.
     */
    private var preloadSequence: Long = 0L
    /**
     * A retry failure sets this to PENDING, and reportAuthorization reports only from PENDING,
     * then moves it to REPORTED. This allows at most one report until the state is armed again.
     */
    private var authorizationState: AuthorizationTrackingState = AuthorizationTrackingState.NONE
    /**
     * After the player becomes active, the first active emission only sets this flag, so that
     * position is never used to advance highlight playback.
     */
    private var highlightEnabled: Boolean = false
    /**
     * Returns null whenever a condition fails, and replacePreloadTask treats null as an order to
     * release. The result is a data class compared by distinctUntilChanged, so only a real change
     * restarts the preload.
     */
    private fun buildPreloadRequest(state: CloudPlayerItemState): HighlightPreloadRequest? {
        val duration = state.curDuration
        if (!isPlayerActive(state)) {
            return null
        }
        val contentState = state.aiHighlightState.contentState
        if (contentState !is HighlightContentState.ReadyContent) {
            return null
        }
        val selectionState = contentState.selectionState
        // With AllChapters nothing is filtered, so no preload is made.
        if (selectionState.kind == SelectionKind.AllChapters) {
            return null
        }
        val resolution = state.currentResolution ?: return null
        val enrichedInfo = resolution.videoInfo ?: return null
        val videoUrl = enrichedInfo.url
        if (videoUrl.isNullOrBlank()) return null
        // 优先使用可用 apollo 参数的 recordId 作为 cacheKey，否则由 URL 生成
        val recordId = resolution.apolloParam?.takeIf { it.isAvailable }?.recordId
        // recordId is used only when apolloParam is present and available; otherwise the delegate
        // derives the key from the URL.
        val cacheKey = recordId
            ?: VideoServiceDelegate.instance.getCacheKey(videoUrl)
        if (cacheKey.isBlank()) return null
        val source = HighlightPreloadSource(
            videoUrl = videoUrl,
            cacheKey = cacheKey,
            serverCookie = state.playInfo?.serverCookie ?: ""
        )
        // Checked after the source is built; a zero or negative duration still yields null.
        if (duration <= 0) return null
        // Each playable chapter is mapped using the current duration. The results are filtered,
        // deduplicated, sorted, formatted and joined with "|". The return inside ifEmpty exits the
        // whole function, so if no range survives, the function returns null.
        val preloadTimes = contentState.detail.chapters
            .asSequence()
            .filter { selectionState.isPlayable(it) }
            .map { ChapterRangeMapper(duration.toLong())(it) }
            .filter(PositiveRangeFilter())
            .distinct()
            .sortedWith(PairLongComparator())
            .joinToString(separator = "|", transform = RangeFormatter())
            .ifEmpty { return null }
        return HighlightPreloadRequest(
            source = source,
            preloadTimes = preloadTimes
        )
    }

    /**
     * Active means prepared and not in STOP, COMPLETE, DESTROY or INIT. Any other status counts as
     * active.
     */
    private fun isPlayerActive(state: CloudPlayerItemState): Boolean {
        if (!state.isPrepared) return false
        return state.playStatus !in setOf(
            PlayStatus.STOP,
            PlayStatus.COMPLETE,
            PlayStatus.DESTROY,
            PlayStatus.INIT
        )
    }

    /**
     * Reads the current snapshot and returns null unless the content is ReadyContent.
     */
    private fun getHighlightState(): HighlightContentState.ReadyContent? {
        return itemStore.stateFlow.value.aiHighlightState.contentState as? HighlightContentState.ReadyContent
    }


    // ==================== AI智能截取 ====================

    /**
     * 处理 AI 高亮鉴权状态变化上报
     */
    private fun handleAuthorizationGenerationState(aiHighlightState: AIHighlightState) {
        when (val generationState = aiHighlightState.generationState) {
            is IdleState, is ErrorState, CompletedState -> {
                authorizationState = AuthorizationTrackingState.NONE
            }

            is Generating -> {
                // Reports only if an earlier retry failure set PENDING; otherwise nothing happens.
                reportAuthorization()
            }

            is FailureState -> {
                when (generationState.kind) {
                    is FailureKind.RetryFailureKind -> {
                        // Arms a report, so a later Generating, FailedState or ready-content
                        // CancelledState sends exactly one report.
                        authorizationState = AuthorizationTrackingState.PENDING
                    }

                    else -> {
                        authorizationState = AuthorizationTrackingState.NONE
                    }
                }
            }

            // Leaves the tracking state as it is.
            IdleGenerationState -> {
                // Intentionally no-op
            }

            is Failed -> {
                authorizationState = AuthorizationTrackingState.NONE
            }

            is FailedState -> {
                // Reports before the reset, because reportAuthorization needs PENDING.
                reportAuthorization()
                authorizationState = AuthorizationTrackingState.NONE
            }

            CancelledState -> {
                // A cancel reports and resets only when content is ready; otherwise the tracking
                // state is kept.
                val contentState = aiHighlightState.contentState
                if (contentState is HighlightContentState.ReadyContent) {
                    reportAuthorization()
                    authorizationState = AuthorizationTrackingState.NONE
                }
            }
        }
    }

    // ==================== 播放状态转移 ====================

    /**
     * 高亮播放状态转移
     *
     * @param timeMs 当前播放时间（ms）
     */
    private suspend fun advanceHighlightPlayback(timeMs: Int) {
        val highlightState = getHighlightState() ?: return
        val selectionState = highlightState.selectionState
        // An AllChapters selection needs no filtering, so any play-through chapter is cleared and
        // nothing else happens.
        if (selectionState.kind == SelectionKind.AllChapters) {
            clearHighlightSelection()
            return
        }
        val chapters = highlightState.detail.chapters
        // If the position lies in no chapter, there is nothing to skip.
        val currentIndex = findChapterIndex(chapters, timeMs) ?: return
        val currentChapter = chapters[currentIndex]
        val activeChapterId = itemStore.stateFlow.value.aiHighlightState.playThroughChapterId
        // While the position stays in the play-through chapter, playback continues even if that
        // chapter is unplayable. Once it enters another chapter, the id is cleared and normal
        // filtering resumes.
        if (activeChapterId != null) {
            when {
                currentChapter.id == activeChapterId -> return
                else -> {
                    clearHighlightSelection()
                }
            }
        }
        if (selectionState.isPlayable(currentChapter)) {
            return
        }
        // Searches forward only. Example: A [0,10000) is skipped and B [10000,20000) is watched;
        // at 5000 in A, playback seeks to 10000.
        val nextChapter = chapters.drop(currentIndex + 1)
            .firstOrNull { selectionState.isPlayable(it) }
        if (nextChapter != null) {
            seekToPosition(nextChapter.start)
        } else {
            // This guard makes the completion callback fire once, until clearPendingHighlight or
            // consumePendingSeekPosition resets the flag.
            if (itemStore.stateFlow.value.aiHighlightState.isFilteredPlaybackCompleted) return
            itemStore.dispatch(HighlightFlagReducer(true))
            onFilteredPlaybackCompleted()
        }
    }

    // ==================== AI智能截取选择 ====================

    /**
     * 处理 AI 智能截取选择面板提交事件
     *
     * 以 [PlayerIntent.ApplyAiHighlightSelectionAndSeek] 携带的选中集合更新 Store 并跳转至指定章节。
     */
    private fun handlePanelSelectionAndSeek(event: PlayerIntent.ApplyAiHighlightSelectionAndSeek) {
        // Runs in the store's own scope, not in collect's scope. Selection sync is awaited first,
        // so the chapter seek sees the updated selection.
        itemStore.scope.launch {
            itemStore.dispatchSuspend(
                AiHighlightActions.SelectionSyncMiddleware(
                    skipTypes = event.selectedSkipTypes,
                    watchTypes = event.selectedWatchTypes,
                    disableAll = false
                )
            )
            itemStore.dispatchSuspend(
                AiHighlightActions.ChapterSeekMiddleware(chapterId = event.chapterId)
            )
        }
    }

    /**
     * AI 高亮选择已应用，跳转到下一个高亮实体位置
     */
    private suspend fun seekToNextHighlight() {
        // Clears any play-through chapter first, so the seek below is not held back by it.
        clearHighlightSelection()
        val state = itemStore.stateFlow.value
        if (!state.isPrepared) return
        val highlightState = getHighlightState() ?: return
        val selectionState = highlightState.selectionState
        if (selectionState.kind == SelectionKind.AllChapters) return

        val chapters = highlightState.detail.chapters
        val currentIndex = findChapterIndex(chapters, state.appliedPlayPosition) ?: return
        if (selectionState.isPlayable(chapters[currentIndex])) return
        // Looks forward first, then wraps back to the nearest earlier playable chapter. Example:
        // at index 3 with no playable chapter after it and chapter 1 playable, playback seeks to
        // chapter 1's start.
        val nextChapter =
            chapters.drop(currentIndex + 1)
                .firstOrNull { selectionState.isPlayable(it) }
                ?: chapters.take(currentIndex)
                    .lastOrNull { selectionState.isPlayable(it) }
        nextChapter?.let { seekToPosition(it.start) }
    }

    /**
     * 清除高亮选择
     */
    private fun clearHighlightSelection() {
        // Skips the dispatch when nothing is set.
        if (itemStore.stateFlow.value.aiHighlightState.playThroughChapterId == null) return
        itemStore.dispatch(ChapterIdReducer(null))
    }

    // ==================== 工具函数 ====================

    /**
     * 根据时间查找所在的章节索引
     */
    private fun findChapterIndex(
        chapters: List<HighlightChapter>,
        timeMs: Int
    ): Int? {
        // Ranges are half-open [start, end), so a time equal to end belongs to the next chapter.
        // If chapters overlap, the first match wins.
        val index = chapters.indexOfFirst { it.start <= timeMs && timeMs < it.end }
        return index.takeIf { it >= 0 }
    }

    /**
     * 上报 AI 高亮鉴权状态
     */
    private fun reportAuthorization() {
        if (authorizationState != AuthorizationTrackingState.PENDING) return
        // The state is set to REPORTED before reporting, so later calls return early.
        authorizationState = AuthorizationTrackingState.REPORTED
        val context = fromStores(pageStore, itemStore)
        AIHighlightUtReporter.reportAuthComplete(context, itemStore.stateFlow.value)
    }

    // ==================== Player 控制方法 ====================

    /**
     * 跳转到指定位置
     */
    private suspend fun seekToPosition(positionMs: Long) {
        val state = itemStore.stateFlow.value
        val maxDuration = state.curDuration
        // Clamps to [0, curDuration], or to [0, Int.MAX_VALUE] when the duration is unknown, so
        // toInt cannot overflow. Example: 120000 with duration 90000 becomes 90000.
        val clamped = positionMs.coerceIn(0, if (maxDuration > 0) maxDuration.toLong() else Int.MAX_VALUE.toLong())
        val target = clamped.toInt()
        // A seek to the position already applied is skipped.
        if (target == state.appliedPlayPosition) return
        // The applied position is patched before the suspending seek, so stateFlow readers see the
        // target right away.
        itemStore.dispatch(PlayerItemPatch(appliedPlayPosition = target))
        itemStore.dispatchSuspend(
            PlayerSeekAction(
                playPosition = target,
                seekSource = PlayerSeekSource.BySystem(SystemSeekType.AI_HIGHLIGHT),
                seekToKeyFrame = true
            )
        )
    }

    // ==================== 预加载 ====================

    /**
     * 释放当前预加载任务
     */
    private fun releasePreloadCache() {
        val cacheKey = preloadCacheKey ?: return
        // The field is cleared before the release call, so a repeated call does nothing.
        preloadCacheKey = null
        CodecCapability.instance.releasePreload(cacheKey)
    }

    /**
     * 替换预加载任务
     *
     * @param request 新的预加载请求，null 表示释放当前任务
     */
    private fun replacePreloadTask(request: HighlightPreloadRequest?) {
        // The old task is always released first; a null request only releases.
        releasePreloadCache()
        if (request == null) {
            return
        }
        preloadSequence += 1L
        val itemState = itemStore.stateFlow.value
        // Key format: prefix, playerId (0 when null), fid and sequence.
        val cacheKey = "ai_highlight_${itemState.playerId ?: 0}_${itemState.fid}_${preloadSequence}"
        CodecCapability.instance.startPreload(
            cacheKey = cacheKey,
            videoUrl = request.source.videoUrl,
            playKey = request.source.cacheKey,
            options = VideoServiceDelegate.instance.getOptionsFor(request.source.serverCookie),
            preloadTimes = request.preloadTimes
        )
        // Recorded only after startPreload returns, so a throwing start leaves no key to release.
        preloadCacheKey = cacheKey
    }

    fun clearPendingHighlight() {
        // Dispatches only when the completion flag is set.
        if (!itemStore.stateFlow.value.aiHighlightState.isFilteredPlaybackCompleted) return
        itemStore.dispatch(HighlightFlagReducer(false))
    }

    /**
     * 订阅播放状态与高亮状态
     *
     * 在 CoroutineScope 内收集，作用域取消时自动终止订阅并释放预加载缓存。
     */
    suspend fun collect() {
        try {
            // coroutineScope suspends until all children finish or are cancelled. The finally
            // block then releases the preload on both cancellation and failure.
            coroutineScope {
                launch {
                    // Pairs the active state with the applied position, and distinctUntilChanged
                    // drops repeated pairs.
                    itemStore.stateFlow
                        .map { state -> isPlayerActive(state) to state.appliedPlayPosition }
                        .distinctUntilChanged()
                        .collect { (isPlaying, pos) ->
                            if (isPlaying) {
                                when {
                                    !highlightEnabled -> highlightEnabled = true
                                    // 高亮数据未就绪，忽略本次时间更新
                                    getHighlightState() == null -> {}
                                    else -> advanceHighlightPlayback(pos)
                                }
                            } else {
                                // Any inactive emission disarms, so the next activation again
                                // skips its first position.
                                highlightEnabled = false
                            }
                        }
                }
                // 收集 Item 级一次性事件（AI 高亮选择已应用 & 智能截取面板提交）
                launch {
                    itemStore.effectsFlow.collect { effect ->
                        when (effect) {
                            PlayerIntent.AiHighlightSelectionApplied -> {
                                // Launched as a child, so a suspending seek does not block the
                                // collection of later effects.
                                launch { seekToNextHighlight() }
                            }

                            is PlayerIntent.ApplyAiHighlightSelectionAndSeek -> {
                                handlePanelSelectionAndSeek(effect)
                            }
                        }
                    }
                }
                launch {
                    itemStore.stateFlow
                        .map { it.aiHighlightState }
                        .distinctUntilChanged()
                        .collect(::handleAuthorizationGenerationState)
                }
                // The setting is read once when collect starts, so a later change takes effect
                // only after collect runs again.
                if (PlayerSettings.isSubtitleCached) {
                    launch {
                        itemStore.stateFlow
                            .map(::buildPreloadRequest)
                            .distinctUntilChanged()
                            .collect(::replacePreloadTask)
                    }
                }
            }
        } finally {
            releasePreloadCache()
        }
    }

    // ================================================================
    // 播放完毕逻辑
    // ================================================================

    fun consumePendingSeekPosition(): Int? {
        // When the flag is unset, returns null and leaves the state alone. Otherwise the flag is
        // always cleared, and the result is the start of the first playable chapter. That result
        // is null if the content is not ready, the selection is AllChapters, or no chapter is
        // playable.
        if (!itemStore.stateFlow.value.aiHighlightState.isFilteredPlaybackCompleted) {
            return null
        }
        var result: Int? = null
        getHighlightState()?.takeIf { it.selectionState.kind != SelectionKind.AllChapters }
            ?.let { highlightState ->
                val selectionState = highlightState.selectionState
                val firstChapter =
                    highlightState.detail.chapters
                        .firstOrNull { selectionState.isPlayable(it) }
                // Converts the Long start to Int. Example: the first playable chapter starting at
                // 30000 yields 30000.
                result = firstChapter?.start?.let { it.toInt() }
            }
        itemStore.dispatch(HighlightFlagReducer(false))
        return result
    }

    /**
     * 获取智能截取播放中的当前播放位置
     *
     * 如果当前正在智能截取播放中（智能截取Action的chapterId 不为 null）且播放位置在选中章节范围内，返回当前播放位置，
     * 否则返回 null
     *
     * @return 当前播放位置（ms），不满足条件时返回 null
     */
    fun getCurrentChapterStart(): Int? {
        // Returns the current applied position, not a chapter start, and only while it lies in the
        // play-through chapter's half-open range. Otherwise it returns null.
        val state = itemStore.stateFlow.value
        val chapterId = state.aiHighlightState.playThroughChapterId ?: return null
        val highlightState = getHighlightState() ?: return null
        val chapter = highlightState.detail.chapters.firstOrNull { it.id == chapterId } ?: return null
        val position = state.appliedPlayPosition
        return position.takeIf { chapter.start <= it && it < chapter.end }
    }

    // ==================== 内部数据类 ====================

    private data class HighlightPreloadRequest(
        val source: HighlightPreloadSource,
        val preloadTimes: String
    )

    /**
     * Its equality feeds distinctUntilChanged. The cookie is an empty string when playInfo is
     * null.
     */
    private data class HighlightPreloadSource(
        val videoUrl: String,
        val cacheKey: String,
        val serverCookie: String
    )

    /**
     * Moves from NONE to PENDING to REPORTED; the generation-state handler resets it to NONE.
     */
    private enum class AuthorizationTrackingState {
        NONE,
        PENDING,
        REPORTED
    }
}
