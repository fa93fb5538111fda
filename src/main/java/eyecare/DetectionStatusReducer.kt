/*
 * Records the posture reminder's detection status in the cloud player page state and leaves every
 * other field unchanged.
 */
package eyecare

import app.display.PanelStatus
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 写入坐姿提醒的检测状态（迟滞判断后的提醒 / 正常 / 空闲）。
 */
class DetectionStatusReducer(
    private val detectionStatus: PanelStatus,
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val eyeCare = state.eyeCareState
        // Copies from the outside in (page, eye-care, posture reminder), so only detectionStatus
        // differs in the result.
        return state.copy(
            eyeCareState = eyeCare.copy(
                postureReminderState = eyeCare.postureReminderState.copy(
                    detectionStatus = detectionStatus
                )
            )
        )
    }
}
