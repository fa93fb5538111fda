/*
 * Replaces the eye-care sensor state with the ambient light and gravity statuses given to the
 * reducer.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareSensorState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareSensorStatus

/**
 * 护眼模式传感器状态变更
 * 用于处理环境光和重力传感器状态的变化
 *
 * @property ambientLightStatus 新的环境光状态
 * @property gravityStatus 新的重力传感器状态
 */
class EyeCareSensorReducer(
    private val ambientLightStatus: EyeCareSensorStatus,
    private val gravityStatus: EyeCareSensorStatus
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val currentState = state as CloudPlayerPageState
        // Both statuses are always written together, even if they are unchanged, so each call
        // produces a new page state copy.
        return currentState.copy(
            eyeCareSensorState = EyeCareSensorState(
                ambientLightStatus = ambientLightStatus,
                gravityStatus = gravityStatus
            )
        )
    }
}
