/*
 * Stores the ambient-light results, blue light intensity and brightness target, together in the
 * page's eye-care algorithm state.
 */
package eyecare

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 写入环境光算法的结果：蓝光减弱强度与目标亮度一起更新，测距结果不变。
 */
class BrightnessThresholdReducer(
    private val blueLightIntensity: Float?,
    private val brightnessTarget: Int?,
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val eyeCare = state.eyeCareState
        // Both values are written as given, so a null clears the old value instead of keeping it.
        // Other algorithm fields are copied unchanged.
        return state.copy(
            eyeCareState = eyeCare.copy(
                algorithmState = eyeCare.algorithmState.copy(
                    blueLightIntensity = blueLightIntensity,
                    brightnessTarget = brightnessTarget,
                )
            )
        )
    }
}
