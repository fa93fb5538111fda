/*
 * Sets the page's layoutMode to the given series layout mode and leaves every other page field
 * unchanged; the mode is written even when it matches the current one.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.SeriesLayoutMode

/**
 * 更新剧集面板布局样式。
 */
class SeriesLayoutReducer(private val layoutMode: SeriesLayoutMode) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val pageState = state as CloudPlayerPageState
        return pageState.copy(layoutMode = layoutMode)
    }
}
