/*
 * Records the viewing-distance reminder's detection status in the cloud player page state.
 */
package eyecare

import app.display.BlockState2
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 写入观看距离提醒的检测状态（迟滞判断后的拦截 / 放行 / 空闲）。
 */
class VideoDetectionStatusReducer(
    private val detectionStatus: BlockState2,
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val eyeCare = state.eyeCareState
        // Copies the page, eye-care and viewing-distance states in turn, so only detectionStatus
        // differs and the reminder's on/off status is kept.
        return state.copy(
            eyeCareState = eyeCare.copy(
                viewingDistanceReminderState = eyeCare.viewingDistanceReminderState.copy(
                    detectionStatus = detectionStatus
                )
            )
        )
    }
}
