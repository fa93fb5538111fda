/*
 * Sets the eye-care face status on the page state, creating a new state only when the status
 * actually changes.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceStatus

/**
 * 护眼模式人脸状态变更
 * 用于处理人脸状态的变化
 *
 * @property status 新的人脸状态
 */
class EyeCareFaceReducer(
    private val status: EyeCareFaceStatus
) : Reducer<CloudPlayerPageState> {
    /**
     * If the status is the same, the incoming state is returned as it is, so no new copy is
     * produced.
     */
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        var currentState = state as CloudPlayerPageState
        if (currentState.eyeCareFaceState.status != status) {
            // The new face state is built from the status alone instead of being copied from the
            // old one.
            currentState = currentState.copy(
                eyeCareFaceState = EyeCareFaceState(status)
            )
        }
        return currentState
    }
}
