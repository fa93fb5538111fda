/*
 * Renames every panel subtitle whose index equals the given index by copying it with the new
 * display name, then dispatches the whole rebuilt list through SetSubtitleListReducer2; if nothing
 * matches, the unchanged list is still dispatched.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import cloudplayer.state.CloudPlayerItemStore

/**
 * 字幕重命名 Middleware
 */
class RenameSubtitleAction(
    private val index: Int,
    private val displayName: String
) : Middleware<CloudPlayerItemState> {
    
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The store must be a CloudPlayerItemStore; any other Store makes this cast throw
        // ClassCastException.
        val itemStore = store as CloudPlayerItemStore
        val state = itemStore.stateFlow
        val list = state.value.subtitleState.panelState.normalSubtitleInfoList.map { info ->
            if (info.index == index) {
                info.copy(displayName = displayName)
            } else {
                info
            }
        }
        
        itemStore.dispatch(SetSubtitleListReducer2(list))
    }
}
