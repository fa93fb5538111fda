/*
 * Turns automatic brightness on or off: it saves the choice, then sets the page's auto-brightness
 * status to match.
 */
package eyecare

import app.display.BrightnessStatus
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import video.eyecare.EyeCareLocalStore

/**
 * 护眼面板的自动亮度开关：保存用户设置，并写入页面的护眼状态。
 */
class SetAutoBrightnessAction(private val enabled: Boolean) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // Saved before the state is built, as a side effect each time the reducer runs, even if
        // its result is not used.
        EyeCareLocalStore.setAutoBrightnessEnabled(enabled)
        val eyeCare = state.eyeCareState
        return state.copy(
            eyeCareState = eyeCare.copy(
                autoBrightnessState = eyeCare.autoBrightnessState.copy(
                    status = if (enabled) BrightnessStatus.Enabled else BrightnessStatus.Disabled
                )
            )
        )
    }
}
