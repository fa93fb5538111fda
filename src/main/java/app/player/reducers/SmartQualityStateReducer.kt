/*
 * Replaces the item's whole smartQualityState with the given value rather than merging its fields,
 * so a field missing from the new state is not carried over from the old one.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityState

/**
 * 同步智能画质状态的 reducer。
 */
internal class  SmartQualityStateReducer(
    private val smartQualityState: SmartQualityState,
) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val itemState = state as CloudPlayerItemState
        return itemState.copy(smartQualityState = smartQualityState)
    }
}
