/*
 * Resets the viewing-duration reminder after the block: its status goes idle, accumulated time and
 * last count time go to zero, and its block state goes idle.
 */
package eyecare

import app.display.BlockStatus
import app.display.TimerStatus
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 观看时长拦截面板点击“继续观看”：清零时长累计并解除拦截，计时器在条件满足时从 0 重新开始。
 */
class EyeCareStartAction : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // Only page state changes here. Unlike the option and switch actions, nothing is written
        // to EyeCareLocalStore.
        val eyeCare = state.eyeCareState
        return state.copy(
            eyeCareState = eyeCare.copy(
                viewingDurationReminderState = eyeCare.viewingDurationReminderState.copy(
                    status = TimerStatus.Idle,
                    accumulatedMs = 0L,
                    lastCountedAtMs = 0L,
                    detectionStatus = BlockStatus.Idle.INSTANCE
                )
            )
        )
    }
}
