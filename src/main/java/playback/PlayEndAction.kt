/*
 * Updates the cloud player item's play-ended flag as an MVI reducer step.
 */
package playback

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/** 记录当前条目是否已播放结束 */
class PlayEndAction(private val isPlayEnded: Boolean) : ReducerAction<CloudPlayerItemState> {
    /**
     * Returns a copy with only isPlayEnded changed; other fields carry over.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState =
        state.copy(isPlayEnded = isPlayEnded)
}
