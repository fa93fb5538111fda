package pagereducer

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * Shows or hides the AI highlight chapter progress on the seek bar (the settings switch).
 */
class SetShowAIHighlightChapterProgressReducer(private val show: Boolean) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        return state.copy(showAIHighlightChapterProgress = show)
    }
}
