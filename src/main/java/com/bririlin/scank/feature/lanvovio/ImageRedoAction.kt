package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction

/** Re-applies the last undone edit of the focused image on the side the page shows. */
class ImageRedoAction : ReducerAction<LanvoVioState> {
    override fun reducer(state: LanvoVioState): LanvoVioState {
        val itemId = state.itemIdList.getOrNull(state.focusIndex) ?: return state
        return UpdateItemEditAction(itemId) { item, showOrigin -> item.redo(showOrigin) }.reducer(state)
    }
}
