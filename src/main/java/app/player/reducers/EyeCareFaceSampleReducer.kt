/*
 * Stores a new eye-care face sample in the page state, inside the nested eyeCareFaceState.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceSample
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceStatus

/**
 * 仅在 EyeCare 人脸状态为 Active 时更新最新采样。
 */
class EyeCareFaceSampleReducer(private val sample: EyeCareFaceSample) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val pageState = state as CloudPlayerPageState
        // Returning the same instance leaves the state untouched, so a sample that arrives in any
        // non-Active status is dropped rather than kept for later.
        if (pageState.eyeCareFaceState.status != EyeCareFaceStatus.Active) {
            return pageState
        }
        return pageState.copy(
            eyeCareFaceState = pageState.eyeCareFaceState.copy(sample = sample)
        )
    }
}
