/*
 * Turns blue light reduction on or off from autoSwitch: it saves the choice, then sets the page's
 * blue light status to match.
 */
package eyecare

import app.display.BlueLightReductionStatus
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import video.eyecare.EyeCareLocalStore

/**
 * 护眼面板的蓝光过滤开关：保存用户设置，并写入页面的护眼状态。
 */
class SetBlueLightAction(private val autoSwitch: Boolean) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // The store write is a side effect of each reducer run and happens before the new state
        // exists.
        EyeCareLocalStore.setBlueLightEnabled(autoSwitch)
        val eyeCare = state.eyeCareState
        return state.copy(
            eyeCareState = eyeCare.copy(
                blueLightReductionState = eyeCare.blueLightReductionState.copy(
                    status = if (autoSwitch) BlueLightReductionStatus.Enabled else BlueLightReductionStatus.Disabled
                )
            )
        )
    }
}
