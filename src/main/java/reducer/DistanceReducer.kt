/*
 * Builds a new page state whose eye-care algorithm state holds the given distance reading. Each
 * nested level is copied, so the other fields at every level keep their values.
 */
package reducer

import app.display.Reading
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 写入最新的测距读数（含 Idle / NoValue），蓝光与亮度结果不变。
 */
class DistanceReducer(
    private val distance: Reading,
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val eyeCare = state.eyeCareState
        return state.copy(
            eyeCareState = eyeCare.copy(
                algorithmState = eyeCare.algorithmState.copy(viewingDistance = distance)
            )
        )
    }
}
