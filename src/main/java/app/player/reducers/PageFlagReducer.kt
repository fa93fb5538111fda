package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 页面层布尔标志更新 reducer。
 */
class PageFlagReducer(private val visible: Boolean) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val pageState = state as CloudPlayerPageState
        // The flag is written only to isAppForeground; other page fields keep their values.
        return pageState.copy(isAppForeground = visible)
    }
}
