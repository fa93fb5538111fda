/*
 * Turns the viewing-distance reminder on or off: it saves the choice, then sets its status in the
 * page's eye-care state.
 */
package eyecare

import app.display.ViewingDistanceStatus
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import video.eyecare.EyeCareLocalStore

/**
 * 观看距离提醒（人脸测距）开关生效：保存用户设置，并写入页面的护眼状态。
 */
class SetReadingModeAction(private val enabled: Boolean) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // The store is written on every run, before the new state is built, whether or not the
        // value changed.
        EyeCareLocalStore.setViewingDistanceEnabled(enabled)
        val eyeCare = state.eyeCareState
        return state.copy(
            eyeCareState = eyeCare.copy(
                viewingDistanceReminderState = eyeCare.viewingDistanceReminderState.copy(
                    status = if (enabled) ViewingDistanceStatus.Enabled else ViewingDistanceStatus.Disabled
                )
            )
        )
    }
}
