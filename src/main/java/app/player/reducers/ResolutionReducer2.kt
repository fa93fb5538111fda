/*
 * Returns a copy of the player item state whose currentResolution is the given value, which may be
 * null to clear it, leaving other fields unchanged.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

class ResolutionReducer2(
    private val resolution: Resolution?
): Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        state as CloudPlayerItemState
        return state.copy(
            currentResolution = resolution
        )
    }
}
