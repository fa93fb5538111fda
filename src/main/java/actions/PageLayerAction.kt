/*
 * Reducer actions on the page-level overlay record of the cloud player page state, switched by
 * visibility.
 */
package actions

import app.clouddrive.player.PlayerOverlayState
import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 播放页浮层（面板、弹窗）的整体显隐。隐藏时页面记录的浮层来源全部清空；显示不新增来源，
 * 各浮层仍按自己的来源登记。
 */
sealed class PageLayerAction : ReducerAction<CloudPlayerPageState> {

    class SetVisible(private val visible: Boolean) : PageLayerAction() {
        /**
         * Showing returns the same state instance, so nothing changes at all; hiding builds a
         * fresh PlayerOverlayState in its place.
         */
        override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState =
            if (visible) state else state.copy(pageOverlayState = PlayerOverlayState())
    }
}
