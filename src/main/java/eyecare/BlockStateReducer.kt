/*
 * Sets which eye-care overlay panel the cloud player page shows, keeping every other part of the
 * page state.
 */
package eyecare

import app.display.EyeCareBlockState
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 写入护眼遮罩当前展示的面板（时长 / 距离 / 坐姿 / 隐藏）。
 */
class BlockStateReducer(
    private val blockState: EyeCareBlockState,
) : Reducer<CloudPlayerPageState> {
    /**
     * A pure function of the given state and the stored blockState.
     */
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        return state.copy(
            eyeCareState = state.eyeCareState.copy(eyeCareBlockState = blockState)
        )
    }
}
