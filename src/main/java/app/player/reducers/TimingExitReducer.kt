/*
 * Replaces the page's timingExitState with the given AutoPlayStatus value; no other page field
 * changes, and the value is stored without comparing it to the current one.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.AutoPlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 定时退出计时状态更新 reducer。
 */
class TimingExitReducer(private val timingExitState: AutoPlayStatus) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val pageState = state as CloudPlayerPageState
        return pageState.copy(
            timingExitState = timingExitState
        )
    }
}
