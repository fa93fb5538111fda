/*
 * Turns the posture reminder on or off: it saves the choice with setPostureEnabled, then sets the
 * page's posture status to match.
 */
package eyecare

import app.display.PostureStatus
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import video.eyecare.EyeCareLocalStore

/**
 * 护眼面板的坐姿提醒开关：保存用户设置，并写入页面的护眼状态。
 */
class SetFlickerFreeAction(private val enabled: Boolean) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // Saved first, as a side effect of every reducer run. The status is Enabled only when
        // enabled is true.
        EyeCareLocalStore.setPostureEnabled(enabled)
        val eyeCare = state.eyeCareState
        return state.copy(
            eyeCareState = eyeCare.copy(
                postureReminderState = eyeCare.postureReminderState.copy(
                    status = if (enabled) PostureStatus.Enabled else PostureStatus.Disabled
                )
            )
        )
    }
}
