/*
 * Replaces the page state's flag with the value given at construction, whatever its previous value
 * was. Nothing else in the state changes.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * @description 设置页面状态中的布尔标记
 */
class SetFlagReducer(
    private val flag: Boolean
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val s = state as CloudPlayerPageState
        return s.copy(flag = flag)
    }
}
