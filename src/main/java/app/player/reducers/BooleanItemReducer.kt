/*
 * Copies the item state with only shouldShowDongleProtection set to the constructor flag, so every
 * other item field keeps its value.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * 媒体项布尔标志更新 reducer。
 */
internal class  BooleanItemReducer(private val flag: Boolean) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState? {
        val itemState = state as CloudPlayerItemState
        return itemState.copy(shouldShowDongleProtection = flag)
    }
}
