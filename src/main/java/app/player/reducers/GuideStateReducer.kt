/*
 * Reducer that updates the two guide flags. showTips sets globalOverlayConsumed and autoHide sets
 * bubbleGroupConsumed; a null argument keeps the current value of its flag.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerGuideState

/**
 * 更新引导状态
 */
class GuideStateReducer(
    private val showTips : Boolean? = null,
    private val autoHide: Boolean ? = null
) : Reducer<CloudPlayerPageState> {
    override fun reducer(input: CloudPlayerPageState): CloudPlayerPageState {
        val state = input as CloudPlayerPageState
        val curGuideState = state.guideState
        // A fresh PlayerGuideState is built from just these two flags.
        return state.copy(
            guideState = PlayerGuideState(
                globalOverlayConsumed = showTips ?: curGuideState.globalOverlayConsumed,
                bubbleGroupConsumed = autoHide ?: curGuideState.bubbleGroupConsumed
            )
        )
    }
}
