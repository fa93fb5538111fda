/*
 * A reducer that returns a copy of the player page state with nextEpisodeState replaced by the
 * value given at construction, carrying every other field over unchanged.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.NextEpisodeState

class NextEpisodeReducer(private val nextEpisodeState: NextEpisodeState): Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        state as CloudPlayerPageState
        return state.copy(
            nextEpisodeState = nextEpisodeState
        )
    }
}
