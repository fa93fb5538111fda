/*
 * A reducer that replaces only aiHighlightState.filteredPlaybackCompleted;
 * CurrentChapterSeekMiddleware sets it true when no selected chapter follows, and
 * ChapterSeekMiddleware sets it false.
 */
package highlight.player

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * Marks whether filtered (highlight-only) playback has reached its end.
 */
class HighlightFlagReducer(private val completed: Boolean) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState =
        state.copy(
            aiHighlightState = state.aiHighlightState.copy(filteredPlaybackCompleted = completed)
        )
}
