package highlight.player

import app.ai.highlight.FilterSelection
import app.ai.highlight.HighlightChapter
import app.ai.highlight.HighlightContentState
import app.ai.highlight.isChapterSelected
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerSeekSource
import com.bririlin.kmp.kmp_clouddrive.video.model.SystemSeekType
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlayerSeekAction

/**
 * The actions of AI-highlight playback on a cloud video's player store: applying the user's
 * filter (which chapters to skip or to watch only) and moving between chapters.
 */
object AiHighlightActions {

    /** Puts [selection] into the ready highlight content; does nothing before it is ready. */
    private class SelectionReducer(private val selection: FilterSelection) : Reducer<CloudPlayerItemState> {
        override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
            val highlight = state.aiHighlightState
            val ready = highlight.contentState as? HighlightContentState.ReadyContent ?: return state
            return state.copy(
                aiHighlightState = highlight.copy(
                    contentState = ready.copy(selectionState = selection),
                    // A new filter starts filtered playback afresh.
                    playThroughChapterId = null,
                    filteredPlaybackCompleted = false,
                )
            )
        }
    }

    private fun readyContent(store: Store<CloudPlayerItemState>): HighlightContentState.ReadyContent? =
        store.state.value.aiHighlightState.contentState as? HighlightContentState.ReadyContent

    private suspend fun seekTo(store: Store<CloudPlayerItemState>, positionMs: Long) {
        store.dispatchSuspend(
            PlayerSeekAction(
                positionMs.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
                PlayerSeekSource.BySystem(SystemSeekType.AI_HIGHLIGHT),
                autoPlay = true,
            )
        )
    }

    /**
     * Applies the user's filter: the skippable kinds to skip ([skipTypes]) and the content kinds to
     * watch only ([watchTypes]). [disableAll] turns the filter off, so every chapter plays again
     * (as do two empty sets).
     */
    class SelectionSyncMiddleware(
        private val skipTypes: Set<String>,
        private val watchTypes: Set<String>,
        private val disableAll: Boolean = false,
    ) : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val selection = if (disableAll) FilterSelection() else FilterSelection(skipTypes, watchTypes)
            store.dispatchSuspend(SelectionReducer(selection))
        }
    }

    /**
     * Plays from the start of the chapter [chapterId]; it plays through even if the filter would
     * skip it. An unknown chapter, or content that is not ready, moves nothing.
     */
    class ChapterSeekMiddleware(private val chapterId: String) : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val ready = readyContent(store) ?: return
            val chapter = ready.detail.chapters.firstOrNull { it.id == chapterId } ?: return
            store.dispatchSuspend(ChapterIdReducer(chapter.id))
            store.dispatchSuspend(HighlightFlagReducer(false))
            seekTo(store, chapter.startMs)
        }
    }

    /**
     * Leaves the chapter now playing for the next chapter the filter lets through. When no such
     * chapter follows, filtered playback is complete and playback goes to the end of the current
     * chapter.
     */
    class CurrentChapterSeekMiddleware : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val ready = readyContent(store) ?: return
            val current: HighlightChapter = store.state.value.getCurrentPlayingHighlightChapter() ?: return
            val next = ready.detail.chapters
                .filter { it.startMs >= current.endMs && ready.selectionState.isChapterSelected(it) }
                .minByOrNull { it.startMs }
            store.dispatchSuspend(ChapterIdReducer(null))
            if (next != null) {
                seekTo(store, next.startMs)
            } else {
                store.dispatchSuspend(HighlightFlagReducer(true))
                seekTo(store, current.endMs)
            }
        }
    }
}
