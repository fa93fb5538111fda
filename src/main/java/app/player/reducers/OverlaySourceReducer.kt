/*
 * Sets one overlay source's visibility on the current item by passing it to
 * itemOverlayState.updateSource and storing the returned overlay state in a copied item state.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.overlay.PlayerOverlaySource

/**
 * 更新某个 overlay source 在当前 item 的可见性。
 */
internal class  OverlaySourceReducer(
    private val source: PlayerOverlaySource,
    private val visible: Boolean,
) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val itemState = state as CloudPlayerItemState
        return itemState.copy(
            itemOverlayState = itemState.itemOverlayState.updateSource(source, visible)
        )
    }
}
