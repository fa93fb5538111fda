/*
 * Updates the page's two display statuses: realDisplayStatus always takes the given status, while
 * displayStatus changes only when an override is passed.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus

/**
 * 当前展示状态和可覆盖展示状态同步 reducer。
 */
class DisplayStatusReducer(
    private val displayStatus: DisplayStatus,
    private val overrideStatus: DisplayStatus? = null
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val pageState = state as CloudPlayerPageState
        // With overrideStatus null the old displayStatus is kept, so the two fields can hold
        // different values.
        return pageState.copy(
            displayStatus = overrideStatus ?: pageState.displayStatus,
            realDisplayStatus = displayStatus
        )
    }
}
