/*
 * Reducer on one player item's state that resets two fields in a single copy and leaves the rest
 * as it was.
 */
package actions

import app.clouddrive.player.PlayerOverlayState
import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import panel.PlayerPanelState

/**
 * 切走的播放条目收起它的浮层：面板回到默认，登记的浮层来源清空。
 */
class ResetLayerAction : ReducerAction<CloudPlayerItemState> {
    /**
     * A new PlayerOverlayState is built on each call, so no overlay record is shared between items
     * after the reset.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState =
        state.copy(
            playerPanelState = PlayerPanelState.Default,
            itemOverlayState = PlayerOverlayState(),
        )
}
