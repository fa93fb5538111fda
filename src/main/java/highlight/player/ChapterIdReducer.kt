package highlight.player

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * Sets the chapter that filtered playback is playing through; null clears it.
 */
class ChapterIdReducer(private val chapterId: String?) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState =
        state.copy(
            aiHighlightState = state.aiHighlightState.copy(playThroughChapterId = chapterId)
        )
}
