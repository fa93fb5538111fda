/*
 * Handles a seek request. It clears the seeking flag and updates the AI highlight chapter for user
 * seeks. A seek past the playable maximum is refused with an AI-generating prompt; any other seek
 * stores the new position and emits ApplySeek. The intercept check depends on the seeking value
 * captured before the reset, so that read must stay first.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerSeekSource
import app.ai.highlight.HighlightContentState
import highlight.isChapterSelected
import highlight.player.ChapterIdReducer
import app.player.reducers.PlayerItemPatch

/**
 * 播放器seek到某个位置
 * @param seekPos 目标位置
 * @param source 来源
 */
class PlayerSeekAction(
    private val seekPos: Int,
    private val source: PlayerSeekSource,
    private val autoPlay: Boolean = false,
) : Middleware<CloudPlayerItemState> {

    /**
     * Outcome of the max-position check; realPos holds maxPos at the time of the check, though
     * only the result's type is checked below.
     */
    sealed class InterceptResult {
        data class Intercept(val realPos: Int) : InterceptResult()
        data object NoIntercept : InterceptResult()
    }

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Seeking is cleared first. The seeking check below uses the value read before this dispatch.
        val wasSeeking = store.stateFlow.value.seeking
        store.dispatch(PlayerItemPatch(seeking = false))

        if (source is PlayerSeekSource.ByUser) {
            // 取seek位置所在且未被选中的章节
            val aiHighlightPatch =
                (store.stateFlow.value.aiHighlightState.contentState as? HighlightContentState.ReadyContent)?.let { (detail, _, selectionState) ->
                    detail.chapters.firstOrNull { it.start <= seekPos && seekPos < it.end }
                        ?.takeIf { !isChapterSelected(selectionState, it) }
                }?.title
            // This runs before the intercept check, so a user seek that is later intercepted still
            // updates the chapter id.
            store.dispatch(ChapterIdReducer(aiHighlightPatch))
        }

        // A seek that arrives while seeking was already set is never intercepted. Otherwise, with
        // maxPos 60000, seekPos 90000 is intercepted while 50000 passes; a maxPos of 0 or below
        // disables the limit.
        val interceptResult = if (wasSeeking) {
            InterceptResult.NoIntercept
        } else if (0 < store.stateFlow.value.maxPos && store.stateFlow.value.maxPos < seekPos) {
            InterceptResult.Intercept(store.stateFlow.value.maxPos)
        } else {
            InterceptResult.NoIntercept
        }

        if (interceptResult is InterceptResult.Intercept) {
            // 超出可播放的最大位置时拦截
            store.emitEffect(PlayerIntent.ShowAiGenerating)
            // An intercepted seek changes neither curPosition nor the player position.
            return
        }

        //设置当前的位置
        store.dispatch(
            PlayerItemPatch(
                curPosition = seekPos,
                beforeDragPosition = seekPos,
            )
        )

        // autoPlay is passed on as forcePreciseSeek.
        store.emitEffect(
            PlayerIntent.ApplySeek(
                targetPositionMs = seekPos,
                source = source,
                forcePreciseSeek = autoPlay,
            )
        )
    }

}
