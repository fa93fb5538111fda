/*
 * A reducer that returns the player page state with its entry set to the given start source,
 * leaving the other fields as they were.
 */
package pageaction

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 更新页面统计的来源：之后的统计参数 entry（PageStatsMapper）带上 [startSource]。
 */
class UpdateVideoStatBundle(private val startSource: String) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        return state.copy(entry = startSource)
    }
}
