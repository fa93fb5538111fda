package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.overlay.PlayerOverlaySource

class PlayerOverlayReducer(
    private val source: PlayerOverlaySource,
    private val visible: Boolean,
) : Reducer<CloudPlayerPageState> {

    /**
     * The overlay state is rebuilt through updateSource(source, visible). Every other page field is
     * carried over by copy.
     */
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val pageState = state as CloudPlayerPageState
        return pageState.copy(
            pageOverlayState = pageState.pageOverlayState.updateSource(source, visible)
        )
    }
}
