/*
 * Leaves the item with no selected media or resolution by setting currentMediaItem and
 * currentResolution to null, while every other item field is copied unchanged.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * 清空当前媒体项及当前清晰度的 reducer。
 */
internal class  DefaultItemReducer : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState? {
        val itemState = state as CloudPlayerItemState
        return itemState.copy(
            currentMediaItem = null,
            currentResolution = null,
        )
    }
}
